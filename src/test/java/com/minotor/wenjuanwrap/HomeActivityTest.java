/*
 * Exercises the home screen end to end against a fresh server per test. Each test first signs a
 * distinct mobile number in through the real Api calls (logIn), then reaches home through the
 * launcher, the guide and the terms dialog (openHome). It then checks what the app stored in
 * Caches, showed, started or reported. Server facts such as recorded events and export tasks are
 * seeded or read through server.state. Dialogs are found among all dialogs Robolectric saw shown,
 * by text or by view id.
 */
package com.minotor.wenjuanwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialog;
import com.minotor.wenjuanwrap.ui.template.TemplateHomeFragment;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.utils.DownloadManagerUtil;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.widget.DownLoadDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import survey.standin.State;

/** The home shell, from the launcher, against the stand-in server. */
public class HomeActivityTest extends AppTestBase {

    /** Logs in with an SMS code as the login screen does, and stores the session as it does. */
    public static void logIn(String mobile) {
        // Asks the server to issue a login code. The callback is empty because only the server's
        // record of the code matters, and settle() waits for the request to finish.
        Api.sendVCode(mobile, Api.ACTION_LOGIN).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
            }
        });
        settle();
        // Reads back the code the server stored for this number and action, since there is no SMS
        // to read; quickLogin then trades it for a session.
        String code = server.state.lastCode(mobile, Api.ACTION_LOGIN).code;
        Api.quickLogin(mobile, code).execute(new Response<LoginResponseData>(LoginResponseData.class) {
            @Override
            public void onSucceed(LoginResponseData data) {
                // Stores the session through AppManager, the same path the login screen uses, so
                // later assertions find values such as PHONE_NUMBER and JWT_TOKEN in Caches.
                AppManager.saveLoginInfo(data);
            }
        });
        // Lets the login request and its callback complete before the caller starts any screen.
        settle();
    }

    /** From the launcher to home as a person goes: the guide's skip, then "agree" in the terms dialog. */
    public static HomeActivity openHome() {
        // The launcher, started with an empty intent, starts its next screen; follow starts that
        // one as Android would and returns it.
        Activity screen = follow(start(LauncherActivity.class, new Intent()));
        // The guide appears only on some starts; when it does, its skip label is tapped and the
        // screen it starts takes its place.
        if (screen instanceof GuideActivity) {
            tap(screen.getWindow().getDecorView(), "跳过");
            screen = follow(screen);
        }
        // The terms dialog may be absent, and then the tap is skipped. The cast below fails the
        // test if the last screen followed is not home.
        Dialog terms = dialogWith("同意并继续");
        if (terms != null) tap(terms.getWindow().getDecorView(), "同意并继续");
        return (HomeActivity) screen;
    }

    /** The showing dialog that holds this text. */
    public static Dialog dialogWith(String text) {
        // Scans every dialog shown during the test, not just the latest, because several may have
        // opened on the way to home; dismissed ones are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** The showing dialog whose content holds a view with this id. */
    private static Dialog dialogWithView(int id) {
        // Same scan as dialogWith, but matches by view id, for pop-ups recognised by a control
        // rather than by a text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /**
     * The id of the checked bottom tab, compared with R.id constants to tell which section home is
     * on.
     */
    private static int checkedTab(Activity home) {
        return ((RadioGroup) home.findViewById(R.id.container_radiogroup)).getCheckedRadioButtonId();
    }

    // 2.1
    @Test
    public void newUserOpensHomeOnTheTemplateTabWithTips() {
        logIn("13800000001");
        HomeActivity home = openHome();

        // The caches were emptied before the test, so this version code was written during this
        // start.
        assertEquals(118, Caches.getInt(CacheKey.APP_VERSION_CODE, 0));
        assertEquals(R.id.main_page, checkedTab(home));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TemplateFragment") instanceof TemplateHomeFragment);
        assertEquals("13800000001", Caches.getString(CacheKey.PHONE_NUMBER));
        // These static URLs are built from the host that pointAt set, which is why the base class
        // reuses the same port from test to test.
        assertEquals(host() + "/files/", QiNiuUploadUtil.URL);
        assertEquals(host() + "/m/feedback/projectlib", Constants.FEEDBACK_URL);
        assertEquals(View.VISIBLE, home.findViewById(R.id.create_new_tip).getVisibility());

        // For a new user, switching to this tab raises a dialog whose button copies a string
        // resource to the clipboard and then opens another app's package.
        tap(home.getWindow().getDecorView(), "我的");
        Dialog newUser = dialogWith("复制微信号并打开微信");
        assertNotNull(newUser);
        tap(newUser.getWindow().getDecorView(), "复制微信号并打开微信");
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(home.getString(R.string.wenjuanwang_wx), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The other app's launch is posted with a delay, so the main looper's clock is advanced by
        // a second to run it; settle() only runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("com.tencent.mm", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(newUser.isShowing());
    }

    // 2.1, the rule of leaving: the first Back only warns, a second one within 1.5 s closes home.
    @Test
    public void backTwiceLeavesHome() {
        logIn("13800000002");
        HomeActivity home = openHome();
        // Home handles Back in onKeyDown, so a key-down event passed in directly acts as the
        // press; the first press only shows the exit toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Sent straight after the first press, so it falls inside the leaving window and finishes
        // home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    // 2.2
    @Test
    public void floatLayerReportsAndOpensItsTopic() {
        logIn("13800000003");
        HomeActivity home = openHome();
        View floatView = home.findViewById(R.id.floatView);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // The first float item being displayed is reported to the server; hasEvent requires every
        // given field of one recorded event to match.
        assertTrue(hasEvent("float", "event", "display", "seq", "1"));

        ViewPager pager = home.findViewById(R.id.viewpager);
        // Clicks the pager's children by position; here child 0 yields the click event with seq 1
        // and opens a web page.
        pager.getChildAt(0).performClick();
        settle();
        assertTrue(hasEvent("float", "event", "click", "seq", "1"));
        // The web screen is only recorded as started, not launched, so its URL and title are read
        // from the intent's extras.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host() + "/m/topic/campus", web.getStringExtra("url_tag"));
        assertEquals("校园专题", web.getStringExtra("title"));

        // The second item opens its pop-up; the pop-up's tap opens the template it links to.
        pager.getChildAt(1).performClick();
        settle();
        // The pop-up is the newest dialog; clicking its image reports popup_click and starts the
        // linked template.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.img).performClick();
        settle();
        assertTrue(hasEvent("float", "event", "popup_click", "seq", "2"));
        Intent template = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), template.getComponent().getClassName());
        assertEquals("3001", template.getStringExtra("wj_data"));

        // Other tabs hide the layer.
        tap(home.getWindow().getDecorView(), "发现");
        assertEquals(View.GONE, floatView.getVisibility());
    }

    // 2.2, a new load of the layer stops the old auto-paging timer. Nothing on screen tells two
    // timers from one, so the test reads the timer; a cancelled Timer refuses new tasks.
    @Test
    public void reloadingTheFloatLayerStopsTheOldPagingTimer() throws Exception {
        logIn("13800000009");
        HomeActivity home = openHome();
        // Keeps the timer created by the first load before setFloatViewData builds another.
        Field field = HomeActivity.class.getDeclaredField("timer");
        field.setAccessible(true);
        Timer first = (Timer) field.get(home);
        home.setFloatViewData();
        // The 60 s delay keeps the probe task from ever running, even if the old timer were still
        // live.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000));
    }

    // 2.3
    @Test
    public void whatsNewPopupOpensItsPage() {
        logIn("13800000004");
        HomeActivity home = openHome();
        // The what's-new pop-up is found by its close button's id.
        Dialog popup = dialogWithView(R.id.close_img);
        assertNotNull(popup);
        // Showing it stored an ALLOW_UPDATE_TIME later than now.
        assertTrue(Caches.getLong(CacheKey.ALLOW_UPDATE_TIME, 0) > System.currentTimeMillis());
        popup.findViewById(R.id.img).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host() + "/m/whats_new", web.getStringExtra("url_tag"));
        assertEquals("新版本功能介绍", web.getStringExtra("title"));
        // The image click both starts the page and dismisses the pop-up.
        assertFalse(popup.isShowing());
    }

    // 2.4
    @Test
    public void downloadCentreListsPollsAndDownloadsExports() {
        String mobile = "13800000005";
        logIn(mobile);
        State.Account me = server.state.accountByMobile(mobile);
        // Seeds two exports for the signed-in account before home loads its list: one still being
        // prepared, ready an hour from now (3,600,000 ms), and one that became ready a second ago.
        State.Task preparing = task(me, "p1", "满意度调查_答卷数据.csv", State.now() + 3_600_000L);
        State.Task ready = task(me, "r1", "满意度调查_报告.docx", State.now() - 1000L);

        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_download).getVisibility());
        // The badge shows 1 of the two tasks, the one already ready.
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_cnt)).getText().toString());
        assertEquals(1, ready.display); // the app reported the "ready" toast as shown

        // The notice text has two spaces on each side of the bar; viewWithText trims the text and
        // then needs an exact match.
        Dialog toast = dialogWith("数据准备完成  |  下载");
        assertNotNull(toast);
        tap(toast.getWindow().getDecorView(), "数据准备完成  |  下载");
        Dialog centre = ShadowDialog.getLatestDialog();
        assertTrue(centre instanceof DownLoadDialog);
        View root = centre.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "满意度调查_答卷数据.csv"));
        assertNotNull(viewWithText(root, "满意度调查_报告.docx"));

        // The first visible download label belongs to the ready export, as the URL checked below
        // shows; it opens through an ACTION_VIEW intent.
        tap(root, "下载");
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(host() + "/report/api/download/file/" + ready.id, browser.getData().toString());
        // display counts the app's reports for a task: 1 after the notice, 2 after the download.
        // The preparing task stays at 0.
        assertEquals(2, ready.display);
        assertEquals(0, preparing.display);
    }

    // 2.4, download complete: the receiver declared in the manifest opens the file the app downloaded.
    @Test
    public void finishedDownloadIsOpenedByTheReceiver() {
        logIn("13800000006");
        HomeActivity home = openHome();
        // Starts a download through the app's helper, which stores the DownloadManager id under
        // DOWNLOAD_APK_ID; the receiver acts only on that id, as the broadcasts below show.
        DownloadManagerUtil.downloadByManager(home, host() + "/report/api/download/file/x", "报告", "application/msword", "报告.doc");
        long id = Caches.getLong(CacheKey.DOWNLOAD_APK_ID, -1);
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Robolectric's download manager does not finish requests on its own, so this one is
        // marked successful before the broadcast.
        shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // Another app's download: nothing opens.
        Context app = RuntimeEnvironment.getApplication();
        // An id 100 past the stored one must leave nothing in the app's queue of started
        // activities.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed out through a content URI whose authority is the package name plus
        // Constants' file-provider suffix.
        assertTrue(open.getData().toString().startsWith("content://" + app.getPackageName() + Constants.SUFFIX_FILE_PROVIDER));
        // The name may arrive either encoded or raw in the URI, so either ending is accepted.
        assertTrue(open.getData().toString().endsWith("%E6%8A%A5%E5%91%8A.doc") || open.getData().toString().endsWith("报告.doc"));
    }

    // 2.8
    @Test
    public void plusOpensTheCreateSheetAndDropsTheTip() {
        logIn("13800000007");
        HomeActivity home = openHome();
        // The plus button starts the create sheet as an activity, without a folder_id extra.
        tap(home.getWindow().getDecorView(), "＋");
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateNewDialog.class.getName(), create.getComponent().getClassName());
        assertFalse(create.hasExtra("folder_id"));
        // The first click is remembered in Caches and hides the create tip, while the tab stays on
        // templates.
        assertTrue(Caches.getBoolean(CacheKey.HAS_CLICK_CREATE_NEW, false));
        assertEquals(View.GONE, home.findViewById(R.id.create_new_tip).getVisibility());
        assertEquals(R.id.main_page, checkedTab(home));
    }

    // 2.9
    @Test
    public void returnHelpersLeadToTheListAndToLogin() {
        logIn("13800000008");
        HomeActivity home = openHome();
        // follow checks home's queue of started activities and then the application's, so it finds
        // the new home either way.
        AppManager.goHomeActivityList();
        Activity list = follow(home);
        assertTrue(list instanceof HomeActivity);
        // The new home opens on the project tab with the project list fragment.
        assertEquals(R.id.my_project, checkedTab(list));
        assertTrue(((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("ProjectFragment") instanceof MyProjectFragmentV3);

        // logout empties the JWT token, and goLogin starts login with CLEAR_TOP, which Android
        // uses to drop the screens above an existing login.
        AppManager.logout();
        AppManager.goLogin();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
    }

    /**
     * Builds an export task directly in server state. It was started a minute ago, readyAt in the
     * future or the past is what separates the two download-test tasks, and display starts at 0 so
     * the app's reports can be counted.
     */
    private static State.Task task(State.Account owner, String id, String name, long readyAt) {
        State.Task t = new State.Task();
        t.id = id;
        t.accountId = owner.id;
        t.projectId = "";
        t.name = name;
        t.started = State.now() - 60_000L;
        t.readyAt = readyAt;
        t.display = 0;
        t.size = 2048;
        // Keyed by id, so reusing an id replaces the earlier task.
        server.state.tasks.put(t.id, t);
        return t;
    }

    /** Whether the stand-in recorded an event of this kind with these field values. */
    public static boolean hasEvent(String kind, String... pairs) {
        // Iterates under the state's monitor, so it cannot interleave with writers that lock the
        // same object.
        synchronized (server.state) {
            for (JsonObject e : server.state.events) {
                if (!kind.equals(e.get("kind").getAsString())) continue;
                boolean all = true;
                // pairs alternate field name and expected value. For example,
                // "event","click","seq","1" checks two fields, and a missing field or a different
                // string rules the event out.
                for (int i = 0; i < pairs.length; i += 2) {
                    all &= e.has(pairs[i]) && pairs[i + 1].equals(e.get(pairs[i]).getAsString());
                }
                if (all) return true;
            }
        }
        // No event of this kind matched all the pairs.
        return false;
    }
}
