/*
 * Sets up random question order for a project by filling in the hooks of
 * BaseQuestionOrderSetActivity for setting type "1". It supplies titles from string resources,
 * shows a tip when the project state forbids editing, and blocks adding a new group until the
 * previous one has an amount. It also builds the request body that turns the setting on or off.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

/**
 * 设计题目乱序
 */
public class RandomQuestionOrderSetActivity extends BaseQuestionOrderSetActivity {
    @Override
    String createTitle() {
        return getString(R.string.random_title);
    }

    @Override
    String createDesc() {
        return getString(R.string.random_tip);
    }

    @Override
    String createListTag() {
        return getString(R.string.random_setting);
    }

    @Override
    void judgeCanEdit(RandomOrderResponseData randomOrderResponseData) {
        // A non-empty state string for type 1 and the returned switch code means editing is not
        // allowed, so it is shown as an error tip.
        String errState = QuestionStructUtil.getProjectStateString(1,
                randomOrderResponseData.getData().getSwitch_code());
        if (!TextUtils.isEmpty(errState)) {
            showErrTip(errState);
        }
    }

    @Override
    boolean checkCanAddNew(int index, RandomOrderResponseData.OrderQuestionStruct lastStruct) {
        // A new group is refused while the previous group has no random amount; the list scrolls
        // to that group at index - 1.
        if (TextUtils.isEmpty(lastStruct.getRandom())) {
            show(getString(R.string.random_choose_amount), true);
            listView.setSelection(index - 1);
            return false;
        }
        return true;
    }

    @Override
    String createErrState(int stateCode) {
        return QuestionStructUtil.getProjectStateString(1,
                stateCode);
    }

    @Override
    PostStruct initPostStruct(boolean isOpen) {
        String openState;
        String settingInfo = null;
        if (isOpen) {
            openState = "on";
            // Every group is validated before switching on; returning null tells the caller not to
            // send the request.
            if (!checkAllValid(true)) {
                return null;
            }
            settingInfo = generateStructString(true);
        } else {
            // Switching off sends no setting info.
            openState = "off";
        }
        BaseQuestionOrderSetActivity.PostStruct postStruct = new BaseQuestionOrderSetActivity.PostStruct();
        postStruct.setRandom_switch(openState);
        // Only random_switch is set; disrupt_switch stays null and setting_type matches
        // createType.
        postStruct.setDisrupt_switch(null);
        postStruct.setSetting_type("1");
        postStruct.setSetting_info_data(settingInfo);
        return postStruct;
    }

    @Override
    String createType() {
        return "1";
    }

    @Override
    boolean showScore() {
        return false;
    }
}
