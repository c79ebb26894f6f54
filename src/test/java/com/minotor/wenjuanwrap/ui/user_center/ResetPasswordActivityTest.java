/*
 * Drives the forgotten-password flow through real screens against the shared test server. An
 * account is seeded in server state with a hashed password. The login screen's forget link leads
 * to the phone check, where the code the server recorded for that number and the "forget" action
 * is typed back. Each step clicks a view, settles pending work, then follows the started intent,
 * so screens are reached in order. The main test checks the server-side hash, the next started
 * screen and the cached user id; two more cover a wrong code and an unregistered number.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AccountLoginActivity;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import survey.standin.State;

/**
 * Forgotten password, logged out: the account login screen's "forget" link, the phone
 * check, the new password, and login with it.
 */
public class ResetPasswordActivityTest extends AppTestBase {

    /**
     * Adds an account to the shared server state under this number. The password is kept only as
     * its State.md5 hash, which is the value the reset test compares after the change.
     */
    private static State.Account account(String mobile, String password) {
        State.Account a = server.state.newAccount("mobile");
        a.mobile = mobile;
        a.pwdMd5 = State.md5(password);
        return a;
    }

    /** From the account login screen to the phone check for "forget", the number typed and a code asked for. */
    private static Activity verifyWithCode(String mobile) {
        AccountLoginActivity login = start(AccountLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class));
        login.findViewById(R.id.forgetTextView).performClick();
        Activity verify = follow(login);
        assertTrue(verify instanceof VerifyMobileActivity);
        ((EditText) verify.findViewById(R.id.phoneEditText)).setText(mobile);
        // tap finds the view in the phone-code layout that shows the send-code text and clicks it,
        // so a "forget" code is requested here. Callers then read that code or check that none was
        // recorded.
        tap(verify.findViewById(R.id.phoneCodeInputLayout), verify.getString(R.string.send_v_code2));
        return verify;
    }

    @Test
    public void forgottenPasswordIsResetAndSignsIn() {
        State.Account account = account("13711000011", "abc12345");
        Activity verify = verifyWithCode("13711000011");
        ((EditText) verify.findViewById(R.id.vCodeEditText)).setText(server.state.lastCode("13711000011", "forget").code);
        verify.findViewById(R.id.sure_txt).performClick();
        // Runs the work the click left pending, so the code check has finished before follow looks
        // for the started reset screen.
        settle();

        Activity reset = follow(verify);
        assertTrue(reset instanceof ResetPasswordActivity);
        ((EditText) reset.findViewById(R.id.newEditText)).setText("new12345");
        ((EditText) reset.findViewById(R.id.repeatEditText)).setText("new12345");
        reset.findViewById(R.id.finish_txt).performClick();
        settle();
        // The new hash lands on the same Account object the test holds, so the change is checked
        // on the server before any login is tried.
        assertEquals(State.md5("new12345"), account.pwdMd5);

        // Advances the main looper's clock by one second so work posted with a delay after the
        // reset runs; only then does follow find the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity login = follow(reset);
        assertTrue(login instanceof AccountLoginActivity);
        login.findViewById(R.id.checkbox).performClick();
        ((EditText) login.findViewById(R.id.accountEditText)).setText("13711000011");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("new12345");
        login.findViewById(R.id.loginButton).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The cached user id equals the seeded account's id, so the session belongs to that
        // account.
        assertEquals(account.id, Caches.getString(CacheKey.USER_ID));
    }

    /** A wrong code keeps the person on the phone check. */
    @Test
    public void wrongCodeStaysOnPhoneCheck() {
        account("13711000012", "abc12345");
        Activity verify = verifyWithCode("13711000012");
        ((EditText) verify.findViewById(R.id.vCodeEditText)).setText("999999x");
        verify.findViewById(R.id.sure_txt).performClick();
        settle();

        // The error appears in a dialog, and texts gathers every string under the dialog's decor
        // view.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("验证码错误"));
        // No started activity means the person is still on the phone check.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    /** A number with no account gets no code. */
    @Test
    public void unknownNumberGetsNoCode() {
        // No account holds this number, so the send-code tap ends in a toast.
        verifyWithCode("13711000013");
        assertEquals("该手机号还没有注册", ShadowToast.getTextOfLatestToast());
        // lastCode returns null because the server recorded no "forget" code for the unregistered
        // number.
        assertNull(server.state.lastCode("13711000013", "forget"));
    }
}
