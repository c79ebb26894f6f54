/*
 * Shuffle setting screen. It fetches and posts TYPE_DISTURB ranges that carry no sample counts,
 * shows every question's score in the pickers, and blocks editing when the project state string
 * for code 2 is non-empty.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

/**
 * 乱序设置
 */
public class DisruptQuestionOrderSetActivity extends BaseQuestionOrderSetActivity {
    @Override
    String createTitle() {
        return getString(R.string.disturb_title);
    }

    @Override
    String createDesc() {
        return getString(R.string.disturb_tip);
    }

    @Override
    String createListTag() {
        return getString(R.string.disturb_title_setting);
    }

    @Override
    void judgeCanEdit(RandomOrderResponseData result) {
        // A non-empty state string shows the blocking tip, whose button closes the screen.
        int switch_code = result.getData().getSwitch_code();
        String disruptState = QuestionStructUtil.getProjectStateString(2, switch_code);
        if(!TextUtils.isEmpty(disruptState)){
            showErrTip(disruptState);
        }
    }

    @Override
    String createErrState(int code) {
        return QuestionStructUtil.getProjectStateString(2, code);
    }

    @Override
    PostStruct initPostStruct(boolean open) {
        PostStruct postStruct = new PostStruct();
        if(open){
            // When on, only the range ends are checked and ranges go without random_num. When off,
            // no range data is sent.
            if(!checkAllValid(false)) return null ;
            postStruct.setRandom_switch(null);
            postStruct.setDisrupt_switch("on");
            postStruct.setSetting_type(TYPE_DISTURB);  //问题乱序
            postStruct.setSetting_info_data(generateStructString(false));
        }else{
            postStruct.setRandom_switch(null);
            postStruct.setDisrupt_switch("off");
            postStruct.setSetting_type(TYPE_DISTURB);  //问题乱序
            postStruct.setSetting_info_data(null);
        }
        return postStruct;
    }

    @Override
    boolean checkCanAddNew(int size, RandomOrderResponseData.OrderQuestionStruct orderQuestionStruct1) {
        return true;  //乱序不做区间条数检查
    }

    @Override
    String createType() {
        return TYPE_DISTURB;
    }

    @Override
    boolean showScore() {
        // Makes each picker mark every question to show its score.
        return true;
    }

}
