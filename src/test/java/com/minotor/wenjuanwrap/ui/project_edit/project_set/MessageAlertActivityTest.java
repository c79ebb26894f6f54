/*
 * Sets the WeChat alert for new answers from the project settings screen. Setup builds a
 * one-question project and opens its settings. A user with no WeChat binding who opens
 * MessageAlertActivity is sent straight on to MessageBindWxDialog with a qrcode_url. A user marked
 * as bound and subscribed switches the alert on, saves and returns, and the server's is_note_me
 * becomes "on".
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * WeChat new-answer alert: a user who has not followed the official account is shown
 * its QR code; one who has switches the alert on and the server keeps it.
 */
public class MessageAlertActivityTest extends ProjectTestBase {

    private State.Project project;
    private ProjectSettingActivity settings;

    @Before
    public void openSettingsScreen() {
        login();
        project = project("survey");
        question(project, 2, "Lunch?", "Yes", "No");
        settings = openSettings(project);
    }

    @Test
    public void unboundUserIsShownTheQrCodeToFollow() {
        click(settings, R.id.message_alert_layout);
        Activity alert = follow(settings);
        assertEquals(MessageAlertActivity.class, alert.getClass());

        // With no binding the alert screen opens the QR dialog at once, without a tap.
        Activity qr = follow(alert);

        assertEquals(MessageBindWxDialog.class, qr.getClass());
        assertTrue(qr.getIntent().getStringExtra("qrcode_url").contains("/standin/qrcode"));
    }

    @Test
    public void followerSwitchesTheAlertOn() {
        synchronized (server.state) {
            // Gives the user a weixin binding and sets wx_subscribe to "1" before settings are
            // opened on the alert.
            user.third.put("weixin", new String[]{"wx-" + user.id, user.nickname});
            user.flags.put("wx_subscribe", "1");
        }
        click(settings, R.id.message_alert_layout);
        Activity alert = follow(settings);

        // The switch is toggled, then saved; back returns to settings, which then shows
        // already_set.
        click(alert, R.id.alertSwitch);
        click(alert, R.id.right_btn);
        back(settings, alert);

        synchronized (server.state) {
            assertEquals("on", project.wxAlert.get("is_note_me").getAsString());
        }
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.message_alert_txt)).getText().toString());
    }
}
