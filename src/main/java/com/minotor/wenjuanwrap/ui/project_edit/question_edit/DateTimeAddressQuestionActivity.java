/*
 * Edits one survey question shown as a date, time or address picker. onCreate binds the views and
 * shows the title without HTML tags. It then turns the question type and its drop_type or
 * disp_type attribute into one of three local subtypes, which decides how many of the four fill
 * rows appear and which setting items are added. Title edits, the required toggle and the
 * address-level selector all write straight into the inherited question object. For addresses,
 * picking a level count rebuilds the option list and then refreshes row visibility from its new
 * size.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.widget.question_set.AddressDetailSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间/地址
 */

public class DateTimeAddressQuestionActivity extends BaseQuestionEditActivity {
    /**
     * Local subtype codes, used only inside this class to choose the layout branch in onCreate;
     * the chosen one is kept in minute_question_type.
     */
    public static final int QUESTION_TYPE_DATE = 2001;
    public static final int QUESTION_TYPE_TIME = 2002;
    public static final int QUESTION_TYPE_ADDRESS = 2003;
    private EditText mTitle_edt;
    private View mView1, mView2, mView3, mView4;
    private TextView contentTxt1, contentTxt2, contentTxt3, contentTxt4;
    private ImageView contentImg1, contentImg2, contentImg3, contentImg4;
    /**
     * Stays 0 when no attribute value matches, so the switch below takes no case: no rows are set
     * up, no setting items are added and no screen title is set there.
     */
    private int minute_question_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_datetimeaddress_layout);
        bindViews();
        // The watcher added in bindViews is already attached, so setText below stores the
        // tag-stripped text into the question; restoring originalTitle afterwards keeps the stored
        // title unchanged until the user actually types.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        // drop_type "age" uses the time layout, while "city" and "address" both use the address
        // layout; any other value leaves the subtype at 0.
        if (question.getQuestion_type() == QuestionType.TYPE_BIRTHDAY_ADDRESS) {
            String drop_type = question.getCustom_attr_data().getDrop_type();
            if(!TextUtils.isEmpty(drop_type)){
                if(drop_type.equals("age")){
                    minute_question_type=QUESTION_TYPE_TIME;
                }else if (drop_type.equals("city")){
                    minute_question_type=QUESTION_TYPE_ADDRESS;
                }else if (drop_type.equals("address")){
                    minute_question_type=QUESTION_TYPE_ADDRESS;
                }
            }
        }else if(question.getQuestion_type() == QuestionType.TYPE_UPLOAD_DATE){
            // For this type, disp_type "date" or "time" chooses the layout; other values leave the
            // subtype at 0.
            String disp_type = question.getCustom_attr_data().getDisp_type();
            if(!TextUtils.isEmpty(disp_type)){
                if(disp_type.equals("date")){
                    minute_question_type=QUESTION_TYPE_DATE;
                }else if (disp_type.equals("time")){
                    minute_question_type=QUESTION_TYPE_TIME;
                }
            }
        }
        // Each setVisibility call below is followed by the matching VdsAgent call, so the two stay
        // paired.
        switch (minute_question_type) {
            // Date shows only the first row, with the date icon, plus a required-answer setting.
            case QUESTION_TYPE_DATE:
                setTitle(getString(R.string.question_type_date));
                mView1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mView1, View.VISIBLE);
                mView2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mView2, View.GONE);
                mView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mView3, View.GONE);
                mView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mView4, View.GONE);
                contentImg1.setImageResource(R.drawable.question_date);
                mQuestion_set.addSettingItem(new MustAnswerSetItem(this, false, mustChecked, mustCheckListener));
                break;
            // Time shows two rows whose labels are the time and minute prompt strings.
            case QUESTION_TYPE_TIME:
                setTitle(getString(R.string.question_type_time));
                mView1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mView1, View.VISIBLE);
                mView2.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mView2, View.VISIBLE);
                mView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mView3, View.GONE);
                mView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mView4, View.GONE);
                ((TextView)mView1.findViewById(R.id.content_txt)).setText(getString(R.string.project_question_select_time));
                ((TextView)mView2.findViewById(R.id.content_txt)).setText(getString(R.string.project_question_select_minute));
                mQuestion_set.addSettingItem(new MustAnswerSetItem(this, false, mustChecked, mustCheckListener));
                break;
            case QUESTION_TYPE_ADDRESS:
                setTitle(getString(R.string.question_type_address));
                // Row visibility comes from the current option count; all four labels are set
                // anyway, and hidden rows keep theirs for a later level change.
                updateAddress();
                ((TextView)mView1.findViewById(R.id.content_txt)).setText(getString(R.string.project_question_select_province2));
                ((TextView)mView2.findViewById(R.id.content_txt)).setText(getString(R.string.project_question_select_city2));
                ((TextView)mView3.findViewById(R.id.content_txt)).setText(getString(R.string.project_question_select_street2));
                ((TextView)mView4.findViewById(R.id.content_txt)).setText(getString(R.string.project_question_select_detail2));
                contentImg4.setImageResource(R.drawable.question_keyboard);
                mQuestion_set.addSettingItem(new MustAnswerSetItem(this, true, mustChecked, mustCheckListener));
                // The current option count is passed as the selector's starting level, so this
                // line needs a non-null option list, unlike updateAddress, which checks for null.
                AddressDetailSetItem addressSet = new AddressDetailSetItem(this, false, question.getOption_list().size(), addressDetailListener);
                mQuestion_set.addSettingItem(addressSet);
                break;
        }
        // The title gets focus and the cursor goes to its end only for a new question and only
        // when the settings layout shows no tip.
        if (isCreateNew&&(mQuestion_set==null||!mQuestion_set.hasTipShowing())){
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
    }

    /**
     * Each fill row contains its own content_txt and src_img, so they are looked up inside the row
     * rather than through the activity; every label gets a 7dp left inset.
     */
    private void bindViews() {
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        mView1 = findViewById(R.id.fill_1);
        mView2 = findViewById(R.id.fill_2);
        mView3 = findViewById(R.id.fill_3);
        mView4 = findViewById(R.id.fill_4);
        contentTxt1 = mView1.findViewById(R.id.content_txt);
        contentImg1 = mView1.findViewById(R.id.src_img);
        contentTxt2 = mView2.findViewById(R.id.content_txt);
        contentImg2 = mView2.findViewById(R.id.src_img);
        contentTxt3 = mView3.findViewById(R.id.content_txt);
        contentImg3 = mView3.findViewById(R.id.src_img);
        contentTxt4 = mView4.findViewById(R.id.content_txt);
        contentImg4 = mView4.findViewById(R.id.src_img);
        contentTxt1.setPadding((int) CommonUtils.dip2px(7.0F), 0, 0, 0);
        contentTxt2.setPadding((int) CommonUtils.dip2px(7.0F), 0, 0, 0);
        contentTxt3.setPadding((int) CommonUtils.dip2px(7.0F), 0, 0, 0);
        contentTxt4.setPadding((int) CommonUtils.dip2px(7.0F), 0, 0, 0);

        // Every edit copies the raw field text into the question title, so the question always
        // holds what the field shows.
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
        // Caps the title input at 10000 characters.
        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
    }

    /**
     * 在地址时，重置路径层级
     */
    private void resetOption(int optionSize) {
        // Replaces the whole option list with optionSize fresh options, dropping any earlier
        // option data. Indexes 0 to 3 get the province, city, district/county and street titles,
        // and any index past 3 stays untitled. For example, optionSize 3 gives province, city and
        // district/county.
        List<ProjectResponseData.Option_list> list = new ArrayList<>();
        for (int i = 0; i < optionSize; i++) {
            ProjectResponseData.Option_list option_list = new ProjectResponseData.Option_list();
            if (i == 0) {
                option_list.setTitle("省份");
            } else if (i == 1) {
                option_list.setTitle("城市");
            } else if (i == 2) {
                option_list.setTitle("区/县");
            } else if (i == 3) {
                option_list.setTitle("街道");
            }
            list.add(option_list);
        }
        question.setOption_list(list);
    }

    /**
     * Shows the first N rows for an option count N from 1 to 4. A count of 0 or more than 4
     * matches no case and leaves visibility as it was, and a null question or option list makes
     * this a no-op.
     */
    private void updateAddress() {
        if (question != null && question.getOption_list() != null) {
            int optionSize = question.getOption_list().size();
            switch (optionSize) {
                case 4:
                    mView1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView1, View.VISIBLE);
                    mView2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView2, View.VISIBLE);
                    mView3.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView3, View.VISIBLE);
                    mView4.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView4, View.VISIBLE);
                    break;
                case 3:
                    mView1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView1, View.VISIBLE);
                    mView2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView2, View.VISIBLE);
                    mView3.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView3, View.VISIBLE);
                    mView4.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mView4, View.GONE);
                    break;
                case 2:
                    mView1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView1, View.VISIBLE);
                    mView2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView2, View.VISIBLE);
                    mView3.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mView3, View.GONE);
                    mView4.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mView4, View.GONE);
                    break;
                case 1:
                    mView1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mView1, View.VISIBLE);
                    mView2.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mView2, View.GONE);
                    mView3.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mView3, View.GONE);
                    mView4.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mView4, View.GONE);
                    break;
            }
        }
    }

    /**
     * 必答
     */
    private QuestionSetLayout.MustCheckListener mustCheckListener = new QuestionSetLayout.MustCheckListener() {
        // Stores the toggle state in the inherited mustChecked field, then writes it to the
        // question's custom attributes.
        @Override
        public void onMustCheck(boolean checked) {
            mustChecked = checked;
            // Required clears allow_null, optional sets it to "on".
            if (mustChecked) {
                question.getCustom_attr_data().setAllow_null(null);//必答，不能为null
            } else {
                question.getCustom_attr_data().setAllow_null("on");
            }
        }
    };

    /**
     * 地址级联
     */
    private AddressDetailSetItem.AddressDetailListener addressDetailListener = new AddressDetailSetItem.AddressDetailListener() {
        // Called when the user picks how many address levels to use.
        @Override
        public void onAddressDetailSelect(int addressSize) {
            // Four levels store drop_type "address" and any other count stores "city"; onCreate
            // maps both back to the address layout when the question is reopened.
            if (addressSize==4){
                question.getCustom_attr_data().setDrop_type("address");
            }else {
                question.getCustom_attr_data().setDrop_type("city");
            }
            // resetOption must run first, because updateAddress reads its row count from the
            // rebuilt list. For example, 2 sets drop_type "city", builds two options and shows
            // rows 1 and 2.
            resetOption(addressSize);
            updateAddress();
        }
    };

}
