/*
 * Edits a score question by keeping one shared question object from the base class in step with
 * the screen: the title field, per-option title rows, and setting items for required answer,
 * display style, random order, min and max score and tip texts all write into it. onCreate reads
 * the project type, binds views, then draws the preview with initScoreList and the tip bar with
 * initTip. A style change, a limit change, and adding or deleting an option each redraw the whole
 * preview through initScoreList. onActivityResult brings back tip texts, and checkContentValid
 * refuses options with empty titles before handing over to the base check.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.OptionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.ScoreLimitSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ScoreStyleSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ScoreTipSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ShowRandomSetItem;

import java.util.List;

/**
 * Only the add-option text view is routed to this class's onClick; other clicks use their own
 * anonymous listeners.
 */
public class ScoreQuestionActivity extends BaseQuestionEditActivity implements View.OnClickListener {

    private LinearLayout mScore_linear;
    private EditText mTitle_edt;
    private OptionSetLayout option_set;
    private RelativeLayout mTip_rel;
    private TextView mTip_left;
    private TextView mTip_middle;
    private TextView mTip_right;
    private TextView add_txt;
    private View tip_line;
    /**
     * Index handed to the style setting item: 0 for the default star, 1 heart, 2 smile, 3 thumb, 4
     * slider. initScoreList sets it, so it must run before the style item is built in onCreate.
     */
    private int styleIndex;

    private ScoreLimitSetItem maxItem;
    private ScoreLimitSetItem minItem;
    private ScoreTipSetItem scoreTipSetItem;

    /**
     * True only for satisfaction projects; initScoreList then adds a row of score labels under
     * each icon row.
     */
    private boolean isSatifi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The equals call is made on the literal, so a missing extra simply leaves the flag false.
        String project_type = getIntent().getStringExtra("project_type");
        if ("satisfaction".equals(project_type) ){
            isSatifi = true;
        }else {
            isSatifi = false;
        }
        super.onCreate(savedInstanceState);

        // Must come before bindViews, because every findViewById there looks up views from this
        // layout.
        addContentLayout(R.layout.activity_score_layout);

        bindViews();

        setTitle(getString(R.string.question_type_score));

        // bindViews already attached the title watcher, so this setText fires it and writes the
        // tag-stripped title back into question; the original title is put back afterwards so the
        // stored title keeps its HTML tags until the user edits it.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);

        initTip();

        // Besides drawing the preview, this sets styleIndex from the stored score_display, which
        // the style item below needs.
        initScoreList();


        // Only the exact value "on" turns random order on; null, empty or any other text leaves it
        // off.
        if (!TextUtils.isEmpty(question.getCustom_attr_data().getOp_random())
                && question.getCustom_attr_data().getOp_random().equals("on"))
            randomChecked = true;
        else
            randomChecked = false;

        // The style item goes into the question settings area, while random order, limits and tips
        // are added to the option settings area below.
        mQuestion_set.addSettingItem(new ScoreStyleSetItem(this, true, styleIndex, scoreStyleListener));
        mQuestion_set.setBottomMargin(0);
        ShowRandomSetItem showRandomSetItem = new ShowRandomSetItem(this, true, randomChecked, randomOrderCheckListener);
        option_set.addSettingItem(showRandomSetItem);

        // The min item gets isMax false; both limit items receive the current max and min as text
        // so each can check its bound against the other.
        minItem = new ScoreLimitSetItem(this, false,
                question.getCustom_attr_data().getMax_answer_num()+"",
                question.getCustom_attr_data().getMin_answer_num()+"",
                new ScoreLimitSetItem.QuestionSetLayoutScoreLimitListener() {
                    @Override
                    public void onLimitSelect(String num) {
                        // Empty input is ignored and the stored limit kept. Otherwise the new
                        // minimum is stored, passed to maxItem as its lower bound, and the preview
                        // is redrawn because the point count is max minus min plus one: with max
                        // 5, raising min from 1 to 3 cuts the icons from 5 to 3.
                        if (TextUtils.isEmpty(num))
                            return;
                        question.getCustom_attr_data().setMin_answer_num(num);
                        maxItem.setMin(num);
                        initScoreList();
                    }
                });

        option_set.addSettingItem(minItem);

