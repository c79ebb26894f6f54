package com.minotor.wenjuanwrap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AsyncTaskExecutor;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import survey.standin.StandInServer;

/**
 * Base of the job tests: the real MyApplication (from the manifest), the stand-in server on this
 * machine, and the app's service setting (APP_HOST, what LoginActivity's change-host dialog writes)
 * pointed at it. Caches is static, so each test starts from an empty cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    @Before
    public void pointAppAtStandIn() throws IOException {
        // a fresh stand-in for each test, so no test sees another's accounts or projects; on the
        // same port, since some of the app's constants keep the host they first read
        int port = 0;
        if (server != null) {
            port = server.getPort();
            server.stop();
        }
        server = StandInServer.start(port);
        server.setQuiet(true);
        for (CacheKey key : CacheKey.values()) {
            Caches.put(key, null);
        }
        pointAt(host());
    }

    /**
     * Leaves the screens still open as the user would (pause, stop, destroy), so that their timers
     * and polls stop with the test instead of reaching the next test's server.
     */
    private void leaveOpenScreens() {
        Instrumentation android = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity a : new ArrayList<>(screens.getActivitiesInStage(Stage.RESUMED))) {
            android.callActivityOnPause(a);
        }
        for (Stage stage : new Stage[]{Stage.PAUSED, Stage.STARTED}) {
            for (Activity a : new ArrayList<>(screens.getActivitiesInStage(stage))) {
                android.callActivityOnStop(a);
            }
        }
        for (Stage stage : new Stage[]{Stage.STOPPED, Stage.CREATED}) {
            for (Activity a : new ArrayList<>(screens.getActivitiesInStage(stage))) {
                android.callActivityOnDestroy(a);
                // as Android does then: the screen's window goes, and so do the windows it left open
                View decor = a.getWindow().peekDecorView();
                if (decor != null && decor.getParent() != null) a.getWindowManager().removeViewImmediate(decor);
                WindowManagerGlobal.getInstance().closeAll(a.getActivityToken(), a.getClass().getName(), "Activity");
            }
        }
        settle();
    }

    /**
     * Caches outlives the test, and the next test's MyApplication.onCreate reads it before
     * pointAppAtStandIn runs: empty it here too (once the test's screens are left), so every test's
     * app starts as a first run.
     */
    @After
    public void emptyCaches() {
        leaveOpenScreens();
        for (CacheKey key : CacheKey.values()) {
            Caches.put(key, null);
        }
    }

    protected static String host() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Writes the setting as the change-host dialog does, and applies it as MyApplication does. */
    public static void pointAt(String host) {
        Caches.put(CacheKey.APP_HOST, host);
        Api.setBaseUrl(host);
        System.setProperty("qiniu.upload.host", host);
    }

    /** Runs the main looper until the requests in flight have answered and nothing is left to do. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        long end = System.currentTimeMillis() + 10_000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            looper.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            quiet = looper.isIdle() && !requestsRunning() ? quiet + 1 : 0;
        }
        looper.idle();
    }

    static {
        // An idle pooled thread handed a request stays parked (not RUNNABLE) until the OS wakes it,
        // which settle() could take for quiet: let every request start a thread of its own instead.
        try {
            Field pool = AsyncTaskExecutor.class.getDeclaredField("sExecutor");
            pool.setAccessible(true);
            ((ThreadPoolExecutor) pool.get(null)).setKeepAliveTime(0, TimeUnit.NANOSECONDS);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request thread (AsyncTaskExecutor's, or the upload stand-in's) is at work. */
    private static boolean requestsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if ((name.startsWith("request-") || name.startsWith("qiniu-upload")) && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** The next screen the activity started, started as Android would start it. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) return null;
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Visible texts of a view tree, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Finds the visible view showing exactly this text (or the word of an image), as a person would find it. */
    public static View viewWithText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText() != null
                && text.equals(((TextView) root).getText().toString().trim())
                || text.equals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text (or its nearest clickable parent). */
    public static void tap(View root, String text) {
        View v = viewWithText(root, text);
        if (v == null) throw new AssertionError("no visible \"" + text + "\" in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }
}
