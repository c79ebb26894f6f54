/*
 * Tests the password screens reached from the profile's password row: setting a first password,
 * changing one, and resetting a forgotten one after an SMS code. passwordRow opens whichever
 * screen the account calls for, type fills a field, and waitASecond lets the success message time
 * out. Each test compares the account's stored password hash on the server with State.md5 of the
 * expected password and checks where the screen goes next.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;

import java.time.Duration;

import survey.standin.State;

/**
 * Set a first password, change it, or reset a forgotten one with an SMS code, from the
 * profile's password row.
 */
public class PasswordScreensTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The success message stays a second before the screen moves on. */
    private static void waitASecond() {
        // 1100 ms covers the one-second delay with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    /**
     * The account's password decides the screen: with none set the row opens SetPasswordActivity,
     * with one set it opens ModifyPasswordActivity.
     */
    private static Activity passwordRow() {
        UserInfoActivity info = UserInfoActivityTest.profile();
        info.findViewById(R.id.passwordView).performClick();
        return follow(info);
    }

    @Test
    public void setAFirstPassword() {
        State.Account a = UserCenterFragmentTest.signIn();
        Activity set = passwordRow();
        assertTrue(set instanceof SetPasswordActivity);

        type(set, R.id.newEditText, "Garden2026");
        type(set, R.id.repeatEditText, "Garden2026");
        set.findViewById(R.id.finish_txt).performClick();
        settle();
        // The server stores only the MD5 of the new password.
        assertEquals(State.md5("Garden2026"), a.pwdMd5);
        waitASecond();
        assertTrue(set.isFinishing());
    }

    @Test
    public void changeThePasswordAndSignInAgain() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            a.pwdMd5 = State.md5("Garden2026");
        }
        Activity modify = passwordRow();
        assertTrue(modify instanceof ModifyPasswordActivity);

        type(modify, R.id.oldEditText, "Garden2026");
        type(modify, R.id.newEditText, "River2027x");
        type(modify, R.id.repeatEditText, "River2027x");
        modify.findViewById(R.id.finish_txt).performClick();
        settle();
        assertEquals(State.md5("River2027x"), a.pwdMd5);
        waitASecond();

        // After a change the cached token is cleared and the screen moves on to LoginActivity, so
        // the user must sign in again.
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
        assertTrue(follow(modify) instanceof LoginActivity);
    }

    @Test
    public void resetAForgottenOldPasswordWithAnSmsCode() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            a.pwdMd5 = State.md5("Forgotten1");
        }
        Activity modify = passwordRow();
        modify.findViewById(R.id.forget_password_text).performClick();
        Activity verify = follow(modify);
        assertTrue(verify instanceof VerifyMobileActivity);

        verify.findViewById(R.id.sendVCodeTextView).performClick(); // the bound number is filled in
        settle();
        // The code is the last one sent to the bound number for the "forget" purpose.
        type(verify, R.id.vCodeEditText, UserCenterFragmentTest.lastCode(a.mobile, "forget"));
        verify.findViewById(R.id.sure_txt).performClick();
        settle();
        Activity reset = follow(verify);
        assertTrue(reset instanceof ResetPasswordActivity);

        type(reset, R.id.newEditText, "Meadow2028");
        type(reset, R.id.repeatEditText, "Meadow2028");
        reset.findViewById(R.id.finish_txt).performClick();
        settle();
        assertEquals(State.md5("Meadow2028"), a.pwdMd5);
        waitASecond();
        // After a reset the screen goes straight to LoginActivity.
        assertTrue(follow(reset) instanceof LoginActivity);
    }

    @Test
    public void digitsOnlyPasswordIsRefusedBeforeAnyRequest() {
        State.Account a = UserCenterFragmentTest.signIn();
        Activity set = passwordRow();

        // Eight digits fit the length but have no letters or symbols, so the check runs in the app
        // and no hash is ever stored.
        type(set, R.id.newEditText, "12345678");
        type(set, R.id.repeatEditText, "12345678");
        set.findViewById(R.id.finish_txt).performClick();
        settle();

        assertNull(a.pwdMd5);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("请设置包含数字、字母和符号的8~20位密码"));
    }

    @Test
    public void wrongOldPasswordKeepsThePassword() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            a.pwdMd5 = State.md5("Garden2026");
        }
        Activity modify = passwordRow();
        type(modify, R.id.oldEditText, "Garden2025");
        type(modify, R.id.newEditText, "River2027x");
        type(modify, R.id.repeatEditText, "River2027x");
        modify.findViewById(R.id.finish_txt).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        // A wrong old password leaves the stored hash unchanged and a dialog reports the error.
        assertEquals(State.md5("Garden2026"), a.pwdMd5);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("原密码错误"));
    }
}
