/*
 * Walks from the Me tab to settings and the screens beyond it. UserCenterFragmentTest is used to
 * sign in and open the tab, and AppTestBase's follow turns each started intent into the next
 * activity. Changes are checked where they land: the signed-in account in the test server's state,
 * Caches entries, the clipboard, and the intents started from the application. Each test signs in
 * before calling settings().
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AgreementWebViewActivity;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import survey.standin.State;

/**
 * Contact us and online service, the settings (notifications, about, logout; the update check is
 * AppSettingUpdateCheckTest) and deleting the account, from the
 * "Me" tab.
 */
public class AppSettingActivityTest extends AppTestBase {

    /**
     * Opens the Me tab, taps the settings icon and returns the started AppSettingActivity; the
     * cast fails if anything else was started.
     */
    private static AppSettingActivity settings() {
        HomeActivity home = UserCenterFragmentTest.meTab();
        home.findViewById(R.id.settingImageView).performClick();
        return (AppSettingActivity) follow(home);
    }

    @Test
    public void collectReminderSwitchIsStoredInTheAccountFlags() {
        State.Account a = UserCenterFragmentTest.signIn();
        AppSettingActivity settings = settings();
        settings.findViewById(R.id.notify_linear).performClick();
        Activity notify = follow(settings);
        assertTrue(notify instanceof NotifySetActivity);

        CustomSwitchView collect = notify.findViewById(R.id.collect_sw);
        // The collection reminder starts out switched on.
        assertTrue(collect.isOpened());
        collect.performClick(); // turn collection reminders off
        settle();
        // The flag string holds one character per reminder, and the collect position reads '0'
        // once it is switched off; the same string is also cached under FLAG.
        assertEquals('0', a.flags.get("flag").charAt(NotifySetActivity.COLLECT_TAG_UNIT));
        assertEquals(a.flags.get("flag"), Caches.getString(CacheKey.FLAG));

        notify.findViewById(R.id.publish_sw).performClick(); // and publish reminders off
        settle();
        // After the publish switch is clicked, the publish position reads '1'.
        assertEquals('1', a.flags.get("flag").charAt(NotifySetActivity.PUBLISH_TAG_UNIT));
    }

    @Test
    public void aboutPagesOpenAgreementPrivacyAndReportSites() {
        UserCenterFragmentTest.signIn();
        AppSettingActivity settings = settings();
        settings.findViewById(R.id.aboutLayout).performClick();
        Activity about = follow(settings);
        assertTrue(about instanceof AboutUsActivity);

        about.findViewById(R.id.agreement_linear).performClick();
        AgreementWebViewActivity agreement = (AgreementWebViewActivity) follow(about);
        // Each about entry opens AgreementWebViewActivity on its own path of the configured host.
        assertEquals(host() + "/register/protocol", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        about.findViewById(R.id.privacy_linear).performClick();
        AgreementWebViewActivity privacy = (AgreementWebViewActivity) follow(about);
        assertEquals(host() + "/app_api/get/ystk/", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());

        about.findViewById(R.id.net_safe_1).performClick();
        Intent report = shadowOf(about).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), report.getComponent().getClassName());
        // The report entry starts CommonWebActivity with the site's address in URL_TAG; the intent
        // is checked without being started.
        assertEquals("https://www.12389.gov.cn/", report.getStringExtra(CommonWebActivity.URL_TAG));
    }

    @Test
    public void logoutAfterConfirmingGoesToLogin() {
        UserCenterFragmentTest.signIn();
        AppSettingActivity settings = settings();
        settings.findViewById(R.id.logout_txt).performClick();
        tap(shownDialog().getWindow().getDecorView(), settings.getString(R.string.ok));

        // After logout both the token and the user id read as empty strings.
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
        assertEquals("", Caches.getString(CacheKey.USER_ID));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so going back does not return to the
        // settings screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void deleteTheAccountAfterTwoConfirmations() {
        State.Account a = UserCenterFragmentTest.signIn();
        AppSettingActivity settings = settings();
        settings.findViewById(R.id.account_safety_linear).performClick();
        Activity manager = follow(settings);
        assertTrue(manager instanceof AccountManagerActivity);
        manager.findViewById(R.id.deleteLayout).performClick();
        Activity delete = follow(manager);
        assertTrue(delete instanceof DeleteAccountActivity);
        // The delete screen shows the account's nickname.
        assertEquals(a.nickname, ((TextView) delete.findViewById(R.id.user_name_txt)).getText().toString());

        assertFalse(delete.findViewById(R.id.sure_txt).isEnabled()); // until the consequences are acknowledged
        ((android.widget.CheckBox) delete.findViewById(R.id.checkbox)).setChecked(true);
        // Checking the box is the first confirmation, and OK in the dialog after the click is the
        // second.
        assertTrue(delete.findViewById(R.id.sure_txt).isEnabled());
        delete.findViewById(R.id.sure_txt).performClick();
        tap(shownDialog().getWindow().getDecorView(), delete.getString(R.string.ok));

        // Deleting closes the account in the server state and also empties the local token.
        assertTrue(a.closed);
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsCopiesTheNumberAndOpensOnlineService() {
        State.Account a = UserCenterFragmentTest.signIn();
        HomeActivity home = UserCenterFragmentTest.meTab();
        home.findViewById(R.id.server_view).performClick();
        Activity contact = follow(home);
        assertTrue(contact instanceof ContactUsActivity);

        contact.findViewById(R.id.server_phone_txt).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the phone number copies the contact_phone string to the clipboard.
        assertEquals(contact.getString(R.string.contact_phone), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        contact.findViewById(R.id.online_linear).performClick();
        CustomerWebActivity online = (CustomerWebActivity) follow(contact);
        android.webkit.WebView web = online.findViewById(R.id.webView);
        // The online service page is loaded with the account id as userid.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(host() + "/app/customer/support/?userid=" + a.id));
        // Once the page has loaded, the screen opens its chat entry by script.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Idling 150 ms lets the posted script load, after which the web view's last URL is the
        // script that clicks the u-contact element.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("document.getElementsByClassName('u-contact')[0].click()"));
    }
}
