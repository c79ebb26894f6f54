package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.os.Bundle;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.models.PayCompleteMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens of the paid red-packet flow: the two set-up steps and the payment sheet.
 * Each is registered on EventBus while it lives, so the payment sheet receives its pay results, and
 * once the bonus is paid and created (PayCompleteMessageEvent) every screen of the flow closes,
 * leaving the bonus state screen on top.
 */
public abstract class AbstractPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayComplete(PayCompleteMessageEvent event) {
        finish();
    }
}
