/*
 * Covers a published project's red packets, reached from its settings. bonusList puts one paid
 * packet on the server, opens settings and follows the red-packet row to ProjectBonusListActivity.
 * The main test lets two respondents answer, checks the winners screen and the answer detail link,
 * lowers the draw rate to 50 and cancels the packet with a refund. The second test checks that a
 * rate of 0 is refused and the stored rate stays 100.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivityTest;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;

import survey.standin.State;

/**
 * A project's red packets, opened from its settings once it has some: winners, the
 * participation rate, cancelling with a refund.
 */
public class ProjectBonusListActivityTest extends ProjectTestBase {

    /** A paid red packet of 10 yuan in 5 lucky packets, past its review, and the list showing it. */
    private Activity bonusList(State.Project p) {
        // 10 yuan split into 5 packets of 2 each (5 × 2 = 10), at rate 100.
        synchronized (server.state) {
            State.Bonus b = new State.Bonus();
            b.id = server.state.oid();
            b.projectId = p.id;
            b.type = 1;
            b.money = 10;
            b.eachMoney = 2;
            b.count = 5;
            b.rate = 100;
            // Created reviewMachineMs plus one second ago, so the packet is already past its
            // review time.
            b.created = State.now() - server.state.reviewMachineMs - 1000;
            p.bonuses.add(b);
        }
        Caches.put(CacheKey.IS_OUT_COWORK, false);
        ProjectSettingActivity settings = openSettings(p);
        click(settings, R.id.wx_bonus_layout);
        Activity list = follow(settings);
        assertTrue(list instanceof ProjectBonusListActivity);
        return list;
    }

    private static android.view.View rows(Activity list) {
        return list.getWindow().getDecorView();
    }

    @Test
    public void showsWinnersChangesTheRateAndCancels() throws Exception {
        login();
        State.Project p = ShareActivityTest.publish(project("survey"));
        Activity list = bonusList(p);
        assertTrue(texts(list.getWindow().getDecorView()).contains("待发放"));

        // Two respondents answer and each draws a packet.
        ShareActivityTest.standIn("/standin/answer", "project=" + p.shortId);
        // Two answers, and each draws one 2 yuan packet.
        ShareActivityTest.standIn("/standin/answer", "project=" + p.shortId);
        tap(rows(list), "领取记录");
        Activity winners = follow(list);
        assertTrue(winners instanceof WxBonusReceiveActivity);
        // Each winner is shown with 2 yuan.
        assertTrue(texts(winners.getWindow().getDecorView()).contains("2元"));
        tap(winners.getWindow().getDecorView(), "查看");
        Activity answer = follow(winners);
        assertTrue(answer instanceof CommonWebActivity);
        // The winner's answer opens in a web screen on the answer detail address for this project.
        assertTrue(answer.getIntent().getStringExtra("url_tag").startsWith(host() + "/m/rspd_detail/" + p.id + "/"));

        tap(rows(list), "修改中奖概率");
        Activity rate = follow(list);
        assertTrue(rate instanceof WxBonusProbabilitySetActivity);
        ((EditText) rate.findViewById(R.id.probabilityEditText)).setText("50");
        click(rate, R.id.right_txt);
        assertTrue(rate.isFinishing());
        synchronized (server.state) {
            // The stored rate follows the new value, 50.
            assertEquals(50.0, p.bonuses.get(0).rate, 0.001);
        }

        tap(rows(list), "取消红包");
        tap(shownDialog().getWindow().getDecorView(), "确定");
        synchronized (server.state) {
            // After confirming, status is 6 and the unclaimed 10 − 2 × 2 = 6 yuan is in the user's
            // balance.
            assertEquals(6, p.bonuses.get(0).status);
            assertEquals(6.0, user.balance, 0.001);
        }
        assertTrue(texts(rows(list)).contains("已取消"));
    }

    @Test
    public void aRateOutsideOneToHundredIsNotSaved() {
        login();
        State.Project p = ShareActivityTest.publish(project("survey"));
        Activity list = bonusList(p);
        tap(rows(list), "修改中奖概率");
        Activity rate = follow(list);
        ((EditText) rate.findViewById(R.id.probabilityEditText)).setText("0");
        click(rate, R.id.right_txt);
        // 0 lies outside 1 to 100: rate_format_err is shown, the screen stays open and the stored
        // rate is still 100.
        assertEquals(rate.getString(R.string.rate_format_err), dialogText());
        assertTrue(!rate.isFinishing());
        synchronized (server.state) {
            assertEquals(100.0, p.bonuses.get(0).rate, 0.001);
        }
    }
}
