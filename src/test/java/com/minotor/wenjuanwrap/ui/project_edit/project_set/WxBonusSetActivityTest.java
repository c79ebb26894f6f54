/*
 * Exercises the red-packet flow against the shared server state. signedInProject logs in, loads
 * the profile, sets the wallet balance and publishes a survey. toPaySheet walks settings, step one
 * (10 in 5 packets), step two and a notice dialog into the pay sheet. The tests then pay from the
 * balance, try a missing WeChat and then Alipay, or mark a bill paid before the app handles the
 * result, checking bills, bonuses and balance under server.state's lock. Two more tests check the
 * answer-time picker and step one's amount check. verifyPhone must follow a pay tap that opens the
 * SMS dialog.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivityTest;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.PayUtil;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.UserCenterSwitchItem;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import survey.standin.State;

/**
 * A WeChat red packet set up in two steps from the project settings, paid from
 * the wallet balance or by a payment app (whose stand-in leaves bills unpaid), and its issue
 * state.
 */
public class WxBonusSetActivityTest extends ProjectTestBase {

    /** Signed in with the profile loaded as Home loads it, on the my-projects list. */
    private State.Project signedInProject(double balance) {
        // The profile request is run and its data saved as the app does, and settle lets the
        // response arrive before the next step.
        login();
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData data) {
                AppManager.saveUserInfo(data);
            }
        });
        settle();
        Caches.put(CacheKey.IS_OUT_COWORK, false);
        synchronized (server.state) {
            // The balance is written under the lock. The tests use 20 (enough for 10), 4 (short by
            // 6) and 0.
            user.balance = balance;
        }
        // The survey is published before any red-packet screen is opened.
        return ShareActivityTest.publish(project("survey"));
    }

    /**
     * Text is set directly on the edit field inside the UserCenterItem row, without key events.
     */
    private static void type(Activity a, int itemId, String text) {
        ((UserCenterItem) a.findViewById(itemId)).getEditText().setText(text);
    }

    /** Settings → red packet → step one (10 yuan in 5 lucky packets) → step two → the pay sheet. */
    private PayActivity toPaySheet(State.Project p) {
        // Every step asserts the screen type it reached, so a wrong turn fails at that step.
        ProjectSettingActivity settings = openSettings(p);
        click(settings, R.id.wx_bonus_layout);
        Activity one = follow(settings);
        assertTrue(one instanceof WxBonusSetActivity);
        type(one, R.id.amount_item, "10");
        type(one, R.id.count_item, "5");
        click(one, R.id.next_txt);
        Activity two = follow(one);
        assertTrue(two instanceof WxBonusSetStepTwoActivity);
        // Every respondent draws; no answer-time limit; the red-packet terms agreed to.
        ((UserCenterSwitchItem) two.findViewById(R.id.answer_time_item)).getCheck_sw().performClick();
        ((CheckBox) two.findViewById(R.id.checkbox)).setChecked(true);
        click(two, R.id.next_txt);
        // Tapping next shows a notice dialog, and its button must be tapped before the pay sheet
        // is started.
        tap(shownDialog().getWindow().getDecorView(), "我知道了");
        Activity pay = follow(two);
        assertTrue(pay instanceof PayActivity);
        return (PayActivity) pay;
    }

    @Test
    public void setsUpARedPacketAndPaysItFromTheBalance() {
        State.Project p = signedInProject(20);
        PayActivity pay = toPaySheet(p);
        // The sheet must show the 10.00 total, which is the 10 entered in step one.
        assertTrue(texts(pay.getWindow().getDecorView()).toString(), texts(pay.getWindow().getDecorView()).toString().contains("10.00"));

        // With 20 in the wallet and a total of 10, confirming pays from the balance.
        click(pay, R.id.pay_confirm_txt);
        // Paying needs the phone verified by SMS first.
        verifyPhone();

        Activity state = follow(pay);
        assertTrue(state instanceof WxBonusStateActivity);
        assertTrue(texts(state.getWindow().getDecorView()).contains("红包审核中"));
        synchronized (server.state) {
            // A single bonus of type 1 is recorded with money 10 and rate 100, and the balance
            // drops from 20 to 10.
            assertEquals(1, p.bonuses.size());
            assertEquals(1, p.bonuses.get(0).type);
            assertEquals(10.0, p.bonuses.get(0).money, 0.001);
            assertEquals(100.0, p.bonuses.get(0).rate, 0.001);
            assertEquals(10.0, user.balance, 0.001);
        }
        // After a further 1000 ms the pay sheet must have finished.
        later(1000);
        assertTrue(pay.isFinishing());

        // From the state page to the project's red packets.
        click(state, R.id.check_txt);
        Activity list = follow(state);
        assertTrue(list instanceof ProjectBonusListActivity);
        assertTrue(texts(list.getWindow().getDecorView()).contains("审核中"));
    }

    /** Step two: the answer-time picker reopens on the chosen time, and confirming it keeps that time. */
    @Test
    public void theAnswerTimePickerKeepsTheChosenTime() {
        // Step one is filled in as in toPaySheet, but this test stops at step two.
        ProjectSettingActivity settings = openSettings(signedInProject(20));
        click(settings, R.id.wx_bonus_layout);
        Activity one = follow(settings);
        type(one, R.id.amount_item, "10");
        type(one, R.id.count_item, "5");
        click(one, R.id.next_txt);
        Activity two = follow(one);
        click(two, R.id.answer_time_min_item);
        android.app.Dialog picker = shownDialog();
        // Four steps on the first wheel move off the default, so the chosen text must end in 秒 and
        // must not be 1秒.
        turnWheel((com.minotor.wenjuanwrap.widget.wheelview.WheelView) picker.findViewById(R.id.wheelView1), 4);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        android.widget.TextView time = ((UserCenterItem) two.findViewById(R.id.answer_time_min_item)).getDescTextView();
        String chosen = time.getText().toString();
        assertTrue(chosen, !chosen.equals("1秒") && chosen.endsWith("秒"));

        // Reopening and confirming at once must keep the chosen value, so the picker has to open
        // on it.
        click(two, R.id.answer_time_min_item);
        shownDialog().findViewById(R.id.finish_txt).performClick();
        settle();
        assertEquals(chosen, time.getText().toString());
    }

    /** The user's bills on the server. */
    private java.util.List<State.Bill> bills() {
        // Matching bills are copied into a new list under the lock, so callers can read them after
        // it is released. Bills are matched to the user by accountId.
        java.util.List<State.Bill> out = new java.util.ArrayList<>();
        synchronized (server.state) {
            for (State.Bill b : server.state.bills.values()) if (b.accountId.equals(user.id)) out.add(b);
        }
        return out;
    }

    /** Verifies the phone in the SMS dialog the pay sheet shows, with the code the server sent. */
    private void verifyPhone() {
        String code;
        synchronized (server.state) {
            // lastCode gives the latest payment_verify code sent to the user's mobile, so a pay
            // tap must have sent one before this call.
            code = server.state.lastCode(user.mobile, "payment_verify").code;
        }
        View verify = shownDialog().getWindow().getDecorView();
        ((EditText) verify.findViewById(R.id.vCodeEditText)).setText(code);
        // Settling after typing and again after tapping sure lets the dialog react before the next
        // step.
        settle();
        verify.findViewById(R.id.sure_txt).performClick();
        settle();
    }

    @Test
    public void aPaymentAppLeavesTheBillUnpaid() {
        // A balance of 0 leaves the whole 10 to a payment app.
        State.Project p = signedInProject(0);
        PayActivity pay = toPaySheet(p);

        // WeChat Pay is chosen first; this machine has no WeChat.
        click(pay, R.id.pay_confirm_txt);
        // The message must be the whole dialog text, not just a part of it.
        assertEquals("未安装微信", dialogText());

        // 600 ms pass before the test switches to Alipay and confirms again.
        later(600);
        click(pay, R.id.ali_pay_linear);
        click(pay, R.id.pay_confirm_txt);
        assertTrue(dialogText(), dialogText().contains("支付未完成"));
        // Exactly one bill is created, for 10 on the alipay channel. It stays unpaid, and no bonus
        // exists.
        assertEquals(1, bills().size());
        State.Bill bill = bills().get(0);
        assertEquals(10.0, bill.fee, 0.001);
        assertEquals("alipay", bill.channel);
        assertTrue(!bill.paid);
        synchronized (server.state) {
            assertTrue(p.bonuses.isEmpty());
        }
    }

    @Test
    public void aPaidBillCreatesTheRedPacket() throws Exception {
        // With 4 in the wallet, the bill covers only the shortfall: 10 − 4 = 6.
        State.Project p = signedInProject(4);
        PayActivity pay = toPaySheet(p);
        click(pay, R.id.ali_pay_linear);
        click(pay, R.id.pay_confirm_txt);
        State.Bill bill = bills().get(0);
        assertEquals(6.0, bill.fee, 0.001);

        // Test code only: the provider marks the bill paid, and Alipay answers "paid" (9000).
        ShareActivityTest.standIn("/standin/pay", "out_trade_no=" + bill.outTradeNo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        // The result map is handed straight to PayUtil's handler as a payment callback would
        // deliver it, with the what value 8888 passed as is.
        new PayUtil.PayHandler().handleMessage(Message.obtain(null, 8888, result));
        settle();

        // The SMS check still follows payment. Afterwards the bonus exists and the 4 in the wallet
        // is used up, leaving 0.
        verifyPhone();
        Activity state = follow(pay);
        assertTrue(state instanceof WxBonusStateActivity);
        synchronized (server.state) {
            assertEquals(1, p.bonuses.size());
            assertEquals(0.0, user.balance, 0.001);
        }
    }

    @Test
    public void stepOneChecksTheAmounts() {
        State.Project p = signedInProject(0);
        ProjectSettingActivity settings = openSettings(p);
        click(settings, R.id.wx_bonus_layout);
        Activity one = follow(settings);
        // An amount of 3 across 5 packets is refused at step one.
        type(one, R.id.amount_item, "3");
        type(one, R.id.count_item, "5");
        click(one, R.id.next_txt);
        assertEquals(one.getString(R.string.wx_bonus_amount_invalid2), dialogText());
        // A null from follow means step one started no further screen.
        assertEquals(null, follow(one));
    }
}
