/*
 * Edits a scale (rating) question and shows a live preview of it. onCreate binds the views and
 * copies the title into an edit box whose watcher writes each change back to the shared question
 * object. It then draws the tip row and the score preview, and adds the setting rows that
 * ScaleStrategy lists. Each setting listener writes into question.getCustom_attr_data() and then
 * calls initScoreList or initTip, which rebuild the preview from those stored fields rather than
 * from view state. initScoreList must run before initSetting because it sets styleIndex, which the
 * style setting reads as its starting choice. Custom tip texts come back from ScoreTipActivity
 * through onActivityResult.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ScaleAmount;
import com.minotor.wenjuanwrap.models.ScaleTag;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.commonStrategy.QuestionContext;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.commonStrategy.ScaleStrategy;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.ScaleScoreItem;
import com.minotor.wenjuanwrap.widget.question_set.AnswerScoreSetItem;
import com.minotor.wenjuanwrap.widget.question_set.BaseQuestionSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.ScaleAmountSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ScaleStartItem;
import com.minotor.wenjuanwrap.widget.question_set.ScaleStyleSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ScaleTagSetItem;

import java.util.List;

public class ScaleQuestionActivity extends BaseQuestionEditActivity {

    private EditText mTitle_edt;

    private LinearLayout mScore_linear;
    private RelativeLayout mTip_rel;
    private TextView mTip_left;
    private TextView mTip_middle;
    private TextView mTip_right;


    /**
     * Index of the current display style, written by initScoreList (circle 0, star 1, heart 2,
     * smile 3, thumb 4, slider 5). It is handed to ScaleStyleSetItem as its initial selection. An
     * unknown style string leaves the previous value in place.
     */
    private int styleIndex = 0;

    /**
     * Stays null unless the strategy's settings include AnswerScore; onQuestionStructChange checks
     * it before refreshing.
     */
    private AnswerScoreSetItem answerScoreSetItem;
    /**
     * True only when the launching intent's "project_type" extra equals "satisfaction". It decides
     * whether score label rows are added and is passed to ScaleStrategy and ScaleStartItem.
     */
    private boolean isSatifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The project type is read and isSatifi is set before the base activity's onCreate runs.
        String pType = getIntent().getStringExtra("project_type");
        isSatifi = "satisfaction".equals(pType);
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_scale_layout);

        bindViews();

        // The same converted name is used both as the screen title and as the first argument to
        // ScaleStrategy below.
        String title = QuestionStructUtil.convert2ZhName(question);
        setTitle(title);

        // The raw title is kept because setText fires the watcher added in bindViews, which would
        // overwrite question's title with the tag-stripped text. Setting it back afterwards keeps
        // the stored title unchanged until the user actually edits it.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);

        // Order matters: initScoreList sets styleIndex, and initSetting reads it when building the
        // style row.
        initTip();
        initScoreList();
        QuestionContext questionContext = new QuestionContext(new ScaleStrategy(title, isTestProject(), isSatifi));
        initSetting(questionContext.getSettings());

        // For a new question the title box gets focus with the cursor at the end, but only if the
        // settings layout is absent or is not showing a tip.
        if(isCreateNew){
            if(mQuestion_set == null || !mQuestion_set.hasTipShowing()){
                focusEditText(mTitle_edt);
                mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
            }
        }
    }

    private void bindViews(){
        mTitle_edt = findViewById(R.id.title_edt);
        mQuestion_set = findViewById(R.id.question_set);
        mScore_linear = findViewById(R.id.score_linear);
        mTip_rel = findViewById(R.id.tip_rel);
        mTip_left = findViewById(R.id.tip_left);
        mTip_middle = findViewById(R.id.tip_middle);
        mTip_right = findViewById(R.id.tip_right);

        // Only afterTextChanged is used, so the question title follows every edit, including the
        // programmatic setText in onCreate.
        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                question.setTitle(s.toString());
            }
        });
        // The title input is given a length limit of 10000 through InputUtil.
        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000 );
    }

    /**
     * Fills the left/right tip row from desc_left and desc_right. The row is hidden only when both
     * texts are empty, and an empty or null side is shown as an empty string. Called again after
     * any tag change or tip result.
     */
    private void initTip(){
        String lTip = question.getCustom_attr_data().getDesc_left();
        String rTip = question.getCustom_attr_data().getDesc_right();
        // Each visibility change is also reported to the GrowingIO VdsAgent with the same value.
        if(TextUtils.isEmpty(lTip) && TextUtils.isEmpty(rTip)){
            mTip_rel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTip_rel, View.GONE);
        }else{
            mTip_rel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTip_rel, View.VISIBLE);
        }

        if(!TextUtils.isEmpty(lTip)){
            mTip_left.setText(lTip);
        }else{
            mTip_left.setText("");
        }

        if(!TextUtils.isEmpty(rTip)){
            mTip_right.setText(rTip);
        }else{
            mTip_right.setText("");
        }
    }

    /**
     * Rebuilds the whole score preview from custom_attr_data: min/max answer numbers give the item
     * count, score_display picks the drawable and sizes, and reverse_score orders the labels. It
     * is safe to call repeatedly because it clears mScore_linear first. Every setting listener
     * that changes these fields calls it.
     */
    private void initScoreList(){
        mScore_linear.removeAllViews();

        Context context = mScore_linear.getContext();
        int style_res = 0;
        int min_amount = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data().getMin_answer_num());
        int max_amount = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data().getMax_answer_num());
        // Item count is inclusive: min 1 and max 5 give 5 items, and min 0 and max 10 give 11.
        int item_amount = max_amount - min_amount + 1;
        String style = question.getCustom_attr_data().getScore_display();
        int width = 0;
        int height = 0;
        int margin = 0;
        boolean slider = false;
        // An empty or "circle" style uses the default drawable with numbers inside items and a
        // 29dp height in every size range. The width and gap rules below are shared by every
        // non-slider style, and 36dp is taken off the display width each time.
        if(TextUtils.isEmpty(style) || style.equals("circle")){
            styleIndex = 0;
            style_res = R.drawable.xml_scale_default;
            // With one or two items the width is fixed and the free space is split into n+1 equal
            // gaps, used as left margins. For example, if dip2px(36f) gives 108 and dip2px(55f)
            // gives 165 on a 1080 px display, two items leave 1080-108-330=642, so each margin is
            // 214.
            if(item_amount <= 2){
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(29f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount + 1));
            }else if(item_amount > 5){
                margin = (int) CommonUtils.dip2px(3f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - (item_amount - 1) * margin;
                width = (int) (space / item_amount);
                height = (int) CommonUtils.dip2px(29f);
            }else{
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(29f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount - 1));
            }
        }else if(style.equals("star")){
            styleIndex = 1;
            if(item_amount <= 2){
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_star;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount + 1));
            }else if(item_amount > 5){
                margin = (int) CommonUtils.dip2px(3f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - margin * (item_amount - 1);
                width = (int) (space / item_amount);
                height = (int) CommonUtils.dip2px(25f);
                style_res = R.drawable.score_star_small;
            }else{
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_star;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount - 1));
            }
        }else if(style.equals("smile")){
            styleIndex = 3;
            if(item_amount <= 2){
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_face;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount + 1));
            }else if(item_amount > 5){
                margin = (int) CommonUtils.dip2px(3f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - margin * (item_amount - 1);
                width = (int) (space / item_amount);
                height = (int) CommonUtils.dip2px(25f);
                style_res = R.drawable.score_face_small;
            }else{
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_face;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount - 1));
            }
        }else if(style.equals("heart")){
            styleIndex = 2;
            if(item_amount <= 2){
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_love;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount + 1));
            }else if(item_amount > 5){
                margin = (int) CommonUtils.dip2px(3f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - margin * (item_amount - 1);
                width = (int) (space / item_amount);
                height = (int) CommonUtils.dip2px(25f);
                style_res = R.drawable.score_love_small;
            }else{
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_love;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount - 1));
            }
        }else if(style.equals("thumb")){
            styleIndex = 4;
            if(item_amount <= 2){
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_thumb;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount + 1));
            }else if(item_amount > 5){
                margin = (int) CommonUtils.dip2px(3f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - margin * (item_amount - 1);
                width = (int) (space / item_amount);
                height = (int) CommonUtils.dip2px(25f);
                style_res = R.drawable.score_thumb_small;
            }else{
                width = (int) CommonUtils.dip2px(55f);
                height = (int) CommonUtils.dip2px(34f);
                style_res = R.drawable.score_thumb;
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount - 1));
            }
        }else if(style.equals("slider")){
            styleIndex = 5;
            slider = true;
            style_res = R.drawable.xml_slider_dot;
            height = (int) CommonUtils.dip2px(50f);
            if(item_amount <= 5){
                width = (int) CommonUtils.dip2px(55f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - width * item_amount;
                margin = (int) (space / (item_amount - 1));
            }else{
                margin = (int) CommonUtils.dip2px(3f);
                float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - margin * (item_amount - 1);
                width = (int) (space / item_amount);
            }
        }

        // One preview row is built for each option in option_list, each with its own score items
        // and label row.
        List<ProjectResponseData.Option_list> option_list = question.getOption_list();
        for(ProjectResponseData.Option_list option : option_list){
            LinearLayout scale_linear = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) CommonUtils.dip2px(5f), 0, 0);
            scale_linear.setLayoutParams(params);
            scale_linear.setGravity(Gravity.CENTER_VERTICAL);
            // side (18dp) is used only in the slider label spacing, where it is taken off both
            // ends.
            int side = (int) CommonUtils.dip2px(18f);


            // score labels, only shown for satisfaction projects
            LinearLayout scale_txt_linear = new LinearLayout(context);

            if(slider){
                View slider_view = LayoutInflater.from(context).inflate(R.layout.widget_slider_scale_layout, null);
                LinearLayout dot_linear = slider_view.findViewById(R.id.dot_linear);
                // The first slider position shows the switch drawable and the rest show the dot
                // drawable. Every item but the last gets a right margin, so gaps only sit between
                // items.
                for(int i = 0; i < item_amount; i++){
                    ScaleScoreItem score_item = new ScaleScoreItem(context);
                    if(i == 0){
                        score_item.setImage(R.drawable.xml_slider_switch_item, width, height);
                    }else{
                        score_item.setImage(style_res, width, height);
                    }

                    LinearLayout.LayoutParams scorer_item_params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if(i != item_amount - 1) {
                        scorer_item_params.setMargins(0, 0, margin, 0);
                    }
                    score_item.setLayoutParams(scorer_item_params);
                    dot_linear.addView(score_item);
                }

                // Slider labels use a separate spacing: the space left after 36dp, both side
                // insets and 24dp per label is divided into n-1 gaps.
                for(int i = 0; i < item_amount; i++){
                    TextView scale_txt = new TextView(context);
                    // With reverse_score "on", labels count down from max; otherwise they count up
                    // from min. With min 1, max 5 and reversal on, the labels read 5,4,3,2,1.
                    String reverse = question.getCustom_attr_data().getReverse_score();
                    int score = 0;
                    if(!"on".equals(reverse)){
                        score = min_amount + i;
                    }else{
                        score = max_amount - i;
                    }
                    scale_txt.setText(score + "分");
                    scale_txt.setTextSize(12f);
                    scale_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                    scale_txt.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    float space = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36f) - side * 2 - CommonUtils.dip2px(24f) * item_amount;
                    int text_margin = (int) (space / (item_amount - 1));
                    if(i != item_amount - 1) {
                        txt_params.setMargins(0, 0, text_margin, 0);
                    }
                    scale_txt.setLayoutParams(txt_params);
                    scale_txt_linear.addView(scale_txt);
                }
                scale_linear.addView(slider_view);
            }else {
                // Numbers are drawn inside the items only for the circle style. They always run up
                // from min_amount even when reverse scoring is on, and only the text labels below
                // are reversed.
                boolean show_number = (TextUtils.isEmpty(style) || style.equals("circle"));
                // With one or two items each score item gets a left margin, so together with the
                // trailing space they sit in equal gaps. Their labels share the row by weight 1.
                if(item_amount <= 2) {
                    for (int i = 0; i < item_amount; i++) {
                        ScaleScoreItem score_item = new ScaleScoreItem(context);
                        if(show_number) {
                            score_item.setItem_txt(min_amount + i + "");
                        }
                        score_item.setImage(style_res, width, height);
                        LinearLayout.LayoutParams scorer_item_params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        scorer_item_params.setMargins(margin, 0, 0, 0);
                        score_item.setLayoutParams(scorer_item_params);
                        scale_linear.addView(score_item);

                        TextView scale_txt = new TextView(context);
                        String reverse = question.getCustom_attr_data().getReverse_score();
                        int score = 0;
                        if(!"on".equals(reverse)){
                            score = min_amount + i;
                        }else{
                            score = max_amount - i;
                        }
                        scale_txt.setText(score + "分");
                        scale_txt.setTextSize(12f);
                        scale_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                        scale_txt.setGravity(Gravity.CENTER);
                        scale_txt.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                        scale_txt_linear.addView(scale_txt);

                    }
                }else{
                    // With three or more items, items and labels both use the computed width and a
                    // right margin on all but the last, so each label lines up under its item.
                    for (int i = 0; i < item_amount; i++) {
                        ScaleScoreItem score_item = new ScaleScoreItem(context);
                        if(show_number) {
                            score_item.setItem_txt(min_amount + i + "");
                        }
                        score_item.setImage(style_res, width, height);
                        LinearLayout.LayoutParams scorer_item_params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (i != item_amount - 1) {
                            scorer_item_params.setMargins(0, 0, margin, 0);
                        }
                        score_item.setLayoutParams(scorer_item_params);
                        scale_linear.addView(score_item);

                        TextView scale_txt = new TextView(context);
                        String reverse = question.getCustom_attr_data().getReverse_score();
                        int score = 0;
                        if(!"on".equals(reverse)){
                            score = min_amount + i;
                        }else{
                            score = max_amount - i;
                        }
                        scale_txt.setText(score + "分");
                        scale_txt.setTextSize(12f);
                        scale_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                        scale_txt.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        if (i != item_amount - 1) {
                            txt_params.setMargins(0, 0, margin, 0);
                        }
                        scale_txt.setLayoutParams(txt_params);
                        scale_txt_linear.addView(scale_txt);
                    }
                }
            }
            // The label row is created for every option but is attached below its score row only
            // in satisfaction projects.
            mScore_linear.addView(scale_linear);
            if(isSatifi) {
                mScore_linear.addView(scale_txt_linear);
            }
        }
    }

    /**
     * Builds one setting row for each QSetType in the given order and adds it to mQuestion_set.
     * Every row except the last shows a divider line. Listeners change custom_attr_data directly
     * and refresh the preview themselves, so there is no separate save step here.
     */
    public void initSetting(List<QSetType> settings) {
        for(int i = 0; i < settings.size(); i++){
            QSetType setType = settings.get(i);
            BaseQuestionSetItem setItem = null;
            switch (setType){
                case MustAnswer:
                    setItem = new MustAnswerSetItem(this, false, mustChecked, new QuestionSetLayout.MustCheckListener() {
                        @Override
                        public void onMustCheck(boolean ischeck) {
                            // Required is stored inversely: checked clears allow_null to null, and
                            // unchecked sets it to "on".
                            mustChecked = ischeck;
                            if(ischeck){
                                question.getCustom_attr_data().setAllow_null(null);
                            }else{
                                question.getCustom_attr_data().setAllow_null("on");
                            }
                        }
                    });
                    break;
                case ScaleTag:
                    setItem = new ScaleTagSetItem(this, false, question.getCustom_attr_data().getScale_tag(), new ScaleTagSetItem.QuestionSetLayoutLimitListener() {
                        @Override
                        public void onLimitSelect(ScaleTag scale_tag) {
                            int stag = scale_tag.getScale_tag();
                            // Tag 1 opens ScoreTipActivity with request code TIP_CODE. If the
                            // question already used tag 1, its current left and right texts are
                            // passed in for editing. Otherwise the preset texts are copied into
                            // the question and the activity starts with empty strings.
                            if(stag == 1){
                                // custom tags are edited in ScoreTipActivity
                                Intent intent = new Intent(ScaleQuestionActivity.this, ScoreTipActivity.class);
                                // Both strings stay empty unless the question already used tag 1,
                                // so ScoreTipActivity opens prefilled only when editing existing
                                // custom texts.
                                String left = "";
                                String right = "";
                                if(question.getCustom_attr_data().getScale_tag() == 1){
                                    question.getCustom_attr_data().setScale_tag(scale_tag.getScale_tag());
                                    left = question.getCustom_attr_data().getDesc_left();
                                    right = question.getCustom_attr_data().getDesc_right();
                                }else{
                                    question.getCustom_attr_data().setDesc_left(scale_tag.getDescLeft());
                                    question.getCustom_attr_data().setDesc_right(scale_tag.getDescRight());
                                    question.getCustom_attr_data().setScale_tag(scale_tag.getScale_tag());
                                }
                                // The chosen texts come back through onActivityResult under
                                // TIP_CODE as "left" and "right" extras.
                                intent.putExtra("wj_data", 1);
                                intent.putExtra("left", left);
                                intent.putExtra("right", right);
                                startActivityForResult(intent, TIP_CODE);
                            }else{
                                question.getCustom_attr_data().setDesc_left(scale_tag.getDescLeft());
                                question.getCustom_attr_data().setDesc_right(scale_tag.getDescRight());
                                question.getCustom_attr_data().setScale_tag(scale_tag.getScale_tag());
                            }
                            // The tip row is redrawn right away for both branches. For tag 1 it
                            // shows whatever desc_left and desc_right hold until the result from
                            // ScoreTipActivity arrives.
                            initTip();
                        }
                    });
                    break;
                case ScaleStyle:
                    setItem = new ScaleStyleSetItem(this, false, styleIndex, new ScaleStyleSetItem.ScaleStyleListener() {
                        @Override
                        public void onStyleSelect(String style) {
                            // Only the style string is stored here; initScoreList maps it to
                            // drawables, sizes and a new styleIndex.
                            question.getCustom_attr_data().setScore_display(style);
                            initScoreList();
                        }
                    });
                    break;
                case ScaleStart:
                    setItem = new ScaleStartItem(isSatifi, this, false, question.getCustom_attr_data().getMin_answer_num(), new ScaleStartItem.ScaleStartListener() {
                        @Override
                        public void onLimitSelect(String start) {
                            // Changing the start value shifts the whole range and keeps the item
                            // count. With min 1 and max 5 (count 5), choosing start "0" stores min
                            // 0 and max 4.
                            int min_amount = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data().getMin_answer_num());
                            int max_amount = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data().getMax_answer_num());
                            int amount = max_amount - min_amount + 1;
                            max_amount = QuestionStructUtil.convertStringToInt(start) + amount - 1;
                            question.getCustom_attr_data().setMin_answer_num(start);
                            question.getCustom_attr_data().setMax_answer_num("" + max_amount);
                            initScoreList();
                        }
                    });
                    break;
                case ScaleAmount:
                    // The current count is computed once, when the row is built, as its initial
                    // value.
                    int min_amount = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data().getMin_answer_num());
                    int max_amount = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data().getMax_answer_num());
                    int amount = max_amount - min_amount + 1;
                    setItem = new ScaleAmountSetItem(this, false, amount, new ScaleAmountSetItem.QuestionSetLayoutLimitListener() {
                        @Override
                        public void onLimitSelect(ScaleAmount scaleAmount) {
                            // Changing the count keeps min and moves max to min+count-1. With min
                            // 1 and a count of 7, max becomes 7.
                            int min_amount = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data().getMin_answer_num());
                            int max_amount = min_amount + scaleAmount.getAmount() - 1;
                            question.getCustom_attr_data().setMax_answer_num(max_amount + "");
                            initScoreList();
                        }
                    });
                    break;
                case AnswerScore:
                    setItem = new AnswerScoreSetItem(this, true, question);
                    // Kept so onQuestionStructChange can refresh it later.
                    answerScoreSetItem = (AnswerScoreSetItem)setItem;
                    break;
                case REVERSE_SCORE:
                    // reverse_score is read as on only for the exact string "on"; the toggle
                    // writes "on" or "off" and rebuilds the preview so the labels flip.
                    boolean reverse = "on".equals(question.getCustom_attr_data().getReverse_score());
                    setItem = new MustAnswerSetItem(this, "反向计分", true, reverse, new QuestionSetLayout.MustCheckListener() {
                        @Override
                        public void onMustCheck(boolean ischeck) {
                            if(ischeck){
                                question.getCustom_attr_data().setReverse_score("on");
                            }else{
                                question.getCustom_attr_data().setReverse_score("off");
                            }
                            initScoreList();
                        }
                    });
                    break;
            }
            if(setItem != null){
                boolean showline = i != settings.size() - 1;
                setItem.showLine(showline);
                mQuestion_set.addSettingItem(setItem);
            }
        }
    }

    @Override
    protected void onQuestionStructChange() {
        super.onQuestionStructChange();
        // Besides the base handling, the answer score row is refreshed when that row exists.
        if(answerScoreSetItem!=null){
            answerScoreSetItem.refreshUI();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the tip request updates the texts. A cancelled ScoreTipActivity
        // leaves desc_left and desc_right as they were set before it was launched.
        if(requestCode == TIP_CODE && resultCode == RESULT_OK){
            String left = data.getStringExtra("left");
            String right = data.getStringExtra("right");
            question.getCustom_attr_data().setDesc_left(left);
            question.getCustom_attr_data().setDesc_right(right);
            initTip();
        }
    }

}
