/*
 * Walks the app's start the way a user meets it, from the manifest's launch intent through the
 * guide to the login screen and its consent dialog. Most tests begin with launch(), then move from
 * screen to screen with follow() and press buttons by their visible text with tap(). Consent state
 * is then checked in Caches, in MyApplication's SDK flag and in the push token. The last test
 * changes the agreement version in the shared server state and puts it back in a finally block.
 */
package com.minotor.wenjuanwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The app's start as a person meets it: the manifest's launcher, the
 * first-run guide, and the consent dialog on the login screen.
 */
public class StartTest extends AppTestBase {

    /** Starts the app as Android does, from the manifest's launcher, and returns the screen it routes to. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the package manager, not built by hand, so the test fails if
        // the manifest's launcher entry changes.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        Activity launcher = start(LauncherActivity.class, intent);
        // The launcher only routes and closes itself, so the screen worth returning is the one it
        // went on to start.
        assertTrue(launcher.isFinishing());
        return follow(launcher);
    }

    /**
     * Looks up resource strings, so the assertions follow the app's own text rather than copies of
     * it.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A first run shows the guide; its button leads to login, which asks for consent. */
    @Test
    public void firstRunShowsGuideThenLoginWithAgreementDialog() {
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        View root = guide.getWindow().getDecorView();
        assertTrue(texts(root).contains("满足你更多的业务场景"));

        tap(root, "跳过");

        assertTrue(guide.isFinishing());
        Activity login = follow(guide);
        assertTrue(login instanceof LoginActivity);
        // The guide hands login a needUpdate flag of true, and the second launch in the agreeing
        // test checks the same flag.
        assertTrue(login.getIntent().getBooleanExtra("needUpdate", false));
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        List<String> dialogTexts = texts(dialog.getWindow().getDecorView());
        // The collected dialog texts serve as the failure message, so a failing run shows what the
        // dialog did contain.
        assertTrue(dialogTexts.toString(), dialogTexts.contains(str(R.string.protocol_service)));
        assertTrue(dialogTexts.contains(str(R.string.agree_and_goon)));
        assertTrue(dialogTexts.contains(str(R.string.disagree)));
    }

    /** 1.2: the guide's three pages, its dots and the last page's enter button. */
    @Test
    public void guidePagesEndInEnterButton() {
        Activity guide = launch();
        ViewPager pager = guide.findViewById(R.id.pager);
        TextView btn = guide.findViewById(R.id.btn);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(str(R.string.skip), btn.getText().toString());
        // Before the last page the button shows the skip text in the colorTexBA color, and on the
        // third page it turns into the enter button in white.
        assertEquals(guide.getColor(R.color.colorTexBA), btn.getCurrentTextColor());

        pager.setCurrentItem(1);
        // Lets the page change finish and its callbacks run before the button and page texts are
        // read.
        settle();
        assertTrue(texts(pager).contains("多种渠道收集、分享"));
        assertEquals(str(R.string.skip), btn.getText().toString());
        pager.setCurrentItem(2);
        settle();
        assertTrue(texts(pager).contains("随时随地监控数据"));
        assertEquals(str(R.string.enter_app), btn.getText().toString());
        assertEquals(guide.getColor(R.color.white), btn.getCurrentTextColor());

        tap(guide.getWindow().getDecorView(), str(R.string.enter_app));
        assertTrue(follow(guide) instanceof LoginActivity);
    }

    /** 1.1 and 1.3: agreeing stores the consent, starts the SDKs (push registers), and later starts skip guide and dialog. */
    @Test
    public void agreeingStoresConsentAndStartsSdks() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Activity guide = launch();
        // The SDKs stay off until consent is given, even with the guide on screen.
        assertFalse(app.isSdkInited());
        tap(guide.getWindow().getDecorView(), "跳过");
        Activity login = follow(guide);

        tap(shownDialog().getWindow().getDecorView(), str(R.string.agree_and_goon));

