/*
 * Publishes a project from the web editor while the owner has no phone and checks the bind panel
 * that appears as a dialog. A free number is bound and the publish goes on to the share screen. A
 * number already held by another account switches the same dialog to a merge offer, and accepting
 * merges and publishes. An empty number is refused with a toast. Each test builds its project
 * through projectWithoutPhone, opens the editor with the extras the project list uses, and sends
 * the page's publish message through postMessage.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import survey.standin.State;

/**
 * Publishing from the editor page without a bound phone brings up the bind-phone panel;
 * a number of another account offers the merge panel; after binding or merging the publish goes
 * on.
 */
public class BindMobileAlertDialogTest extends AppTestBase {

    /** The web editor of a project, opened as the project list opens it. */
    static EditProjectWebActivity editor(State.Project p) {
        // url_tag is Api.BASE_URL + "/m/edit/" + id, so project "42" points at BASE_URL/m/edit/42.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProjectWebActivity.class);
        intent.putExtra("theme", "white");
        intent.putExtra("projectionId", p.id);
        intent.putExtra("project_title", p.title);
        intent.putExtra("begin_desc", "");
        intent.putExtra("scene_type", p.sceneType);
        intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + p.id);
        return start(EditProjectWebActivity.class, intent);
    }

    /** The page asks to publish, as its "publish" button does. */
    static Dialog publishWithoutPhone(EditProjectWebActivity editor, State.Project p) {
        // Sends the JSON publish message with the project id and status 0; the dialog that follows
        // is recognised by its phoneCodeInputLayout view.
        editor.postMessage("{\"type\":\"publish_project\",\"data\":{\"project_id\":\"" + p.id + "\",\"status\":0}}");
        settle();
        Dialog bind = shownDialog();
        assertTrue(bind.findViewById(R.id.phoneCodeInputLayout) != null);
        return bind;
    }

    /**
     * Signs in, clears the phone and creates a one-page survey with one question, all under the
     * state lock.
     */
    private static State.Project projectWithoutPhone() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            a.mobile = null;
            State.Project p = server.state.newProject(a, "Parents evening", "survey");
            server.state.addQuestion(p, p.pages.get(0), 2, "Which evening suits you?", Arrays.asList("Tue", "Thu"), null);
            return p;
        }
    }

    /**
     * Unlike the activity test's helper, this one also presses confirm, and it always reads the
     * code under action "bind".
     */
    private static void enterPhoneAndCode(Dialog bind, String mobile) {
        ((EditText) bind.findViewById(R.id.phoneEditText)).setText(mobile);
        bind.findViewById(R.id.sendVCodeTextView).performClick();
        settle();
        ((EditText) bind.findViewById(R.id.vCodeEditText)).setText(UserCenterFragmentTest.lastCode(mobile, "bind"));
        bind.findViewById(R.id.sure_txt).performClick();
        settle();
    }

    @Test
    public void bindAFreeNumberThenThePublishGoesOn() {
        State.Project p = projectWithoutPhone();
        EditProjectWebActivity editor = editor(p);
        Dialog bind = publishWithoutPhone(editor, p);
        // "134" plus eight digits from the server state.
        String mobile = "134" + server.state.digits(8);

        enterPhoneAndCode(bind, mobile);

        // Binding must close the dialog, store the number on the owner's server record and in the
        // PHONE_NUMBER cache, move the project from status 0 to 1, and start the share screen for
        // this project's id.
        assertFalse(bind.isShowing());
        assertEquals(mobile, server.state.accounts.get(p.ownerId).mobile);
        assertEquals(mobile, Caches.getString(CacheKey.PHONE_NUMBER));
        assertEquals(1, p.status);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(p.id, share.getStringExtra("projectionId"));
    }

    @Test
    public void numberOfAnotherAccountIsMergedThenThePublishGoesOn() {
        State.Account other;
        synchronized (server.state) {
            // The number belongs to another account first, so the bind answer becomes a merge
            // offer.
            other = server.state.newAccount("mobile");
            other.mobile = "132" + server.state.digits(8);
        }
        String mobile = other.mobile;
        State.Project p = projectWithoutPhone();
        EditProjectWebActivity editor = editor(p);
        Dialog bind = publishWithoutPhone(editor, p);

        enterPhoneAndCode(bind, mobile);
        // The merge offer swaps panels in the same dialog, and the tip masks the number:
        // 13212345678 reads 132****5678 via substring(0, 3) and substring(7, 11).
        assertEquals(View.VISIBLE, bind.findViewById(R.id.can_merge_linear).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.mobile_linear).getVisibility());
        assertEquals("手机号" + mobile.substring(0, 3) + "****" + mobile.substring(7, 11) + "已绑定其他账号，是否合并账号？",
                ((TextView) bind.findViewById(R.id.tip_txt)).getText().toString());

        // Choosing next merges: the other account is marked closed, the number moves to the owner,
        // and publishing completes as in the free-number case.
        bind.findViewById(R.id.next_txt).performClick();
        settle();

        assertFalse(bind.isShowing());
        assertEquals(mobile, server.state.accounts.get(p.ownerId).mobile);
        assertTrue(other.closed);
        assertEquals(1, p.status);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNumberIsAskedFor() {
        State.Project p = projectWithoutPhone();
        EditProjectWebActivity editor = editor(p);
        Dialog bind = publishWithoutPhone(editor, p);

        // Confirming with no number shows tip_phone_empty, keeps the dialog open, and leaves the
        // phone null and the status at 0.
        bind.findViewById(R.id.sure_txt).performClick();
        settle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_phone_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isShowing());
        assertNull(server.state.accounts.get(p.ownerId).mobile);
        assertEquals(0, p.status);
    }
}
