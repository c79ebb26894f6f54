package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minotor.wenjuanwrap.network.Api;

import org.junit.Test;

/**
 * Recharging the wallet from the wallet web page (the user centre's wallet entry). The
 * page asks the app through the JavaScript bridge (wallet_charge) to pay by WeChat; the app
 * answers the page through wenjuanAPPCallBack. WeChat is not on this machine, so the payment
 * does not start and the page is told it failed.
 */
public class WalletChargeTest extends ProjectTestBase {

    @Test
    public void aWeChatRechargeWithoutWeChatIsReportedUnpaid() {
        login();
        Intent intent = intent(CommonWebActivity.class);
        intent.putExtra("url_tag", Api.getBaseUrl() + "/m/account/wallet");
        intent.putExtra("theme", "white");
        CommonWebActivity wallet = start(CommonWebActivity.class, intent);
        assertTrue(shadowOf(wallet.getWebView()).getLastLoadedUrl().startsWith(host() + "/m/account/wallet"));

        wallet.postMessage("{\"type\":\"wallet_charge\",\"data\":{\"type\":\"wechat\",\"amount\":10}}");
        settle();
        assertEquals("未安装微信", dialogText());
        String callback = shadowOf(wallet.getWebView()).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:window.wenjuanAPPCallBack("));
        assertTrue(callback, callback.contains("\"type\":\"wallet_charge\"") && callback.contains("\"success\":false"));
        synchronized (server.state) {
            for (survey.standin.State.Bill b : server.state.bills.values()) assertTrue(!b.accountId.equals(user.id));
        }
    }

    @Test
    public void anotherPaymentTypeIsNotSupported() {
        login();
        Intent intent = intent(CommonWebActivity.class);
        intent.putExtra("url_tag", Api.getBaseUrl() + "/m/account/wallet");
        CommonWebActivity wallet = start(CommonWebActivity.class, intent);
        wallet.postMessage("{\"type\":\"wallet_charge\",\"data\":{\"type\":\"alipay\",\"amount\":10}}");
        settle();
        assertEquals(wallet.getString(com.minotor.wenjuanwrap.R.string.op_not_support), dialogText());
    }
}
