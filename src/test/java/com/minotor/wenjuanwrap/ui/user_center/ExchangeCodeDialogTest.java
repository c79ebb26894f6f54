/*
 * Tests redeeming exchange codes in ExchangeCodeDialog, reached from the "Me" tab after signing
 * in, checking both the server's account state and the dialog's views. Each test gets a dialog
 * through exchangeDialog and then calls redeem, which types a code, presses OK and settles so the
 * outcome can be asserted.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;

import org.junit.Test;

import survey.standin.State;

/** Redeem an exchange code from the "Me" tab. */
public class ExchangeCodeDialogTest extends AppTestBase {

    /**
     * Clicking exchangeCodeView starts the dialog activity; the instanceof check fails here, not
     * later, if the click opened something else.
     */
    private static Activity exchangeDialog() {
        HomeActivity home = UserCenterFragmentTest.meTab();
        home.findViewById(R.id.exchangeCodeView).performClick();
        Activity dialog = follow(home);
        assertTrue(dialog instanceof ExchangeCodeDialog);
        return dialog;
    }

    /**
     * settle runs last so the caller's assertions see what the OK click led to, including any
     * error dialog.
     */
    private static void redeem(Activity dialog, String code) {
        ((EditText) dialog.findViewById(R.id.codeEditText)).setText(code);
        dialog.findViewById(R.id.okButton).performClick();
        settle();
    }

    @Test
    public void redeemACodeForBeans() {
        State.Account a = UserCenterFragmentTest.signIn();
        int beans = a.rewards;
        Activity dialog = exchangeDialog();

        // The code is typed in lower case but recorded upper-cased in usedExchangeCodes, so the
        // case typed does not matter.
        redeem(dialog, "welcome2026");

        // This code adds 100 beans, and the dialog swaps exchangeLayout for resultLayout, whose
        // text names the amount.
        assertEquals(beans + 100, a.rewards);
        assertTrue(a.usedExchangeCodes.contains("WELCOME2026"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.exchangeLayout).getVisibility());
        assertTrue(((TextView) dialog.findViewById(R.id.resultTextView)).getText().toString().contains("100问卷豆"));
    }

    @Test
    public void unknownOrUsedCodeIsRefused() {
        State.Account a = UserCenterFragmentTest.signIn();
        Activity dialog = exchangeDialog();

        // An unknown code brings up a dialog with the refusal text.
        redeem(dialog, "NOSUCHCODE");
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("兑换码不存在"));

        // The first COUPON10 redemption succeeds; the coupon count is read only after it, so the
        // later equality shows the second attempt added nothing.
        redeem(dialog, "COUPON10");
        int coupons = a.coupons;
        Activity again = exchangeDialog();
        redeem(again, "COUPON10");
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("该兑换码已使用"));
        assertEquals(coupons, a.coupons);
        // After a refusal the entry layout stays visible so another code can be typed.
        assertEquals(View.VISIBLE, again.findViewById(R.id.exchangeLayout).getVisibility());
    }

    @Test
    public void emptyCodeAsksForOne() {
        UserCenterFragmentTest.signIn();
        Activity dialog = exchangeDialog();
        // A code of spaces only counts as empty and is answered with a dialog holding the
        // hint_exchange_code text.
        redeem(dialog, "  ");
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(dialog.getString(R.string.hint_exchange_code)));
    }
}