        maxItem = new ScoreLimitSetItem(this, true,
                question.getCustom_attr_data().getMax_answer_num()+"",
                question.getCustom_attr_data().getMin_answer_num()+"",
                new ScoreLimitSetItem.QuestionSetLayoutScoreLimitListener() {
                    @Override
                    public void onLimitSelect(String num) {
                        // Mirror of the min handler: stores the maximum, makes it minItem's upper
                        // bound, and redraws the points.
                        if (TextUtils.isEmpty(num))
                            return;
                        question.getCustom_attr_data().setMax_answer_num(num);
                        minItem.setMax(num);
                        initScoreList();
                    }
                });
        option_set.addSettingItem(maxItem);

        // Starts with the stored descriptions; onActivityResult pushes new ones into it later.
        scoreTipSetItem = new ScoreTipSetItem(this, false);
        scoreTipSetItem.setScoreTip(question.getCustom_attr_data().getDesc_left(),
                question.getCustom_attr_data().getDesc_middle(),
                question.getCustom_attr_data().getDesc_right());
        option_set.addSettingItem(scoreTipSetItem);


        // Only a newly created question grabs focus, and not while the settings layout shows a
        // tip; the cursor is put at the end of the title.
        if (isCreateNew && (mQuestion_set == null || !mQuestion_set.hasTipShowing())) {
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
    }

