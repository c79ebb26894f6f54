/*
 * Test question randomization page built on BaseQuestionOrderSetActivity, offering two modes.
 * Random by question number uses the base class's list, adapter and loading. Random by question
 * type uses groups fetched with getRandomDisturbSetting and shown in RandomTypeEditAdapter.
 * random_type drives which adapter is attached, the description, the type code sent to the server
 * ("1" or "3") and how initPostStruct builds the save payload. Each mode loads its data lazily the
 * first time it is shown and keeps it when the user switches modes. Saving in type mode first asks
 * for confirmation, then clamps group counts and posts all groups as JSON.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.RandomGroupResponseData;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.RandomTypeEditAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.RandomTypeSelectDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TestRandomQuestionOrderSetActivity extends BaseQuestionOrderSetActivity {

    /**
     * Each constant carries a Chinese label, which the wheel shows through getContent, and a short
     * English code.
     */
    public static enum RANDOM_TYPE implements showInWheelAdapter {
        QUESTION_NUM("按题目随机", "num"),
        QUESTION_TYPE("按题型随机", "type"),
        ;
        public final String enName;
        public final String cnNAme;

        /**
         * Arguments come label first and then code, the reverse of the field declaration order.
         */
        private RANDOM_TYPE(String cnNAme, String enName) {
            this.cnNAme = cnNAme;
            this.enName = enName;
        }

        @Override
        public String getContent() {
            return cnNAme;
        }

        /**
         * Arrays.asList gives a fixed-size list view over values(), in declaration order.
         */
        public static List<RANDOM_TYPE> toList() {
            return Arrays.asList(RANDOM_TYPE.values());
        }
    }

    private UserCenterItem typeItem;
    private List<RANDOM_TYPE> random_types = RANDOM_TYPE.toList();
    private RANDOM_TYPE random_type;
    //题型随机上一次的状态
    private List<RandomGroupResponseData.Group> questionStructs;
    /**
     * Groups whose question type is "others" are kept out of the adapter but appended to the saved
     * payload.
     */
    private List<RandomGroupResponseData.Group> questionOthers;
    /**
     * Its edit callback only marks the page as edited.
     */
    private RandomTypeEditAdapter randomtypeAdapter;  //题型随机

    /**
     * Replaces the base initialization; the base onViewInit runs later, from initData, only when
     * number mode is shown and its structs are still null.
     */
    @Override
    protected void onViewInit() {
        userCenterSwitchItem.setShowLine(true);
        typeItem = new UserCenterItem(this);
        typeItem.getDescTextView().setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDark61, null));
        // The type row is 50dp tall with a 12dp bottom margin and sits in topLinear under the
        // switch.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CommonUtils.dip2px(50));
        params.setMargins(0, 0, 0, (int) CommonUtils.dip2px(12));
        typeItem.setLayoutParams(params);
        typeItem.setTitle(getString(R.string.random_type));
        topLinear.addView(typeItem);
        // A true "wj_data" extra opens the page in type mode; otherwise number mode is used.
        boolean isQuestionChapter = getIntent().getBooleanExtra("wj_data", false);
        if (isQuestionChapter) {
            random_type = RANDOM_TYPE.QUESTION_TYPE;
        } else {
            random_type = RANDOM_TYPE.QUESTION_NUM;
        }
        refreshTypeText();
        randomtypeAdapter = new RandomTypeEditAdapter();
        randomtypeAdapter.setRandomTypeEditAdapterCallback(() -> isEdit = true);
        typeItem.setOnClickListener(view -> {
            isEdit = true;
            RandomTypeSelectDialog dialog = new RandomTypeSelectDialog(this);
            dialog.setCurrent(random_type);
            // A picked mode updates the labels, then initData swaps in that mode's adapter and
            // fetches its data if it is missing; dismissing with no pick changes nothing.
            dialog.setOnStyleSelectListener(current -> {
                if (current != null) {
                    random_type = current.getRandom_type();
                    refreshTypeText();
                    initData();
                }
            });
            dialog.show();
        });
        initData();
    }

    private void initData() {
        // For example, switching to type mode the first time calls getRandomGroup, but switching
        // back later only reattaches the adapter and keeps the earlier groups and edits.
        if (random_type == RANDOM_TYPE.QUESTION_NUM) {
            listView.setAdapter(randomViewAdapter);
            if (orderQuestionStructs == null) {
                super.onViewInit();
            }
        } else if (random_type == RANDOM_TYPE.QUESTION_TYPE) {
            listView.setAdapter(randomtypeAdapter);
            if (questionStructs == null) {
                getRandomGroup();
            }
        }
    }

    @Override
    String createDesc() {
        if(RANDOM_TYPE.QUESTION_NUM == random_type){
            return getString(R.string.test_random_tip);
        }else  if(RANDOM_TYPE.QUESTION_TYPE == random_type){
            return getString(R.string.random_type_tip);
        }
        return "";
    }

    @Override
    String createTitle() {
        return getString(R.string.random_title);
    }

    @Override
    String createListTag() {
        return getString(R.string.random_setting);
    }

    /**
     * Number mode maps to "1" and type mode to "3"; getRandomGroup also sends this value, so it
     * must run while type mode is set.
     */
    @Override
    String createType() {
        if (random_type == RANDOM_TYPE.QUESTION_NUM) {
            return "1";
        } else if (random_type == RANDOM_TYPE.QUESTION_TYPE) {
            return "3";
        }
        return "1";
    }


    @Override
    void judgeCanEdit(RandomOrderResponseData responseData) {
        // Looks up a state message for category 1 and the response's switch code; an empty message
        // means the list may be edited, otherwise it is shown as an error tip.
        String projectStateString = QuestionStructUtil.getProjectStateString(1, responseData.getData().getSwitch_code());
        if (!TextUtils.isEmpty(projectStateString)) {
            showErrTip(projectStateString);
        }
    }

    @Override
    boolean checkCanAddNew(int current_add_position, RandomOrderResponseData.OrderQuestionStruct lastItem) {
        // A new row is refused while the last row has no random amount; the list scrolls to the
        // row just above the add position.
        if (TextUtils.isEmpty(lastItem.getRandom())) {
            show(getString(R.string.random_choose_amount), true);
            listView.setSelection(current_add_position - 1);
            return false;
        }
        return true;
    }

    @Override
    String createErrState(int err) {
        return QuestionStructUtil.getProjectStateString(1, err);
    }

    @Override
    BaseQuestionOrderSetActivity.PostStruct initPostStruct(boolean isOpen) {
        // disrupt_switch is left null in every branch, so only the random switch, type and info
        // data are set.
        BaseQuestionOrderSetActivity.PostStruct postStruct = new BaseQuestionOrderSetActivity.PostStruct();
        String random_switch = null;
        String disrupt_switch = null;
        String setting_type = null;
        String  setting_info_data = null;
        if (RANDOM_TYPE.QUESTION_NUM == random_type) {
            if (isOpen) {
                //开启时，只判断是否有不可以存储的错误
                setting_type = createType();
                random_switch = "on";
                // When validation fails, null is returned instead of a struct.
                if (!checkAllValid(true)) {
                    return null;
                }
                //能够在开启后正常保存
                setting_info_data = generateStructString(true);
            } else {
                setting_type = createType();
                random_switch = "off";
            }
        } else if (RANDOM_TYPE.QUESTION_TYPE == random_type) {
            //开启
            if (isOpen) {
                setting_type = "3";
                random_switch = "on";
                //如果开启，先修正相关题型的数据，然后整合数据，填充至setting_info_data中保存
                correctGroup();
                // Regular groups come first and "others" groups second; if neither has loaded,
                // Gson produces an empty JSON array.
                List<RandomGroupResponseData.Group> list = new ArrayList<>();
                if(questionStructs != null){
                    list.addAll(questionStructs);
                }
                if(questionOthers != null){
                    list.addAll(questionOthers);
                }
                setting_info_data = new Gson().toJson(list);
                LogUtil.e("setting_info_data", setting_info_data);
            } else {
                setting_type = "3";
                random_switch = "off";
            }
        }
        postStruct.setRandom_switch(random_switch);
        postStruct.setDisrupt_switch(disrupt_switch);
        postStruct.setSetting_type(setting_type);
        postStruct.setSetting_info_data(setting_info_data);
        return postStruct;
    }

    private void refreshTypeText(){
        // The add row is shown only in number mode, since type mode edits a fixed set of server
        // groups.
        typeItem.setDesc(random_type.cnNAme);
        mDesc_txt.setText(createDesc());
        if (RANDOM_TYPE.QUESTION_NUM == random_type) {
            add_linear.setVisibility(View.VISIBLE);
        } else if (RANDOM_TYPE.QUESTION_TYPE == random_type) {
            add_linear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSwitchChange(CustomSwitchView customSwitchView, boolean isOpen) {
        // In type mode, turning off clears the adapter but keeps questionStructs, so turning on
        // again shows the same groups and counts.
        if (RANDOM_TYPE.QUESTION_NUM == random_type) {
            super.onSwitchChange(customSwitchView, isOpen);
        } else {
            if (isOpen) {
                randomtypeAdapter.setData(questionStructs);
            } else {
                randomtypeAdapter.setData(null);
            }
        }
        // The type row and the divider line follow the switch in both modes.
        if(isOpen){
            typeItem.setVisibility(View.VISIBLE);
            userCenterSwitchItem.setShowLine(true);
        } else {
            typeItem.setVisibility(View.GONE);
            userCenterSwitchItem.setShowLine(false);
        }
    }

    //修正满足条件的分组，仅仅在保存时进行修正
    private void correctGroup() {
        //修正满足条件的分组
        if (questionStructs != null) {
            // For example, a group with 5 question ids and random_num 8 or -1 is set to 5, while 0
            // or 3 is left as it is.
            for (int i = 0; i < questionStructs.size(); i++) {
                RandomGroupResponseData.Group group = questionStructs.get(i);
                if (group.getRandom_num() < 0 || group.getRandom_num() > group.getQuestion_ids().size()) {
                    group.setRandom_num(group.getQuestion_ids().size());
                }
            }
        }
    }

    private void getRandomGroup() {
        showProgress();
        Api.getRandomDisturbSetting(pid, createType()).execute(new Response<RandomGroupResponseData>(RandomGroupResponseData.class) {

            @Override
            public void onSucceed(RandomGroupResponseData randomGroupResponseData) {
                hideProgress();
                // select_list supplies every group to show; setting_list carries previously saved
                // counts, indexed by question type with later duplicates winning.
                List<RandomGroupResponseData.Group> data_list = randomGroupResponseData.getData().getSelect_list();
                List<RandomGroupResponseData.Group> setting_list = randomGroupResponseData.getData().getSetting_list();
                HashMap<String, RandomGroupResponseData.Group> type_group = new HashMap<>();
                if (setting_list != null && setting_list.size() > 0) {
                    for (RandomGroupResponseData.Group group : setting_list) {
                        type_group.put(group.getQuestion_type(), group);
                    }
                } else {
                    //初始，都是空
                    show(getString(R.string.random_type_init), true);
                }
                if (data_list != null) {
                    questionStructs = new ArrayList<>();
                    for (RandomGroupResponseData.Group group : data_list) {
                        String type = group.getQuestion_type();
                        // A saved count overrides the count that came with the group for the same
                        // question type.
                        if (type_group.containsKey(type)) {
                            group.setRandom_num(type_group.get(type).getRandom_num());
                        }
                        // Groups with the type "others" are split off into questionOthers so the
                        // adapter never shows them.
                        if(!"others".equals(group.getQuestion_type())){
                            questionStructs.add(group);
                        } else{
                            if(questionOthers == null){
                                questionOthers = new ArrayList<>();
                            }
                            questionOthers.add(group);
                        }
                    }
                }
                // Also runs when select_list is null, leaving the adapter with null data and
                // questionStructs still null, so the next initData fetches again.
                randomtypeAdapter.setData(questionStructs);
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                hideProgress();
            }
        });
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        // Number mode saves straight through the base handler; type mode first shows a
        // confirmation dialog.
        if(RANDOM_TYPE.QUESTION_NUM == random_type){
            super.onTitleBarRightBtnClick(view);
        }else if(RANDOM_TYPE.QUESTION_TYPE == random_type){
            // The trailing newline is part of the spanned text; both spans cover the whole
            // message.
            String msg = getString(R.string.random_type_set) + "\n";
            SpannableString spannableString = new SpannableString(msg);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.colorTextDark,null));
            spannableString.setSpan(colorSpan, 0, msg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The true flag makes 16 a dip value rather than pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            spannableString.setSpan(sizeSpan, 0, msg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            IosAlertDialog iosAlertDialog = new IosAlertDialog(this).builder()
                    .setTitle(getString(R.string.tip))
                    .setMsg(spannableString)
                    .setPositiveButton(getString(R.string.ok), view2 -> TestRandomQuestionOrderSetActivity.super.onTitleBarRightBtnClick(view));
            iosAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            iosAlertDialog.show();
        }
    }

    /**
     * Returning true turns on the base class's score display for this page.
     */
    @Override
    boolean showScore() {
        return true;
    }
}
