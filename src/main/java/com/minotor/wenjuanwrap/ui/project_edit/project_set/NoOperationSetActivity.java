/*
 * Configures the shared number-entry screen of BaseNumSetActivity for the no-operation time limit,
 * supplying its title, switch and number labels, unit text, empty, invalid and extra tips, and a
 * number length of 4.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import com.minotor.wenjuanwrap.R;

public class NoOperationSetActivity extends BaseNumSetActivity {

    @Override
    PageSetting createPageSetting() {
        return new PageSetting.Builder()
                .setTitle(getString(R.string.no_operation_title))
                .setSwitchTitle(getString(R.string.no_operation_title))
                .setNumTitle(getString(R.string.no_operation_time))
                .setNumDesc(getString(R.string.no_operation_second))
                .setTipEmpty(getString(R.string.no_operation_empty))
                .setTipInvalid(getString(R.string.piece_error))
                .setTipAddition(getString(R.string.no_operation_tip))
                .setNumLength(4)
                .build();
    }
}
