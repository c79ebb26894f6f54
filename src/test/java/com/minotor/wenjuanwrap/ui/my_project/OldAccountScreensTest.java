/*
 * Starts each of these account screens directly with an explicit intent, then clicks through them.
 * It checks the result in the accounts held by server.state and in the local Caches values.
 * Accounts are created or edited under the server.state lock before the screen starts. The After
 * hook unlinks both third-party logins, so a merge made here does not leave a WeChat or QQ id
 * attached for later tests.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.user_center.AccountNameEditActivity;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;
import com.minotor.wenjuanwrap.ui.user_center.UserInfoActivityTest;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import survey.standin.State;

/**
 * The older account screens nothing in the app starts (UserCenterActivity,
 * AccountSafetyActivity with MergeThirdActivity, AccountNameEditActivity, MergeActivity), each
 * started as Android would start it.
 */
public class OldAccountScreensTest extends AppTestBase {

    private static Intent intent(Class<? extends Activity> cls) {
        // The intent names the class against the application context. MergeActivity's phone and
        // name extras are added to this intent afterwards.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The WeChat/QQ login of this machine is left to no account, for the tests that follow. */
    @After
    public void releaseThirdPartyLogins() {
        UserInfoActivityTest.freeThirdParty("weixin");
        UserInfoActivityTest.freeThirdParty("qq");
    }

    @Test
    public void oldUserCentreShowsTheNameAndItsMenu() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            // The nickname is changed after signIn, so the name the screen shows has to reflect
            // the account as it stands on the server.
            a.nickname = "Old Screen User";
        }
        UserCenterActivity centre = start(UserCenterActivity.class, intent(UserCenterActivity.class));
        assertEquals("Old Screen User", ((TextView) centre.findViewById(R.id.name_txt)).getText().toString());

        ListView menu = centre.findViewById(R.id.list);
        // The menu holds four rows. Clicking position 3, the last row, with id 3 must open
        // AppSettingActivity.
        assertEquals(4, menu.getAdapter().getCount());
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        assertTrue(follow(centre) instanceof AppSettingActivity);
    }

    @Test
    public void accountSafetyMergesAWeChatAccountThatLosesNothing() {
        // This is freed again before the new account is made, so the WeChat id set below belongs
        // to that account alone.
        UserInfoActivityTest.freeThirdParty("weixin");
        State.Account empty;
        synchronized (server.state) {
            empty = server.state.newAccount("weixin"); // signed up by WeChat once, nothing since
            // third maps a platform name to an array: index 0 holds the id, read back at the end,
            // and index 1 the shown name.
            empty.third.put("weixin", new String[]{UserInfoActivityTest.thirdId("weixin", "unionid"), "wx user"});
        }
        State.Account a = UserCenterFragmentTest.signIn();
        AccountSafetyActivity safety = start(AccountSafetyActivity.class, intent(AccountSafetyActivity.class));

        safety.findViewById(R.id.bind_wx_view).performClick();
        settle();
        // Binding WeChat while that id sits on another account leads to MergeThirdActivity, whose
        // detail text names 微信, rather than binding straight away.
        Activity merge = follow(safety);
        assertTrue(merge instanceof MergeThirdActivity);
        assertTrue(((TextView) merge.findViewById(R.id.detail_txt)).getText().toString().contains("微信"));
        merge.findViewById(R.id.accept_txt).performClick();
        settle();

        // Accepting moves the WeChat id to the signed-in account and closes the empty one. The
        // merge screen finishes with RESULT_OK and the BIND_WEIXIN cache flag is set.
        assertEquals(UserInfoActivityTest.thirdId("weixin", "unionid"), a.third.get("weixin")[0]);
        assertTrue(empty.closed);
        assertTrue(merge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(merge).getResultCode());
        assertTrue(Caches.getBoolean(CacheKey.BIND_WEIXIN, false));
    }

    @Test
    public void nameEditSavesTheNickname() {
        State.Account a = UserCenterFragmentTest.signIn();
        // The nickname is written to the NICK_NAME cache first. The edit box is then expected to
        // open holding that value.
        Caches.put(CacheKey.NICK_NAME, a.nickname);
        AccountNameEditActivity edit = start(AccountNameEditActivity.class, intent(AccountNameEditActivity.class));
        EditText name = edit.findViewById(R.id.name_edit);
        assertEquals(a.nickname, name.getText().toString());

        name.setText("");
        edit.findViewById(R.id.right_btn).performClick(); // save with nothing typed
        settle();
        // Saving an empty name shows a dialog with the name_hint text and keeps the screen open.
        // Only the later non-empty save finishes it.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(edit.getString(R.string.name_hint)));
        assertFalse(edit.isFinishing());

        name.setText("Harbour Light");
        edit.findViewById(R.id.right_btn).performClick();
        settle();
        assertEquals("Harbour Light", a.nickname);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void mergeActivityTakesOverTheOtherPhonesAccount() {
        State.Account b;
        State.Project hers;
        synchronized (server.state) {
            b = server.state.newAccount("mobile");
            // The number is "133" followed by 8 random digits, 11 digits in all.
            b.mobile = "133" + server.state.digits(8);
            hers = server.state.newProject(b, "Book club poll", "vote");
        }
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            // The signed-in account is left without a phone, so taking over b gives it b's number.
            a.mobile = null;
        }
        Intent intent = intent(MergeActivity.class);
        intent.putExtra(MergeActivity.MOBILE_TAG, b.mobile);
        intent.putExtra(MergeActivity.NAME_TAG, b.nickname);
        MergeActivity merge = start(MergeActivity.class, intent);
        assertTrue(((TextView) merge.findViewById(R.id.detail_txt)).getText().toString().contains(b.nickname));
        // The number is read before the merge runs, so the check compares against what b held when
        // the screen opened.
        String phone = b.mobile;

        merge.findViewById(R.id.accept_txt).performClick();
        settle();
        // Advancing the main looper by 1100 ms runs work posted with a delay up to that long
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(phone, a.mobile);
        // Taking over moves b's project to the signed-in account and closes b. Home is then opened
        // with INTENT_ACTION "to_list".
        assertEquals(a.id, hers.ownerId);
        assertTrue(b.closed);
        Intent home = shadowOf(merge).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("to_list", home.getStringExtra(HomeActivity.INTENT_ACTION));
    }

    @Test
    public void mergeActivityDeclinedSwitchesToTheOtherAccount() {
        // b signs in first and a second, so a is the current account and b plays the account used
        // earlier on this phone.
        State.Account b = UserCenterFragmentTest.signIn(); // the other account signed in on this phone before
        State.Account a = UserCenterFragmentTest.signIn();
        Intent intent = intent(MergeActivity.class);
        intent.putExtra(MergeActivity.MOBILE_TAG, b.mobile);
        intent.putExtra(MergeActivity.NAME_TAG, b.nickname);
        MergeActivity merge = start(MergeActivity.class, intent);

        merge.findViewById(R.id.dont_accept_txt).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // Declining makes b the cached USER_ID and leaves b open, instead of merging it away.
        assertEquals(b.id, Caches.getString(CacheKey.USER_ID));
        assertFalse(b.closed);
        assertEquals(HomeActivity.class.getName(), shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
    }
}
