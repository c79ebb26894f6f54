/*
 * Configures the shared number page for the answer count: title, switch and field labels, unit,
 * and the empty and invalid tips, with the extra tip set to null so its line stays hidden.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import com.minotor.wenjuanwrap.R;

/**
 * 答卷数量设置页面
 */
public class AnswerNumSetActivity extends BaseNumSetActivity{

    @Override
    PageSetting createPageSetting() {
        return new PageSetting.Builder()
                .setTitle(getString(R.string.project_answer_num))
                .setSwitchTitle(getString(R.string.project_answer_num_set))
                .setNumTitle(getString(R.string.q_answer_num))
                .setNumDesc(getString(R.string.piece))
                .setTipEmpty(getString(R.string.piece_empty))
                .setTipInvalid(getString(R.string.piece_error))
                .setTipAddition(null)
                .build();
    }
}
