/*
 * Reaches BindEmailActivity from the profile screen that UserInfoActivityTest opens. The same
 * screen binds an address when the account has none and unbinds when one is set, with the address
 * in phoneEditText. Codes are read from server state by lastCode, keyed by address and purpose
 * ("email_bind" or "email_unbind"). The third test counts the server's codes before and after a
 * submit with a bad address, to show the format check stops it before any request.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;

import org.junit.Test;

import survey.standin.State;

/** Bind and unbind the account's e-mail, from the profile screen. */
public class BindEmailActivityTest extends AppTestBase {

    private static Activity emailScreen() {
        UserInfoActivity info = UserInfoActivityTest.profile();
        info.findViewById(R.id.emailView).performClick();
        // follow returns the activity the profile screen started, and the instanceof check
        // confirms which one.
        Activity screen = follow(info);
        assertTrue(screen instanceof BindEmailActivity);
        return screen;
    }

    @Test
    public void bindEmailWithTheCodeSentToIt() {
        State.Account a = UserCenterFragmentTest.signIn();
        Activity bind = emailScreen();
        // The address is built from the account id, so it is unique to this account.
        String email = "mail" + a.id + "@example.com";

        ((EditText) bind.findViewById(R.id.phoneEditText)).setText(email);
        // settle lets the send request finish before the code is looked up.
        bind.findViewById(R.id.sendVCodeTextView).performClick();
        settle();
        ((EditText) bind.findViewById(R.id.vCodeEditText)).setText(UserCenterFragmentTest.lastCode(email, "email_bind"));
        bind.findViewById(R.id.actionButton).performClick();
        settle();

        // a is the account object in server state, so the bind shows up on it directly.
        assertEquals(email, a.email);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void unbindEmailWithTheCodeSentToIt() {
        State.Account a = UserCenterFragmentTest.signIn();
        String email = "old" + a.id + "@example.com";
        // The address is set under the lock on server.state before the screen opens, so the screen
        // starts in unbind mode.
        synchronized (server.state) {
            a.email = email;
        }
        Activity unbind = emailScreen();
        // The bound address is shown, locked.
        assertEquals(email, ((EditText) unbind.findViewById(R.id.phoneEditText)).getText().toString());
        // In unbind mode the bound address cannot be edited.
        assertFalse(unbind.findViewById(R.id.phoneEditText).isEnabled());

        unbind.findViewById(R.id.sendVCodeTextView).performClick();
        settle();
        ((EditText) unbind.findViewById(R.id.vCodeEditText)).setText(UserCenterFragmentTest.lastCode(email, "email_unbind"));
        unbind.findViewById(R.id.actionButton).performClick();
        settle();

        // After unbinding, the account's e-mail is null.
        assertNull(a.email);
        assertTrue(unbind.isFinishing());
    }

    @Test
    public void malformedAddressIsRejectedBeforeAnyRequest() {
        State.Account a = UserCenterFragmentTest.signIn();
        Activity bind = emailScreen();
        // This count is the baseline used to show that no code request was made.
        int codes = server.state.codes.size();

        ((EditText) bind.findViewById(R.id.phoneEditText)).setText("not-an-address");
        ((EditText) bind.findViewById(R.id.vCodeEditText)).setText("123456");
        bind.findViewById(R.id.actionButton).performClick();
        settle();

        TextView error = bind.findViewById(R.id.errorPhoneText);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(bind.getString(R.string.tip_email_format_error), error.getText().toString());
        assertNull(a.email);
        // An unchanged count means the submit sent no request for a code.
        assertEquals(codes, server.state.codes.size());
        assertFalse(bind.isFinishing());
    }
}
