/*
 * Covers the profile screen reached from the Me tab: its rows, the nickname dialog, and WeChat and
 * QQ binding, merging and unbinding. Accounts and their third-party logins live in one server
 * state that every test shares. UserCenterFragmentTest's signIn and meTab bring up a signed-in
 * home screen, and profile taps the name to open the profile. thirdId computes the union id the
 * client on this machine reports, so assertions can compare it with account.third. Because another
 * account may already hold that id, the binding tests clear it from every account first, and again
 * after each test.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.CantMergeThirdActivity;
import com.minotor.wenjuanwrap.ui.my_project.MergeThirdActivity;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import survey.standin.State;

/**
 * The profile overview, changing the nickname, and binding and unbinding WeChat or QQ,
 * from the "Me" tab.
 */
public class UserInfoActivityTest extends AppTestBase {

    /** What a row of the profile shows: its value, or its hint when it has none. */
    static String row(Activity a, int id) {
        TextView desc = ((UserCenterItem) a.findViewById(id)).getDescTextView();
        // A row with no value shows its hint instead. String.valueOf turns a missing hint into the
        // text "null" rather than throwing.
        return desc.getText().length() > 0 ? desc.getText().toString() : String.valueOf(desc.getHint());
    }

    /** The profile screen, opened by tapping the name on the "Me" tab. */
    public static UserInfoActivity profile() {
        HomeActivity home = UserCenterFragmentTest.meTab();
        home.findViewById(R.id.nameTextView).performClick();
        // follow picks up the activity the name tap started and returns it, cast to the profile
        // screen.
        return (UserInfoActivity) follow(home);
    }

    /** The id the WeChat (or QQ) client of this machine reports, as the share stand-in derives it. */
    public static String thirdId(String platform, String kind) {
        // The seed joins platform, kind and the user.name property, for example "qq:unionid:"
        // followed by the login name. It falls back to "user" when that property is unset.
        String seed = platform + ":" + kind + ":" + System.getProperty("user.name", "user");
        // nameUUIDFromBytes hashes the seed into a name-based UUID, and dropping the dashes leaves
        // 32 hex characters. The same inputs always give the same id, so tests can predict what a
        // bind stores.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** No other account holds this machine's WeChat/QQ login (tests share one server). */
    public static void freeThirdParty(String source) {
        // Synchronizes on the shared state, as the other helpers do, while walking every account.
        synchronized (server.state) {
            // Removing a key an account lacks leaves its map unchanged, so this may be called any
            // number of times.
            for (State.Account other : server.state.accounts.values()) other.third.remove(source);
        }
    }

    /** The WeChat/QQ login of this machine is left to no account, for the tests that follow. */
    @After
    public void releaseThirdPartyLogins() {
        // Runs after every test, so a binding made here cannot send a later test into the merge
        // flow.
        UserInfoActivityTest.freeThirdParty("weixin");
        UserInfoActivityTest.freeThirdParty("qq");
    }

    @Test
    public void profileShowsAccountRows() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            a.nickname = "Zhou Qi";
            a.email = "zq@example.com";
            // Only the hash is stored; the password row is expected to show the already-set text,
            // never the password.
            a.pwdMd5 = State.md5("Secret#2026");
        }
        UserInfoActivity info = profile();

