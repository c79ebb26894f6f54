/*
 * Configures the shared numeric setting page for the switch-screen setting by supplying its
 * titles, unit and tip texts through PageSetting. It asks for a two-digit, auto-focused input and
 * overrides isNumValid to accept only the range 1 to 99.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import com.minotor.wenjuanwrap.R;

public class SwitchScreenSetActivity extends BaseNumSetActivity {

    @Override
    PageSetting createPageSetting() {
        return new PageSetting.Builder()
                .setTitle(getString(R.string.switch_screen))
                .setSwitchTitle(getString(R.string.switch_screen))
                .setNumTitle(getString(R.string.switch_screen_time))
                .setNumDesc(getString(R.string.switch_screen_time_unit))
                .setTipEmpty(getString(R.string.switch_screen_time_empty))
                .setTipInvalid(getString(R.string.switch_screen_time_invalid))
                .setTipAddition(getString(R.string.switch_screen_time_tip))
                .setNumLength(2)
                .setAutoFocus(true)
                .build();
    }

    @Override
    protected boolean isNumValid(long num) {
        // Bounds are inclusive: 1 and 99 pass, while 0 and 100 are rejected.
        if (num < 1 || num > 99){
            return false;
        }
        return true;
    }

}
