/*
 * Drives the phone-binding screens against the shared server state and checks the account record
 * there, not just the UI. Each test signs in and shapes the account under the state's lock: no
 * phone leads from the profile to the bind screen, a phone leads to verification first, and an
 * email lets the phone be removed. Codes are typed by reading the code the server recorded for a
 * number and an action ("bind", "change" or "unbind"). enterPhoneAndCode and freshMobile are
 * shared helpers; the bind helper stops short of confirming so each test presses sure_txt itself.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;
import com.minotor.wenjuanwrap.ui.user_center.UserInfoActivity;
import com.minotor.wenjuanwrap.ui.user_center.UserInfoActivityTest;
import com.minotor.wenjuanwrap.ui.user_center.VerifyMobileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import survey.standin.State;

/**
 * Bind, change and unbind the account's phone, from the profile screen (unbind from its
 * screen started as Android would: nothing in the app starts it for unbinding), and the cannot-merge
 * screen when the number belongs to another account.
 */
public class BindAndUnBindMobileActivityTest extends AppTestBase {

    /** Types a number, asks for a code, and types what the SMS said. */
    static void enterPhoneAndCode(Activity screen, String mobile, String action) {
        ((EditText) screen.findViewById(R.id.phoneEditText)).setText(mobile);
        // The code is requested only after the number is in the field; settle() lets the send
        // finish so lastCode can find the code for this number and action.
        screen.findViewById(R.id.sendVCodeTextView).performClick();
        settle();
        ((EditText) screen.findViewById(R.id.vCodeEditText)).setText(UserCenterFragmentTest.lastCode(mobile, action));
    }

    /**
     * Builds an 11-digit number, "136" plus eight digits from server.state, taken under the same
     * lock the tests hold when touching server.state.
     */
    private static String freshMobile() {
        synchronized (server.state) {
            return "136" + server.state.digits(8);
        }
    }

    @Test
    public void bindPhoneFromProfile() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            // With no phone, the profile's phone row must open the bind screen rather than
            // verification.
            a.mobile = null; // signed up through WeChat, say: no phone yet
        }
        UserInfoActivity info = UserInfoActivityTest.profile();
        info.findViewById(R.id.phoneView).performClick();
        // follow returns the activity the profile screen started.
        Activity bind = follow(info);
        assertTrue(bind instanceof BindAndUnBindMobileActivity);

        String mobile = freshMobile();
        enterPhoneAndCode(bind, mobile, "bind");
        bind.findViewById(R.id.sure_txt).performClick();
        settle();

        // The number is checked on the server account; the screen must also finish and report
        // RESULT_OK to its caller.
        assertEquals(mobile, a.mobile);
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    @Test
    public void changePhoneAfterVerifyingTheOldOne() {
        State.Account a = UserCenterFragmentTest.signIn();
        // For an old number 13612345678 the field must read 136****5678: the first three digits,
        // four stars, then everything from index 7, with spaces stripped before comparing.
        String old = a.mobile;
        UserInfoActivity info = UserInfoActivityTest.profile();
        info.findViewById(R.id.phoneView).performClick();
        Activity verify = follow(info);
        assertTrue(verify instanceof VerifyMobileActivity);

        // The old number is shown masked and locked; the code goes to it.
        assertEquals(old.substring(0, 3) + "****" + old.substring(7),
                ((EditText) verify.findViewById(R.id.phoneEditText)).getText().toString().replace(" ", ""));
        // No number is typed here: the code is looked up under the old number and action "change".
        verify.findViewById(R.id.sendVCodeTextView).performClick();
        settle();
        ((EditText) verify.findViewById(R.id.vCodeEditText)).setText(UserCenterFragmentTest.lastCode(old, "change"));
        verify.findViewById(R.id.sure_txt).performClick();
        settle();

        // Passing verification opens the bind screen, whose code for the new number also uses
        // action "change".
        Activity second = follow(verify);
        assertTrue(second instanceof BindAndUnBindMobileActivity);
        String fresh = freshMobile();
        enterPhoneAndCode(second, fresh, "change");
        second.findViewById(R.id.sure_txt).performClick();
        settle();

        assertEquals(fresh, a.mobile);
        assertTrue(second.isFinishing());
    }

    @Test
    public void unbindPhoneWhenAnotherLoginRemains() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            // An email gives the account a login other than the phone.
            a.email = "unbind" + a.id + "@example.com";
        }
        UserInfoActivityTest.profile(); // caches the phone as the app does
        // The screen is started directly with ACTION_UNBIND under the extra key "action".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAndUnBindMobileActivity.class);
        intent.putExtra("action", BindAndUnBindMobileActivity.ACTION_UNBIND);
        BindAndUnBindMobileActivity unbind = start(BindAndUnBindMobileActivity.class, intent);

        String mobile = a.mobile;
        unbind.findViewById(R.id.sendVCodeTextView).performClick();
        settle();
        ((EditText) unbind.findViewById(R.id.vCodeEditText)).setText(UserCenterFragmentTest.lastCode(mobile, "unbind"));
        unbind.findViewById(R.id.sure_txt).performClick();
        settle();

        // Unbinding leaves the server account's phone null.
        assertNull(a.mobile);
        assertTrue(unbind.isFinishing());
    }

    @Test
    public void wrongCodeLeavesThePhoneUnbound() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            a.mobile = null;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAndUnBindMobileActivity.class);
        intent.putExtra("action", BindAndUnBindMobileActivity.ACTION_BIND);
        BindAndUnBindMobileActivity bind = start(BindAndUnBindMobileActivity.class, intent);
        String mobile = freshMobile();
        enterPhoneAndCode(bind, mobile, "bind");
        EditText code = bind.findViewById(R.id.vCodeEditText);
        // Enters whichever of 000000 and 111111 differs from the real code, so the code is wrong
        // whatever the server sent.
        code.setText(code.getText().toString().equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.sure_txt).performClick();
        settle();

        assertNull(a.mobile);
        assertTrue(!bind.isFinishing());
        // String.valueOf turns a missing toast into "null", so that case fails the check instead
        // of throwing.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("验证码错误"));
    }

    @Test
    public void numberOfAnotherAccountShowsCannotMerge() {
        String taken = freshMobile();
        synchronized (server.state) {
            // A different account holds the number first, so binding it to the signed-in account
            // conflicts.
            State.Account other = server.state.newAccount("mobile");
            other.mobile = taken;
        }
        State.Account a = UserCenterFragmentTest.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAndUnBindMobileActivity.class);
        intent.putExtra("action", BindAndUnBindMobileActivity.ACTION_BIND);
        BindAndUnBindMobileActivity bind = start(BindAndUnBindMobileActivity.class, intent);
        enterPhoneAndCode(bind, taken, "bind");
        bind.findViewById(R.id.sure_txt).performClick();
        settle();

        // The number stays off the signed-in account, and the cannot-merge screen shows it masked,
        // e.g. 13612345678 as 136****5678.
        assertTrue(!taken.equals(a.mobile));
        Activity cant = follow(bind);
        assertTrue(cant instanceof CantMergeActivity);
        assertTrue(texts(cant.getWindow().getDecorView()).toString().contains(taken.substring(0, 3) + "****" + taken.substring(7)));
    }
}
