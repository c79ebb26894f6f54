package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import survey.standin.State;

/**
 * The "Me" tab and its upgrade, wallet, coupon, ad-free, beans and survey
 * tiles, from the app's start as a returning signed-in user. Also holds the sign-in steps the
 * other user-centre tests share.
 */
public class UserCenterFragmentTest extends AppTestBase {

    /**
     * A returning user (agreement accepted earlier) with an account of their own on the server,
     * signed in with an SMS code as the login screen does: quickLogin, AppManager.saveLoginInfo,
     * then the session refresh.
     */
    public static State.Account signIn() {
        State.Account a;
        synchronized (server.state) {
            a = server.state.newAccount("mobile");
            a.mobile = "137" + server.state.digits(8);
        }
        signIn(a.mobile);
        return a;
    }

    /** Signs in the account holding this phone number (a new one is registered if none). */
    public static void signIn(String mobile) {
        Caches.put(CacheKey.APP_VERSION_CODE, 118);
        Caches.put(CacheKey.AGREEMENT_AGREED, true);
        Caches.put(CacheKey.PROTOCOL_VERSION, server.state.agreementVersion);
        HomeActivityTest.logIn(mobile);
        Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
            }
        });
        settle();
    }

    /** The code the server last sent to this phone or e-mail for this action. */
    public static String lastCode(String target, String action) {
        synchronized (server.state) {
            return server.state.lastCode(target, action).code;
        }
    }

    /** Home from the launcher, then the "Me" tab, as a person taps it. */
    public static HomeActivity meTab() {
        Activity launcher = start(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        HomeActivity home = (HomeActivity) follow(launcher);
        home.findViewById(R.id.me_page).performClick();
        settle();
        return home;
    }

    /** Starts the screen this intent names, as Android would. */
    public static Activity follow(Activity from, Intent next) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsProfileTierBalancesAndUnreadDot() {
        State.Account a = signIn();
        synchronized (server.state) {
            a.nickname = "Lin Mei";
            a.balance = 12.5;
            a.coupons = 3;
            a.rewards = 40;
            a.packageVersion = "advance_version";
        }
        HomeActivity home = meTab();

        assertEquals("Lin Mei", text(home, R.id.nameTextView));
        assertEquals("12.50", text(home, R.id.moneyTextView));
        assertEquals("3", text(home, R.id.couponTextView));
        assertEquals("40", text(home, R.id.beanTextView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.dataLayout).getVisibility());
        // An advanced account sees its benefits banner; the welcome message is still unread.
        assertEquals(home.getString(R.string.look_benefits), text(home, R.id.bannerText3));
        assertEquals(View.VISIBLE, home.findViewById(R.id.dot_unread).getVisibility());
    }

    @Test
    public void tilesOpenUpgradeWalletCouponAdFreeBeansAndSurveyPages() {
        signIn();
        HomeActivity home = meTab();
        String base = Api.getBaseUrl();

        String[][] tiles = {
                {"bannerText3", base + "/m/account/buy"},
                {"moneyLayout", base + "/m/account/wallet"},
                {"couponLayout", base + "/m/coupons/"},
                {"adLayout", base + "/m/account/buy"}, // a free account is sent to upgrade first
                {"beansLayout", base + "/m/beans/"},
                {"survey_view", base + "/m/survey/"},
        };
        for (String[] tile : tiles) {
            home.findViewById(home.getResources().getIdentifier(tile[0], "id", home.getPackageName())).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(tile[0], tile[1], next.getStringExtra(CommonWebActivity.URL_TAG));
            CommonWebActivity page = (CommonWebActivity) follow(home, next);
            String loaded = shadowOf(page.webView).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(tile[1]) && loaded.contains(CommonWebActivity.URL_PARAM));
            if (page instanceof BeanShopActivity) {
                assertTrue(shadowOf(page.webView).getReloadInvocations() > 0); // the shop reloads on every return
            }
        }
    }
}
