/*
 * Dialog-style base activity: it enters with the action-sheet slide-in animation, calls
 * setStatusBar(0), and leaves with the matching slide-out animation on finish.
 */
package com.minotor.wenjuanwrap;

import android.os.Bundle;

public class BaseDialog extends BaseShareableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.actionsheet_dialog_in, 0);
        super.onCreate(savedInstanceState);
        setStatusBar(0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.actionsheet_dialog_out);
    }
}
