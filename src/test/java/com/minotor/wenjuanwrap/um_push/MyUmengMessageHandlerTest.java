/*
 * Checks push registration and display. signedInWithPush signs in and runs MyApplication.initSDKs
 * so the PushAgent gets a token and the user's alias. Messages then reach it through sendToAlias
 * or deliver, or as a Meizu broadcast to the app's own package. shown reads every notification
 * posted to the NotificationManager, and drawn inflates a custom content view to read its texts.
 * The alias is the MD5 of the account id, and after logout a push to it is refused and no
 * notification is added.
 */
package com.minotor.wenjuanwrap.um_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.MD5Util;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import survey.standin.State;

/**
 * Push registration and the alias of the signed-in user, showing a push (with the custom layout
 * for builder_id 1), and a Meizu-channel push through the Meizu receiver.
 * A push arrives the way the push stand-in hands it to the app's handlers.
 */
public class MyUmengMessageHandlerTest extends AppTestBase {

    /**
     * A returning signed-in user whose app has started its SDKs (agreement stored), as
     * MyApplication does at start-up: push registered, handlers set.
     */
    static State.Account signedInWithPush() {
        State.Account a = UserCenterFragmentTest.signIn();
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDKs();
        settle();
        return a;
    }

    static PushAgent push() {
        return PushAgent.getInstance(RuntimeEnvironment.getApplication());
    }

    static UMessage message(String title, String text, int builderId) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = text;
        // The ticker is set to the title, and the builder-one test expects it as the
        // notification's tickerText.
        msg.ticker = title;
        // builder_id selects the layout: 1 gives the app's own notification_view, while 0 gives
        // the plain notification.
        msg.builder_id = builderId;
        return msg;
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The texts of a notification's custom layout, as the notification shade draws it. */
    private static List<String> drawn(Notification n) {
        Context context = RuntimeEnvironment.getApplication();
        // RemoteViews.apply inflates the layout under a throwaway parent, so texts can read what
        // would be drawn, in layout order.
        View view = n.contentView.apply(context, new FrameLayout(context));
        return texts(view);
    }

    @Test
    public void signedInUsersAliasReceivesPushesUntilLogout() {
        State.Account a = signedInWithPush();
        // Registration must have stored a non-empty push token in the cache.
        assertFalse(Caches.getString(CacheKey.PUSH_TOKEN).isEmpty());
        String alias = MD5Util.getMD5String(a.id);

        // sendToAlias returns true when the alias is registered and the message is handed to the
        // app.
        assertTrue(push().sendToAlias(alias, "wenjuan", message("审核结果通知", "您的项目已通过审核", 1)));
        settle();
        assertEquals(1, shown().size());

        AppManager.logout();
        settle();
        // Logout drops the alias, so this send returns false.
        assertFalse(push().sendToAlias(alias, "wenjuan", message("新的答卷", "收到了新的答卷", 1)));
        settle();
        // The count stays at one, so nothing new is shown after logout.
        assertEquals(1, shown().size());
    }

    @Test
    public void builderOneUsesTheAppsOwnLayout() {
        signedInWithPush();
        push().deliver(message("新的答卷", "《Canteen survey》收到了新的答卷", 1));
        settle();

        Notification n = shown().get(0);
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
        List<String> texts = drawn(n);
        assertEquals("新的答卷", texts.get(0));
        assertEquals("《Canteen survey》收到了新的答卷", texts.get(1));
        assertEquals("新的答卷", n.tickerText.toString());
        // FLAG_AUTO_CANCEL makes the notification go away when it is tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void otherBuildersUseThePlainNotification() {
        signedInWithPush();
        push().deliver(message("活动通知", "春季活动开始了", 0));
        settle();

        Notification n = shown().get(0);
        // A builder other than 1 sets no custom view; title and text are read from the standard
        // extras instead.
        assertNull(n.contentView);
        assertEquals("活动通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("春季活动开始了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void meizuChannelPushIsShownByTheApp() {
        signedInWithPush();
        // The body is the same push JSON shape MipushActivity receives, with builder_id 1, so the
        // custom layout is expected.
        Intent meizu = new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("body", "{\"display_type\":\"notification\",\"body\":{\"title\":\"新的答卷\",\"text\":\"收到了新的答卷\","
                        + "\"ticker\":\"新的答卷\",\"builder_id\":1},\"extra\":{\"type\":\"4\"}}");
        RuntimeEnvironment.getApplication().sendBroadcast(meizu);
        settle();

        Notification n = shown().get(0);
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
        assertEquals("收到了新的答卷", drawn(n).get(1));
    }

    @Test
    public void aMeizuBroadcastWithoutAMessageShowsNothing() {
        signedInWithPush();
        // The broadcast carries only a registerId and no body, and must post no notification.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("registerId", "mz-1"));
        settle();
        assertTrue(shown().isEmpty());
    }
}
