/*
 * Configures the shared numeric setting page for a test time limit in minutes by supplying its
 * titles, unit and tip texts. Unlike the switch-screen page, it sets no digit length or auto focus
 * and does not override isNumValid, so the base class's defaults apply.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import com.minotor.wenjuanwrap.R;

public class TestTimeSetActivity extends BaseNumSetActivity {

    @Override
    PageSetting createPageSetting() {
        return new PageSetting.Builder()
                .setTitle(getString(R.string.test_time_set))
                .setSwitchTitle(getString(R.string.test_time_set))
                .setNumTitle(getString(R.string.test_time))
                .setNumDesc(getString(R.string.minute))
                .setTipEmpty(getString(R.string.test_time_tip_empty))
                .setTipInvalid(getString(R.string.piece_error))
                .setTipAddition(getString(R.string.test_time_tip1))
                .build();
    }
}