    /**
     * Must run after the content layout is added and before onCreate sets the title text, since
     * the watcher attached here is what copies that text into the question.
     */
    private void bindViews(){
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        mScore_linear = (LinearLayout) findViewById(R.id.score_linear);
        mTip_rel = (RelativeLayout) findViewById(R.id.tip_rel);
        mTip_left = (TextView) findViewById(R.id.tip_left);
        mTip_middle = (TextView) findViewById(R.id.tip_middle);
        mTip_right = (TextView) findViewById(R.id.tip_right);
        option_set = (OptionSetLayout) findViewById(R.id.option_set);
        add_txt = (TextView) findViewById(R.id.add_txt);
        tip_line = (View) findViewById(R.id.tip_line);

        add_txt.setOnClickListener(this);

        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke writes the whole field text into the question, so the stored
                // title is never more than one edit behind the field.
                question.setTitle(s.toString());
            }
        });

        // Required and allow_null are inverse: checking the box clears allow_null to null,
        // unchecking sets it to "on".
        mQuestion_set.addSettingItem(new MustAnswerSetItem(this, true, mustChecked, new QuestionSetLayout.MustCheckListener() {
            @Override
            public void onMustCheck(boolean b) {
                if (b)
                    question.getCustom_attr_data().setAllow_null(null);
                else
                    question.getCustom_attr_data().setAllow_null("on");
            }
        }));
        // Caps the title field at 10000 characters through InputUtil.
        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
    }


    /**
     * Shows the tip bar only when at least one of the three descriptions is non-empty, and hides
     * its separator line when there is exactly one option. It runs again after option and tip
     * changes, so empty descriptions are set to "" to clear text left by an earlier call.
     */
    private void initTip(){
        String desc_left = question.getCustom_attr_data().getDesc_left();
        String desc_middle = question.getCustom_attr_data().getDesc_middle();
        String desc_right = question.getCustom_attr_data().getDesc_right();
        if (TextUtils.isEmpty(desc_left) && TextUtils.isEmpty(desc_middle) && TextUtils.isEmpty(desc_right)){
            mTip_rel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTip_rel, View.GONE);
        }else {
            mTip_rel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTip_rel, View.VISIBLE);
            if (question.getOption_list().size() == 1) {
                tip_line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tip_line, View.GONE);
            }else {
                tip_line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tip_line, View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(desc_left))
            mTip_left.setText(desc_left);
        else
            mTip_left.setText("");
        if (!TextUtils.isEmpty(desc_middle))
            mTip_middle.setText(desc_middle);
        else
            mTip_middle.setText("");
        if (!TextUtils.isEmpty(desc_right))
            mTip_right.setText(desc_right);
        else
            mTip_right.setText("");
    }

    /**
     * Keeps randomChecked and op_random in step: checked stores "on", unchecked stores null.
     */
    private QuestionSetLayout.MustCheckListener randomOrderCheckListener = new QuestionSetLayout.MustCheckListener() {
        @Override
        public void onMustCheck(boolean isChecked) {
            randomChecked = isChecked;
            if (randomChecked) {
                question.getCustom_attr_data().setOp_random("on");
            } else
                question.getCustom_attr_data().setOp_random(null);
        }
    };


    /**
     * Maps the chosen index to score_display: 0 stores null, which initScoreList treats as the
     * default star; 1 to 4 store heart, smile, thumb and slider. Any index redraws the preview,
     * and an unmapped one leaves the stored style as it was.
     */
    private ScoreStyleSetItem.ScoreStyleListener scoreStyleListener = new ScoreStyleSetItem.ScoreStyleListener() {
        @Override
        public void onStyleSelect(int t) {
            switch (t) {
                case 0:
                    question.getCustom_attr_data().setScore_display(null);
                    break;
                case 1:
                    question.getCustom_attr_data().setScore_display("heart");
                    break;
                case 2:
                    question.getCustom_attr_data().setScore_display("smile");
                    break;
                case 3:
                    question.getCustom_attr_data().setScore_display("thumb");
                    break;
                case 4:
                    question.getCustom_attr_data().setScore_display("slider");
                    break;
            }

            initScoreList();
        }
    };


    /**
     * Clears the score area and rebuilds it per option: an editable title row with a delete button
     * when there is more than one option, then a row of icons or a slider, then a label row for
     * satisfaction projects.
     */
    private void initScoreList(){
        LinearLayout viewGroup = mScore_linear;
        ProjectResponseData.Question_list mQuestion = question;

        viewGroup.removeAllViews();
        final Context mContext = viewGroup.getContext();

        // The limits are stored as text and converted here. Example: min 1 and max 10 give 10
        // points, more than 5, so the small 25dp icons are used; min 1 and max 5 give 5 points at
        // 34dp.
        int minScore = QuestionStructUtil.convertStringToInt(mQuestion.getCustom_attr_data().getMin_answer_num());
        int maxScore = QuestionStructUtil.convertStringToInt(mQuestion.getCustom_attr_data().getMax_answer_num());
        int scoreNums = maxScore -  minScore+ 1;

        int img_res = 0;
        int img_size = 0;
        boolean isSlider = false;
        String score_display = mQuestion.getCustom_attr_data().getScore_display();
        // No stored style means star, and styleIndex is reset to 0; in every icon style more than
        // five points switches to the smaller image and size.
        if (TextUtils.isEmpty(score_display)) {
            img_res = R.drawable.score_star;
            styleIndex = 0;
            if (scoreNums > 5) {
                img_size = (int) CommonUtils.dip2px(25);
                img_res = R.drawable.score_star_small;
            } else
                img_size = (int) CommonUtils.dip2px(34);
        } else if (score_display.equals("star")) {
            img_res = R.drawable.score_star;
            if (scoreNums > 5) {
                img_size = (int) CommonUtils.dip2px(25);
                img_res = R.drawable.score_star_small;
            } else
                img_size = (int) CommonUtils.dip2px(34);
        } else if (score_display.equals("smile")) {
            img_res = R.drawable.score_face;
            styleIndex = 2;
            if (scoreNums > 5) {
                img_size = (int) CommonUtils.dip2px(25);
                img_res = R.drawable.score_face_small;
            } else
                img_size = (int) CommonUtils.dip2px(34);
        } else if (score_display.equals("heart")) {
            img_res = R.drawable.score_love;
            styleIndex = 1;
            if (scoreNums > 5) {
                img_size = (int) CommonUtils.dip2px(25);
                img_res = R.drawable.score_love_small;
            } else
                img_size = (int) CommonUtils.dip2px(34);
        } else if (score_display.equals("thumb")) {
            img_res = R.drawable.score_thumb;
            styleIndex = 3;
            if (scoreNums > 5) {
                img_size = (int) CommonUtils.dip2px(25);
                img_res = R.drawable.score_thumb_small;
            } else
                img_size = (int) CommonUtils.dip2px(34);
        } else if (score_display.equals("slider")) {
            // The slider leaves img_res and img_size at 0, because its branch below draws no
            // icons.
            isSlider = true;
            styleIndex = 4;
        }


        // A single option gets no title row, so the question shows as one plain score scale.
        List<ProjectResponseData.Option_list> option_list = mQuestion.getOption_list();
        boolean isEdit = true;

        if (option_list == null || option_list.size() == 1)
            isEdit = false;

        for (int i = 0; i < option_list.size(); i++) {
            // Final so the delete and text listeners below act on this exact option object in the
            // question's list.
            final ProjectResponseData.Option_list mOption = option_list.get(i);
            if (isEdit) {
                LinearLayout linearLayout1 = new LinearLayout(this);
                LinearLayout.LayoutParams accParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout1.setLayoutParams(accParams1);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1.setGravity(Gravity.CENTER_VERTICAL);

                EditText editText = new EditText(mContext);
                editText.setTextSize(14);
                editText.setLines(1);
                editText.setTextColor(mContext.getResources().getColor(R.color.colorTextDark));
                // The initial title is set before the watcher is attached, so filling the field
                // does not write back into the option.
                editText.setText(mOption.getTitle());
                editText.setBackgroundResource(R.color.transparent);
                editText.setHint(R.string.question_choice_hint);
                LinearLayout.LayoutParams edtAccParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                edtAccParams.weight = 1;
                editText.setLayoutParams(edtAccParams);

                ImageView delete_img = new ImageView(this);
                LinearLayout.LayoutParams paramsDel = new LinearLayout.LayoutParams(
                        (int) CommonUtils.dip2px(24), (int) CommonUtils.dip2px(24));
                paramsDel.setMargins((int) CommonUtils.dip2px(12), 0,
                        (int) CommonUtils.dip2px(0), 0);
                delete_img.setLayoutParams(paramsDel);
                delete_img.setImageResource(R.drawable.q_delete2);

                // Deletion asks for confirmation first. On OK the option is removed; if one option
                // remains with an empty title it gets a default label ending in 1. The preview and
                // tip bar are then redrawn, since the option count decides whether title rows and
                // the tip separator appear.
                delete_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VdsAgent.lambdaOnClick(view);
                        IosAlertDialog dialog = new IosAlertDialog(ScoreQuestionActivity.this).builder().setTitle(getResources()
                                .getString(R.string.choice_delete));
                        dialog.setNegativeButton(getResources().getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        VdsAgent.lambdaOnClick(v);
                                    }
                                });
                        dialog.setPositiveButton(getResources().getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        VdsAgent.lambdaOnClick(v);
                                        question.getOption_list().remove(mOption);
                                        if (question.getOption_list().size() == 1 && TextUtils.isEmpty(question.getOption_list().get(0).getTitle())) {
                                            question.getOption_list().get(0).setTitle("选项" + 1);
                                        }
                                        initScoreList();
                                        initTip();
                                    }
                                });
                        dialog.show();
                    }
                });

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mOption.setTitle(editable.toString());
                    }
                });

                linearLayout1.addView(editText);
                linearLayout1.addView(delete_img);
                viewGroup.addView(linearLayout1);
            }
            // Each icon row is 50dp tall with 18dp of padding on both sides.
            int padding_px = (int) CommonUtils.dip2px(18);
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams accParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) CommonUtils.dip2px(50));
            linearLayout.setPadding(padding_px, 0, padding_px, 0);
            accParams.setMargins(0, (int) CommonUtils.dip2px(0), 0, 0);
            linearLayout.setLayoutParams(accParams);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout text_linear = new LinearLayout(mContext);
            text_linear.setPadding(padding_px, 0, padding_px, 0);

            // horizontal gap between score icons
            int distance = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36) - padding_px * 2 - img_size * scoreNums) / (scoreNums - 1));

            if (isSlider) {
                // The slider gets scoreNums - 2 evenly weighted dots, so 5 points give 3 dots.
                View view = LayoutInflater.from(mContext).inflate(R.layout.widget_slider_layout, null);
                LinearLayout dot_linear = view.findViewById(R.id.dot_linear);
                for (int j = 0; j < scoreNums-2; j++) {
                    ImageView img_view = new ImageView(mContext);
                    img_view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xml_slider_dot));
                    LinearLayout.LayoutParams accParams3 = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    img_view.setLayoutParams(accParams3);

                    dot_linear.addView(img_view);
                }

                for (int j = 0; j < scoreNums; j++) {

                    TextView textView = new TextView(mContext);
                    textView.setText((j + minScore)+"分");
                    textView.setTextSize(12);
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorTextGrey));
                    textView.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams accParams3 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    // For the slider, the labels keep only left padding.
                    text_linear.setPadding(padding_px, 0, 0, 0);
                    // Recomputed for the slider with 24dp per label, since img_size is 0 here and
                    // the first value would count no icon width.
                    distance = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(36) - padding_px * 2 - CommonUtils.dip2px(24) * scoreNums) / (scoreNums - 1));
                    if (j != scoreNums - 1)
                        accParams3.setMargins(0, 0, distance, 0);
                    textView.setLayoutParams(accParams3);

                    text_linear.addView(textView);
                }

                linearLayout.addView(view);

            } else if (scoreNums <= 2) {
                for (int j = 0; j < scoreNums; j++) {
                    ImageView img_view = new ImageView(mContext);
                    img_view.setImageResource(img_res);
                    LinearLayout.LayoutParams accParams2 = new LinearLayout.LayoutParams(
                            img_size, img_size, 1);
                    img_view.setLayoutParams(accParams2);

                    linearLayout.addView(img_view);

                    TextView textView = new TextView(mContext);
                    textView.setText((j + minScore)+"分");
                    textView.setTextSize(12);
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorTextGrey));
                    textView.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams accParams3 = new LinearLayout.LayoutParams(
                            img_size, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    textView.setLayoutParams(accParams3);

                    text_linear.addView(textView);
                }
            } else {
                for (int j = 0; j < scoreNums; j++) {
                    ImageView img_view = new ImageView(mContext);
                    img_view.setImageResource(img_res);
                    LinearLayout.LayoutParams accParams2 = new LinearLayout.LayoutParams(
                            img_size, img_size);
                    // The gap goes after every icon but the last, so the row spans the space
                    // measured for distance.
                    if (j != scoreNums - 1)
                        accParams2.setMargins(0, 0, distance, 0);
                    img_view.setLayoutParams(accParams2);

                    linearLayout.addView(img_view);

                    TextView textView = new TextView(mContext);
                    textView.setText((j + minScore)+"分");
                    textView.setTextSize(12);
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorTextGrey));
                    textView.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams accParams3 = new LinearLayout.LayoutParams(
                            img_size, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    // Labels use the icon's width and the same gap, so each label sits under its
                    // icon.
                    if (j != scoreNums - 1)
                        accParams3.setMargins(0, 0, distance, 0);
                    textView.setLayoutParams(accParams3);

                    text_linear.addView(textView);
                }
            }

            // The icon row is always added; the label row only for satisfaction projects.
            viewGroup.addView(linearLayout);
            if (isSatifi)
                viewGroup.addView(text_linear);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request TIP_CODE returns the left, middle and right descriptions. They are stored on the
        // question, pushed into the tip setting item, and shown again through initTip.
        if (requestCode == TIP_CODE && resultCode == Activity.RESULT_OK){
            // All three descriptions are stored as returned, even null ones, and initTip then
            // treats those as empty.
            String left = data.getStringExtra("left");
            String middle = data.getStringExtra("middle");
            String right = data.getStringExtra("right");
            question.getCustom_attr_data().setDesc_left(left);
            question.getCustom_attr_data().setDesc_middle(middle);
            question.getCustom_attr_data().setDesc_right(right);

            scoreTipSetItem.setScoreTip(left, middle, right);

            initTip();
        }

    }

    /**
     * Adding an option appends one with an empty title, closed state and fresh custom attributes,
     * then redraws. Going from one option to two makes the title rows and tip separator appear,
     * and checkContentValid rejects the empty title until it is filled in.
     */
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.add_txt:
                ProjectResponseData.Option_list mOption = new ProjectResponseData.Option_list();

                mOption.setTitle("");
                mOption.setIs_open(false);
                mOption.setCustom_attr(new ProjectResponseData.Custom_attr());

                question.getOption_list().add(mOption);
                initScoreList();

                initTip();
                break;
            default:
                break;
        }
    }

    /**
     * The title check applies only to more than one option: each title, with image tags removed by
     * delImgTag, must be non-empty, or false is returned with the option error text. A null or
     * single-option list goes straight to the base check.
     */
    @Override
    protected Tuple<Boolean, String> checkContentValid() {
        Tuple<Boolean, String> resultTuple;
        if (question.getOption_list() != null && question.getOption_list().size() > 1) {
            List<ProjectResponseData.Option_list> option_lists = question.getOption_list();
            for (ProjectResponseData.Option_list mOption : option_lists) {
                if (TextUtils.isEmpty(CommonUtils.delImgTag(mOption.getTitle()))) {
                    resultTuple = new Tuple<Boolean, String>(false, getString(R.string.err_tip_option));
                    return resultTuple;
                }
            }
        }
        return super.checkContentValid();
    }
}