        assertTrue(Caches.getBoolean(CacheKey.AGREEMENT_AGREED, false));
        // The stored agreement version must match the one the server currently publishes, so a
        // later version bump can trigger a new request for consent.
        assertEquals(server.state.agreementVersion, Caches.getInt(CacheKey.PROTOCOL_VERSION, 0));
        assertEquals(118, Caches.getInt(CacheKey.APP_VERSION_CODE, 0));
        assertTrue(app.isSdkInited());
        assertFalse(Caches.getString(CacheKey.PUSH_TOKEN).isEmpty());
        // Agreeing leaves the person on the login screen, which is not closed.
        assertFalse(login.isFinishing());

        // A second launch after consent skips the guide and goes straight to login. Either no
        // dialog is showing, or the one showing is not the consent dialog.
        Activity next = launch();
        assertTrue(next instanceof LoginActivity);
        assertTrue(next.getIntent().getBooleanExtra("needUpdate", false));
        Dialog dialog = shownDialog();
        assertTrue(dialog == null || !texts(dialog.getWindow().getDecorView()).contains(str(R.string.agree_and_goon)));
    }

    /** 1.3: refusing asks again; "read again" shows the consent dialog again, "exit" closes login unconsented. */
    @Test
    public void refusingAsksAgainThenExits() {
        Activity guide = launch();
        tap(guide.getWindow().getDecorView(), "跳过");
        Activity login = follow(guide);

        tap(shownDialog().getWindow().getDecorView(), str(R.string.disagree));
        // Refusing once does not close anything; a second dialog asks whether to read the
        // agreement again.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(str(R.string.need_agree_title)));
        tap(shownDialog().getWindow().getDecorView(), str(R.string.need_agree_yes));
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(str(R.string.agree_and_goon)));

        tap(shownDialog().getWindow().getDecorView(), str(R.string.disagree));
        // Choosing to exit from the ask-again dialog closes login. None of the consent values are
        // stored and the push token stays unset.
        tap(shownDialog().getWindow().getDecorView(), str(R.string.need_agree_no));

        assertTrue(login.isFinishing());
        assertFalse(Caches.getBoolean(CacheKey.AGREEMENT_AGREED, false));
        assertEquals(0, Caches.getInt(CacheKey.APP_VERSION_CODE, 0));
        assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).isSdkInited());
        assertNull(Caches.get(CacheKey.PUSH_TOKEN));
    }

    /** 1.3: home asks again when the service publishes a new agreement; refusing twice logs out and closes home. */
    @Test
    public void homeAsksForNewAgreementAndRefusalLogsOut() {
        LoginActivityTest.agreedLogin();
        AccountLoginActivityTest.account("13711000021", "abc12345");
        AccountLoginActivity screen = AccountLoginActivityTest.open();
        AccountLoginActivityTest.password(screen, "13711000021", "abc12345");
        // Raised after the login has agreed to version 1, so home sees a newer agreement than the
        // one stored and asks again.
        server.state.agreementVersion = 2;
        try {
            Activity home = follow(screen);
            assertTrue(home instanceof HomeActivity);
            Dialog consent = dialogWith(str(R.string.agree_and_goon));
            assertNotNull(consent);

            tap(consent.getWindow().getDecorView(), str(R.string.disagree));
            // The ask-again dialog is found by its exit button's text, because the consent dialog
            // may still be in the shown list.
            tap(dialogWith(str(R.string.need_agree_no)).getWindow().getDecorView(), str(R.string.need_agree_no));

            assertTrue(home.isFinishing());
            // A refusal on home signs the person out by leaving an empty token, and the stored
            // agreement version stays at the old 1.
            assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
            assertEquals(1, Caches.getInt(CacheKey.PROTOCOL_VERSION, 0));
        } finally {
            // Runs even when an assertion fails, so the shared server state returns to version 1
            // for the tests that follow.
            server.state.agreementVersion = 1;
        }
    }

    /**
     * Scans every dialog Robolectric has recorded as shown and skips those no longer showing. It
     * returns the first one whose view tree holds the text, or null if none does.
     */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }
}