        assertEquals(a.username, row(info, R.id.name_view));
        assertEquals("Zhou Qi", row(info, R.id.nickNameView));
        assertEquals("zq@example.com", row(info, R.id.emailView));
        // Masks the middle digits. For 13712345678, substring(0, 3) gives 137 and substring(7)
        // gives 5678, so the row reads 137****5678.
        assertEquals(a.mobile.substring(0, 3) + "****" + a.mobile.substring(7), row(info, R.id.phoneView));
        assertEquals(info.getString(R.string.already_set), row(info, R.id.passwordView));
        // signIn creates a fresh account with nothing in third, so both binding rows show the
        // not-bound text.
        assertEquals(info.getString(R.string.not_bind), row(info, R.id.bind_wx_view));
        assertEquals(info.getString(R.string.not_bind), row(info, R.id.bind_qq_view));
    }

    @Test
    public void changeNicknameInTheDialog() {
        State.Account a = UserCenterFragmentTest.signIn();
        UserInfoActivity info = profile();
        info.findViewById(R.id.nickNameView).performClick();
        Activity dialog = follow(info);
        assertTrue(dialog instanceof EditNameDialog);

        ((EditText) dialog.findViewById(R.id.nameEditText)).setText("  Blue Heron ");
        dialog.findViewById(R.id.okTextView).performClick();
        settle();

        // The nickname is stored trimmed: "  Blue Heron " is saved as "Blue Heron".
        assertEquals("Blue Heron", a.nickname);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog returns RESULT_OK with the modify flag set to true in its result intent.
        assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("can_modify_nickname", false));
    }

    @Test
    public void emptyNicknameClosesWithoutARequest() {
        State.Account a = UserCenterFragmentTest.signIn();
        String before = a.nickname;
        // Starts the dialog directly with the modify flag, skipping the profile screen, since no
        // request is expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNameDialog.class);
        intent.putExtra("can_modify_nickname", true);
        EditNameDialog dialog = start(EditNameDialog.class, intent);
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText("   ");
        dialog.findViewById(R.id.okTextView).performClick();
        settle();

        assertTrue(dialog.isFinishing());
        assertEquals(before, a.nickname);
        // A blank name closes the dialog without setting a result intent, and the nickname on the
        // server is unchanged.
        assertNull(shadowOf(dialog).getResultIntent());
    }

    @Test
    public void bindThenUnbindWeChatAndBindQq() {
        // Clears both ids from every account first, so a binding left on some other account cannot
        // turn this bind into a merge.
        freeThirdParty("weixin");
        freeThirdParty("qq");
        State.Account a = UserCenterFragmentTest.signIn();
        UserInfoActivity info = profile();

        info.findViewById(R.id.bind_wx_view).performClick(); // WeChat authorises, the app binds
        settle();
        // The bound entry is an array whose first element is the union id.
        assertEquals(thirdId("weixin", "unionid"), a.third.get("weixin")[0]);
        // After binding, the row shows the user.name property, the same name the client reports.
        assertEquals(System.getProperty("user.name", "user"), row(info, R.id.bind_wx_view));

        info.findViewById(R.id.bind_qq_view).performClick();
        settle();
        assertEquals(thirdId("qq", "unionid"), a.third.get("qq")[0]);

        info.findViewById(R.id.bind_wx_view).performClick(); // bound: asks before unbinding
        // Unbinding waits for the confirm button in the dialog; tap clicks the view carrying that
        // text.
        tap(shownDialog().getWindow().getDecorView(), info.getString(R.string.unbind_sure));
        assertFalse(a.third.containsKey("weixin"));
        assertEquals(info.getString(R.string.not_bind), row(info, R.id.bind_wx_view));
    }

    @Test
    public void weChatOfAnotherAccountCannotBeMerged() {
        freeThirdParty("weixin");
        synchronized (server.state) {
            State.Account other = server.state.newAccount("weixin");
            other.mobile = "135" + server.state.digits(8);
            // Another account with its own mobile number already holds this machine's WeChat id.
            // Binding it to the signed-in account must then stop on the can't-merge screen.
            other.third.put("weixin", new String[]{thirdId("weixin", "unionid"), "someone"});
        }
        State.Account a = UserCenterFragmentTest.signIn();
        UserInfoActivity info = profile();

        info.findViewById(R.id.bind_wx_view).performClick();
        settle();

        assertFalse(a.third.containsKey("weixin"));
        Activity cant = follow(info);
        assertTrue(cant instanceof CantMergeThirdActivity);
        // The screen's text has to mention the platform that could not be merged.
        assertTrue(texts(cant.getWindow().getDecorView()).toString().contains("微信"));
    }

    @Test
    public void weChatOfAnAccountThatLosesNothingIsMerged() {
        freeThirdParty("weixin");
        synchronized (server.state) {
            State.Account empty = server.state.newAccount("weixin");
            // This account has no mobile number, only the WeChat id, so the bind leads to the
            // merge screen instead of the can't-merge one.
            empty.third.put("weixin", new String[]{thirdId("weixin", "unionid"), "wx user"});
        }
        State.Account a = UserCenterFragmentTest.signIn();
        UserInfoActivity info = profile();

        info.findViewById(R.id.bind_wx_view).performClick();
        settle();
        Activity merge = follow(info);
        assertTrue(merge instanceof MergeThirdActivity);
        merge.findViewById(R.id.accept_txt).performClick();
        settle();
        assertEquals(thirdId("weixin", "unionid"), a.third.get("weixin")[0]);
        // Robolectric passes a result between activities only when asked. The merge screen's
        // result code is handed back to the profile here, and the profile then shows its success
        // dialog.
        shadowOf(info).receiveResult(merge.getIntent(), shadowOf(merge).getResultCode(), null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(info.getString(R.string.bind_success)));
    }
}
