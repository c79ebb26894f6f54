package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import survey.standin.State;

/**
 * Shared steps of the project editor and settings tests: a signed-in user (logged in through the
 * app's own password login and session refresh, as AccountLoginActivity does) and a project of
 * theirs arranged on the stand-in server.
 */
public abstract class ProjectTestBase extends AppTestBase {

    protected State.Account user;

    /** Creates an account with a password on the server and logs in with it as the app does. */
    protected State.Account login() {
        State.Account a;
        synchronized (server.state) {
            a = server.state.newAccount("mobile");
            a.mobile = "139" + server.state.digits(8);
            a.pwdMd5 = State.md5("Tr4ce!pass");
        }
        final LoginResponseData[] got = new LoginResponseData[1];
        Api.login(a.mobile, "Tr4ce!pass").execute(new Response<LoginResponseData>(LoginResponseData.class) {
            @Override
            public void onSucceed(LoginResponseData data) {
                got[0] = data;
            }
        });
        settle();
        AppManager.saveLoginInfo(got[0]);
        Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
            }
        });
        settle();
        user = a;
        return a;
    }

    /** A project of the user with one page; questions are added with {@link #question}. */
    protected State.Project project(String scene) {
        synchronized (server.state) {
            return server.state.newProject(user, "Team lunch", scene);
        }
    }

    protected JsonObject question(State.Project p, int type, String title, String... options) {
        synchronized (server.state) {
            return server.state.addQuestion(p, p.pages.get(p.pages.size() - 1), type, title, Arrays.asList(options), null);
        }
    }

    protected static List<JsonObject> questions(State.Project p) {
        synchronized (server.state) {
            return p.questions();
        }
    }

    /** A custom_attr value of a stored question. */
    protected static String attr(JsonObject q, String key) {
        synchronized (server.state) {
            JsonObject a = q.getAsJsonObject("custom_attr");
            return a != null && a.has(key) && !a.get(key).isJsonNull() ? a.get(key).getAsString() : null;
        }
    }

    protected static String setting(State.Project p, String key) {
        synchronized (server.state) {
            return p.settings.has(key) && !p.settings.get(key).isJsonNull() ? p.settings.get(key).getAsString() : null;
        }
    }

    protected static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The settings screen of the project, started as the H5 editor's project_settings starts it. */
    protected static ProjectSettingActivity openSettings(State.Project p) {
        Intent i = intent(ProjectSettingActivity.class);
        i.putExtra("projectionId", p.id);
        return start(ProjectSettingActivity.class, i);
    }

    /** The native editor of the project, started as Android starts a declared screen. */
    protected static com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2 openEditor(State.Project p) {
        Intent i = intent(com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2.class);
        i.putExtra("projectionId", p.id);
        com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2 editor =
                start(com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2.class, i);
        later(100);
        return editor;
    }

    /** A question of the project with this display type (custom_attr.disp_type). */
    protected JsonObject displayed(State.Project p, int type, String disp, String title, String... options) {
        JsonObject q = question(p, type, title, options);
        synchronized (server.state) {
            q.getAsJsonObject("custom_attr").addProperty("disp_type", disp);
        }
        return q;
    }

    /** Sets custom_attr values of a stored question (key, value, key, value ...; a null value removes the key). */
    protected static JsonObject withAttrs(JsonObject q, String... kv) {
        synchronized (server.state) {
            JsonObject a = q.getAsJsonObject("custom_attr");
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i + 1] == null) a.remove(kv[i]); else a.addProperty(kv[i], kv[i + 1]);
            }
        }
        return q;
    }

    /**
     * Opens the editor of the project's first question as a person does: the native editor, past
     * its first-use tips, then a tap on the question's row.
     */
    protected static Activity editFirstQuestion(State.Project p) {
        com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2 editor = openEditor(p);
        follow(editor);
        row(editor, 2).performClick();
        later(50);
        return follow(editor);
    }

    /** Types a new title into a question editor and saves it. */
    protected static void saveWithTitle(Activity questionEditor, String title) {
        ((android.widget.EditText) questionEditor.findViewById(com.minotor.wenjuanwrap.R.id.title_edt)).setText(title);
        click(questionEditor, com.minotor.wenjuanwrap.R.id.save);
    }

    /** The stored question with this id. */
    protected static JsonObject stored(State.Project p, JsonObject q) {
        for (JsonObject x : questions(p)) if (x.get("question_id").getAsString().equals(q.get("question_id").getAsString())) return x;
        return null;
    }

    /** The title shown at the top of a question editor. */
    protected static String screenTitle(Activity questionEditor) {
        return ((android.widget.TextView) questionEditor.findViewById(com.minotor.wenjuanwrap.R.id.title)).getText().toString();
    }

    /** The edit box of the settings row (UserCenterItem) whose title is this text. */
    protected static android.widget.EditText rowEdit(Activity activity, String title) {
        View v = viewWithText(activity.getWindow().getDecorView(), title);
        while (v != null && !(v instanceof com.minotor.wenjuanwrap.widget.UserCenterItem)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("no row " + title);
        return v.findViewById(com.minotor.wenjuanwrap.R.id.editText);
    }

    /** The score settings screen of the first question, opened from its editor's "答案与分值" row. */
    protected static Activity[] openScoreSettings(State.Project p) {
        Activity editor = editFirstQuestion(p);
        tap(editor.getWindow().getDecorView(), "答案与分值");
        later(50);
        return new Activity[]{editor, follow(editor)};
    }

    /** The option's custom_attr value of a stored question. */
    protected static String optionAttr(JsonObject q, int option, String key) {
        synchronized (server.state) {
            JsonObject a = q.getAsJsonArray("option_list").get(option).getAsJsonObject().getAsJsonObject("custom_attr");
            return a != null && a.has(key) && !a.get(key).isJsonNull() ? a.get(key).getAsString() : null;
        }
    }

    /** The row at this adapter position of the editor's question list, scrolled into view. */
    protected static View row(Activity editor, int position) {
        androidx.recyclerview.widget.RecyclerView rv = editor.findViewById(com.minotor.wenjuanwrap.R.id.rv);
        rv.scrollToPosition(position);
        later(50);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /** The next screen the activity started, passing over the editor's first-use tips. */
    protected static Activity followPast(Activity from) {
        Activity next = follow(from);
        if (next instanceof com.minotor.wenjuanwrap.ui.project_edit.tips.EditTipsActivity) next = follow(from);
        return next;
    }

    /** The finished child screen hands its result back to the screen that started it, as Android does. */
    protected static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " is still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Lets this much time pass on the main looper (delayed closes, toasts). */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Drags a picker wheel (7 rows shown) up by this many rows with a finger, and lets it settle. */
    protected static void turnWheel(WheelView wheel, int rows) {
        float row = wheel.getHeight() / 7f;
        if (row <= 0) throw new AssertionError("wheel not laid out");
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() - 10;
        int steps = rows * 4 + 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= steps; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y - i * row / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 100 + 500, MotionEvent.ACTION_UP, 50, y - steps * row / 4, 0));
        later(5000);
    }

    /** Taps the view with this id (or its nearest clickable parent). */
    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        later(50);
    }

    /** The text of the dialog on top (WJToast, IosAlertDialog ...), or "" when none is showing. */
    protected static String dialogText() {
        return shownDialog() == null ? "" : String.join(" ", texts(shownDialog().getWindow().getDecorView()));
    }
}
