package com.minotor.wenjuanwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import survey.standin.State;

/**
 * The login screen: update check, one-key login through the Shanyan
 * stand-in, WeChat/QQ login through the share stand-in, and the change-host dialog.
 */
public class LoginActivityTest extends AppTestBase {

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The login screen as the guide opens it, after the person agreed in the consent dialog. */
    static LoginActivity agreedLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("needUpdate", true);
        LoginActivity login = start(LoginActivity.class, intent);
        tap(shownDialog().getWindow().getDecorView(), str(R.string.agree_and_goon));
        return login;
    }

    /** The class of the screen the activity started next, without starting it. */
    static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void pause() {
        // BaseActivity.isFastClick drops a second click within 500 ms of wall time.
        try {
            Thread.sleep(600);
        } catch (InterruptedException ignored) {
        }
    }

    /** 1.5: a newer build on the server shows the update dialog once in three days; "update" downloads its APK. */
    @Test
    public void newerBuildShowsUpdateDialogAndDownloadsApk() {
        server.state.latestBuild = 119;
        server.state.latestVersionName = "3.3.0";
        server.state.latestDesc = "修复了一些问题";
        server.state.latestUpdateType = 0;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("needUpdate", true);
            LoginActivity login = start(LoginActivity.class, intent);
            View dialog = shownDialog().getWindow().getDecorView();
            assertTrue(texts(dialog).contains("修复了一些问题"));
            assertTrue(Caches.getLong(CacheKey.ALLOW_UPDATE_TIME_V2, 0) > System.currentTimeMillis());

            dialog.findViewById(R.id.open_now_txt).performClick();
            settle();

            DownloadManager dm = (DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager sdm = shadowOf(dm);
            assertEquals(1, sdm.getRequestCount());
            long id = Caches.getLong(CacheKey.DOWNLOAD_APK_ID, -1);
            ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(id));
            assertEquals(host() + "/download/app-3.3.0.apk", request.getUri().toString());
            assertEquals("问卷网3.3.0", request.getTitle().toString());

            // Started again within three days: no dialog for an optional update.
            start(LoginActivity.class, new Intent(login, LoginActivity.class).putExtra("needUpdate", true));
            assertTrue(shownDialog() == null || !texts(shownDialog().getWindow().getDecorView()).contains("修复了一些问题"));
        } finally {
            server.state.latestBuild = 118;
            server.state.latestDesc = "";
        }
    }

    /** 1.5: an optional update already offered within three days: the agreement check still runs. */
    @Test
    public void suppressedOptionalUpdateStillChecksTheAgreement() {
        server.state.latestBuild = 119;
        server.state.latestUpdateType = 0;
        server.state.agreementVersion = 2;
        try {
            Caches.put(CacheKey.AGREEMENT_AGREED, true);
            Caches.put(CacheKey.PROTOCOL_VERSION, 1);
            Caches.put(CacheKey.ALLOW_UPDATE_TIME_V2, System.currentTimeMillis() + 60_000L);
            start(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("needUpdate", true));
            assertNotNull(shownDialog());
            assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(str(R.string.protocol_service)));
        } finally {
            server.state.latestBuild = 118;
        }
    }

    /** 1.5: a forced update cannot be closed; the dialog stays while the APK downloads. */
    @Test
    public void forcedUpdateCannotBeClosed() {
        server.state.latestBuild = 119;
        server.state.latestUpdateType = 1;
        try {
            LoginActivity login = start(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("needUpdate", true));
            android.app.Dialog dialog = shownDialog();
            View root = dialog.getWindow().getDecorView();
            assertTrue(texts(root).contains(str(R.string.update_force_title)));
            assertEquals(View.GONE, root.findViewById(R.id.iv_close).getVisibility());

            root.findViewById(R.id.open_now_txt).performClick();
            settle();
            assertTrue(dialog.isShowing());
            DownloadManager dm = (DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(dm).getRequestCount());
        } finally {
            server.state.latestBuild = 118;
            server.state.latestUpdateType = 0;
        }
    }

    /** The phone icon opens the one-key login page (the Shanyan stand-in's auth page). */
    static View authPage(LoginActivity login) {
        pause();
        login.findViewById(R.id.accountLoginTextView).performClick();
        settle();
        return follow(login).getWindow().getDecorView();
    }

    /** On the auth page: login refused until the agreement box is ticked, then the one-key login. */
    static void oneKeyLogin(LoginActivity login) {
        View page = authPage(login);
        tap(page, "本机号码一键登录");
        assertNull(nextScreen(login));
        tap(page, "我已阅读并同意《问卷网服务协议》和《隐私政策》");
        assertTrue(((android.widget.CheckBox) login.findViewById(R.id.checkbox)).isChecked());
        tap(page, "本机号码一键登录");
    }

    /** 1.6: the phone icon opens the carrier's page; its one-key login signs in the carrier's number and goes home. */
    @Test
    public void oneKeyLoginSignsInCarrierNumberAndGoesHome() {
        LoginActivity login = agreedLogin();
        oneKeyLogin(login);

        assertEquals(HomeActivity.class.getName(), nextScreen(login));
        State.Account account = server.state.accountByMobile(server.state.carrierMobile);
        assertNotNull(account);
        assertEquals(account.id, Caches.getString(CacheKey.USER_ID));
        assertNotNull(server.state.sessionByToken(Caches.getString(CacheKey.JWT_TOKEN)));
    }

    /** 1.6: a banned number is told why in the "账号异常" dialog and stays on the login screen. */
    @Test
    public void bannedAccountSeesBanDialog() {
        State.Account account = server.state.accountByMobile(server.state.carrierMobile);
        if (account == null) {
            account = server.state.newAccount("mobile");
            account.mobile = server.state.carrierMobile;
        }
        account.bannedMsg = "该账号因违规已被封禁";
        try {
            LoginActivity login = agreedLogin();
            oneKeyLogin(login);

            List<String> dialog = texts(shownDialog().getWindow().getDecorView());
            assertTrue(dialog.toString(), dialog.contains("账号异常"));
            assertTrue(dialog.contains("该账号因违规已被封禁"));
            assertNull(nextScreen(login));
            assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
        } finally {
            account.bannedMsg = null;
        }
    }

    /** 1.7: the auth page's "其他号码" leads to the account login screen, where the phone and its SMS code sign in. */
    @Test
    public void authPageOtherNumberLeadsToAccountLogin() {
        LoginActivity login = agreedLogin();
        tap(authPage(login), "其他号码");
        Activity account = follow(login);
        assertTrue(account instanceof AccountLoginActivity);

        account.findViewById(R.id.checkbox).performClick();
        account.findViewById(R.id.quickRadioButon).performClick();
        AccountLoginActivityTest.enterPhoneAndCode(account, "13711000021", "login");
        account.findViewById(R.id.loginButton).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), nextScreen(account));
    }

        /** 1.6: before the first consent (no version code) the phone icon does nothing. */
    @Test
    public void oneKeyLoginIsInertBeforeConsent() {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.accountLoginTextView).performClick();
        settle();
        assertNull(nextScreen(login));
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
    }

    /** 1.10: WeChat needs the agreement box ticked; then the share stand-in's profile signs in a WeChat account. */
    @Test
    public void weChatLoginNeedsAgreementThenSignsInWeChatAccount() {
        LoginActivity login = agreedLogin();
        pause();
        login.findViewById(R.id.wxLoginLayout).performClick();
        settle();
        assertEquals(str(R.string.agreement_tip_check_err), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(login));

        login.findViewById(R.id.checkbox).performClick();
        pause();
        login.findViewById(R.id.wxLoginLayout).performClick();
        settle();

        assertEquals(HomeActivity.class.getName(), nextScreen(login));
        State.Account account = server.state.accounts.get(Caches.getString(CacheKey.USER_ID));
        assertNotNull(account);
        assertTrue(account.third.containsKey("weixin"));
        assertEquals("weixin", account.regType);
    }

    /** 1.10: QQ signs in with the profile's union id. */
    @Test
    public void qqLoginSignsInQqAccount() {
        LoginActivity login = agreedLogin();
        login.findViewById(R.id.checkbox).performClick();
        pause();
        login.findViewById(R.id.qqLoginLayout).performClick();
        settle();

        assertEquals(HomeActivity.class.getName(), nextScreen(login));
        assertTrue(server.state.accounts.get(Caches.getString(CacheKey.USER_ID)).third.containsKey("qq"));
    }

    /**
     * 1.12: the change-host dialog, which the debug build joins (Config.isDebug); it writes
     * APP_HOST and the base URL every request is built from.
     */
    @Test
    public void changeHostDialogWritesAppHost() throws Exception {
        LoginActivity login = agreedLogin();
        TextView hostView = login.findViewById(R.id.changeHostTextView);
        assertEquals(View.GONE, hostView.getVisibility());

        Method init = LoginActivity.class.getDeclaredMethod("initChangeHost");
        init.setAccessible(true);
        init.invoke(login);
        assertEquals(host(), hostView.getText().toString());

        hostView.performClick();
        settle();
        View dialog = shownDialog().getWindow().getDecorView();
        RadioGroup group = dialog.findViewById(R.id.change_host_radio_group);
        assertEquals(R.id.change_host_radio_custom, group.getCheckedRadioButtonId());
        EditText hostEdit = dialog.findViewById(R.id.change_host_edittext);
        assertEquals(host(), hostEdit.getText().toString());
        String other = "http://localhost:" + server.getPort();
        hostEdit.setText(other);
        tap(dialog, str(R.string.ok));

        assertEquals(other, Caches.getString(CacheKey.APP_HOST));
        assertEquals(other, Api.getBaseUrl());
        assertEquals(other, hostView.getText().toString());
    }
}
