/*
 * Robolectric tests that drive AccountLoginActivity through its views and check the result in
 * three places. The screen opened next, the cached USER_ID and JWT_TOKEN, and the accounts, codes
 * and sessions kept in server.state. open gives each test a screen with the agreement box clicked.
 * The static helpers fill the phone and code or account and password fields, read sent codes back
 * from server.state, or click spans inside text. The security-check and weak-password tests follow
 * a chain of screens, each taken from the one before with follow.
 */
package com.minotor.wenjuanwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.ui.user_center.ModifyPasswordActivity;
import com.minotor.wenjuanwrap.ui.user_center.VerifyMobileActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import survey.standin.State;

/**
 * The account login screen: phone and code, register, account and password with
 * its weak-password and security-check branches, Weibo.
 */
public class AccountLoginActivityTest extends AppTestBase {

    private static String str(int id) {
        // Reads resource strings from the application, so the asserts compare against the same
        // text the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The screen as LoginActivity.goToAccountLogin opens it, with the agreement box ticked. */
    static AccountLoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)
                .putExtra(LoginActivity.PROTOCOL_CHECKED, false);
        AccountLoginActivity screen = start(AccountLoginActivity.class, intent);
        // The extra marks the box unticked, so this one click ticks it through the real view.
        screen.findViewById(R.id.checkbox).performClick();
        return screen;
    }

    static State.Account account(String mobile, String password) {
        // Puts a mobile account straight into server.state; the password is kept only as
        // State.md5, the form later asserts compare pwdMd5 against.
        State.Account a = server.state.newAccount("mobile");
        a.mobile = mobile;
        a.pwdMd5 = State.md5(password);
        return a;
    }

    static void clickSpan(TextView view, String part) {
        Spanned text = (Spanned) view.getText();
        // Uses the first occurrence of part, and the span found over it; a missing part gives -1
        // and fails the assert with the whole text shown.
        int at = text.toString().indexOf(part);
        ClickableSpan[] spans = text.getSpans(at, at + part.length(), ClickableSpan.class);
        assertTrue("no link \"" + part + "\" in " + text, at >= 0 && spans.length > 0);
        // Calls the span's onClick directly instead of simulating a touch on the text, then lets
        // posted work run.
        spans[0].onClick(view);
        settle();
    }

    /** Types the number, asks for a code and types the code the stand-in sent for the action. */
    static void enterPhoneAndCode(Activity screen, String mobile, String action) {
        ((EditText) screen.findViewById(R.id.phoneEditText)).setText(mobile);
        // Taps the send button by its label inside the code input layout.
        tap(screen.findViewById(R.id.phoneCodeInputLayout), str(R.string.send_v_code2));
        // The code the screen should receive is read back from what the server recorded for this
        // number and action.
        State.Code code = server.state.lastCode(mobile, action);
        assertNotNull("no " + action + " code sent to " + mobile, code);
        ((EditText) screen.findViewById(R.id.vCodeEditText)).setText(code.code);
    }

    static void password(Activity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText(password);
        screen.findViewById(R.id.loginButton).performClick();
        settle();
    }

    static String nextScreen(Activity from) {
        // Shared with LoginActivityTest; a null result means no screen was opened, as the refusal
        // tests assert.
        return LoginActivityTest.nextScreen(from);
    }

    /** 1.7: phone and SMS code sign in (a new number gets an account) and go home; the next start goes home. */
    @Test
    public void phoneCodeLoginGoesHome() {
        AccountLoginActivity screen = open();
        // Switches the form to phone and code sign-in before the fields are filled.
        screen.findViewById(R.id.quickRadioButon).performClick();
        enterPhoneAndCode(screen, "13711000001", "login");

        screen.findViewById(R.id.loginButton).performClick();
        settle();

        assertEquals(HomeActivity.class.getName(), nextScreen(screen));
        State.Account account = server.state.accountByMobile("13711000001");
        assertNotNull(account);
        assertEquals(account.id, Caches.getString(CacheKey.USER_ID));
        assertNotNull(server.state.sessionByToken(Caches.getString(CacheKey.JWT_TOKEN)));

        // With the session saved, a fresh launcher start with this stored version code must open
        // home directly.
        Caches.put(CacheKey.APP_VERSION_CODE, 118);
        Activity launcher = start(LauncherActivity.class, new Intent(screen, LauncherActivity.class));
        assertEquals(HomeActivity.class.getName(), nextScreen(launcher));
    }

    /** 1.7: no SMS arrives; after the countdown the person texts the shown code to the channel number and signs in. */
    @Test
    public void upstreamSmsCheckSignsIn() {
        AccountLoginActivity screen = open();
        screen.findViewById(R.id.quickRadioButon).performClick();
        ((EditText) screen.findViewById(R.id.phoneEditText)).setText("13711000008");
        tap(screen.findViewById(R.id.phoneCodeInputLayout), str(R.string.send_v_code2));
        // Runs the main looper past the resend countdown, after which the tip with the
        // upstream-text link appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView tip = screen.findViewById(R.id.send_message_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());

        clickSpan(tip, str(R.string.login_send_message_tip_span));
        View sheet = shownDialog().getWindow().getDecorView();
        State.Upstream upstream = server.state.upstream("13711000008", "login");
        assertEquals(upstream.code, ((TextView) sheet.findViewById(R.id.tv_code)).getText().toString());
        assertEquals(server.state.smsChannelNumber, ((TextView) sheet.findViewById(R.id.tv_channel_number)).getText().toString());
        // Marks the upstream text as received, so the confirm in the sheet succeeds and the screen
        // shows tv_ok.
        upstream.received = true;
        tap(sheet, "我已发送");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_ok).getVisibility());

        screen.findViewById(R.id.loginButton).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), nextScreen(screen));
        assertEquals(server.state.accountByMobile("13711000008").id, Caches.getString(CacheKey.USER_ID));
    }

    /** 1.7: a wrong code is refused with the server's message and nobody is signed in. */
    @Test
    public void wrongCodeIsRefused() {
        AccountLoginActivity screen = open();
        screen.findViewById(R.id.quickRadioButon).performClick();
        enterPhoneAndCode(screen, "13711000009", "login");
        ((EditText) screen.findViewById(R.id.vCodeEditText)).setText("000000x");

        screen.findViewById(R.id.loginButton).performClick();
        settle();

        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(screen));
        assertNull(server.state.accountByMobile("13711000009"));
        // An empty token means no session was saved.
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
    }

    /** 1.8: the register link turns the form into registration; a register code creates the account. */
    @Test
    public void registerWithPhoneAndCode() {
        AccountLoginActivity screen = open();
        clickSpan(screen.findViewById(R.id.registerTipTextView), str(R.string.register_tip_span));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.registerTitleTextView).getVisibility());
        // The login button now reads as a register button, confirming the form switched modes.
        assertEquals(str(R.string.register_with_gap), ((TextView) screen.findViewById(R.id.loginButton)).getText().toString());

        enterPhoneAndCode(screen, "13711000002", "register");
        screen.findViewById(R.id.loginButton).performClick();
        settle();

        assertEquals(HomeActivity.class.getName(), nextScreen(screen));
        State.Account account = server.state.accountByMobile("13711000002");
        assertEquals(account.id, Caches.getString(CacheKey.USER_ID));
        // Registration saves the new-user flag as 1.
        assertEquals(1, Caches.getInt(CacheKey.NEW_FLAG, 0));
    }

    /** 1.8: a number that already has an account gets no register code. */
    @Test
    public void registeringTakenNumberIsRefused() {
        account("13711000004", "abc12345");
        AccountLoginActivity screen = open();
        clickSpan(screen.findViewById(R.id.registerTipTextView), str(R.string.register_tip_span));
        ((EditText) screen.findViewById(R.id.phoneEditText)).setText("13711000004");
        tap(screen.findViewById(R.id.phoneCodeInputLayout), str(R.string.send_v_code2));

        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any register code is recorded.
        assertNull(server.state.lastCode("13711000004", "register"));
    }

    /** 1.9: account and password sign in and go home. */
    @Test
    public void passwordLoginGoesHome() {
        State.Account account = account("13711000003", "abc12345");
        AccountLoginActivity screen = open();
        password(screen, "13711000003", "abc12345");

        assertEquals(HomeActivity.class.getName(), nextScreen(screen));
        assertEquals(account.id, Caches.getString(CacheKey.USER_ID));
    }

    /** 1.9: empty fields and a wrong password are refused before anyone is signed in. */
    @Test
    public void emptyAccountAndWrongPasswordAreRefused() {
        account("13711000005", "abc12345");
        AccountLoginActivity screen = open();
        // An empty account is refused with the app's own text; the wrong password below gets the
        // server's message.
        password(screen, "", "abc12345");
        assertEquals(str(R.string.tip_account_empty), ShadowToast.getTextOfLatestToast());

        password(screen, "13711000005", "abc12346");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(screen));
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
    }

    /** 1.9: a weak password signs in, then offers the change; the new password is stored and login opens again. */
    @Test
    public void weakPasswordLeadsToPasswordChange() {
        State.Account account = account("13711000006", "12345678");
        AccountLoginActivity screen = open();
        password(screen, "13711000006", "12345678");

        View dialog = shownDialog().getWindow().getDecorView();
        // Sign-in already succeeded before the dialog, since USER_ID is saved once the change is
        // chosen.
        assertTrue(texts(dialog).contains(str(R.string.psw_easy_title)));
        tap(dialog, str(R.string.goto_change_psw));
        assertEquals(account.id, Caches.getString(CacheKey.USER_ID));

        Activity modify = follow(screen);
        assertTrue(modify instanceof ModifyPasswordActivity);
        ((EditText) modify.findViewById(R.id.oldEditText)).setText("12345678");
        ((EditText) modify.findViewById(R.id.newEditText)).setText("abc12345");
        ((EditText) modify.findViewById(R.id.repeatEditText)).setText("abc12345");
        modify.findViewById(R.id.finish_txt).performClick();
        settle();
        // Lets the delayed step after saving the password run before the result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(State.md5("abc12345"), account.pwdMd5);
        // Changing the password clears the session token, so the next screen is login.
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
        assertTrue(follow(modify) instanceof LoginActivity);
    }

    /** 1.9: an account under security check verifies its phone, then sets a new password. */
    @Test
    public void securityCheckVerifiesPhoneThenChangesPassword() {
        State.Account account = account("13711000007", "abc12345");
        // Flags the account, so password sign-in leads to phone verification instead of home.
        account.stealCheck = true;
        AccountLoginActivity screen = open();
        password(screen, "13711000007", "abc12345");

        Activity verify = follow(screen);
        assertTrue(verify instanceof VerifyMobileActivity);
        // The verify screen receives the check's action, which the code request below uses.
        assertEquals("member_steal_check", verify.getIntent().getStringExtra("action"));
        tap(verify.findViewById(R.id.phoneCodeInputLayout), str(R.string.send_v_code2));
        ((EditText) verify.findViewById(R.id.vCodeEditText)).setText(server.state.lastCode("13711000007", "member_steal_check").code);
        verify.findViewById(R.id.sure_txt).performClick();
        settle();

        Activity modify = follow(verify);
        assertTrue(modify instanceof ModifyPasswordActivity);
        ((EditText) modify.findViewById(R.id.oldEditText)).setText("abc12345");
        ((EditText) modify.findViewById(R.id.newEditText)).setText("xyz98765");
        ((EditText) modify.findViewById(R.id.repeatEditText)).setText("xyz98765");
        modify.findViewById(R.id.finish_txt).performClick();
        settle();

        assertEquals(State.md5("xyz98765"), account.pwdMd5);
        // Setting the new password also clears the account's check flag on the server.
        assertFalse(account.stealCheck);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(follow(modify) instanceof LoginActivity);
    }

    /** 1.10: Weibo login through the share stand-in signs in a Weibo account. */
    @Test
    public void weiboLoginSignsInWeiboAccount() {
        AccountLoginActivity screen = open();
        // Taps the Weibo button by its label in the window.
        tap(screen.getWindow().getDecorView(), "微博登录");

        assertEquals(HomeActivity.class.getName(), nextScreen(screen));
        // The account now signed in has a "sina" key in its third member.
        assertTrue(server.state.accounts.get(Caches.getString(CacheKey.USER_ID)).third.containsKey("sina"));
    }
}
