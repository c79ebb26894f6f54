/*
 * Drives the text import editor under Robolectric. It reaches the editor from a scene screen,
 * previews pasted text and creates a project from it, and replaces the editor text with the text
 * of a picked Word file. It also checks that empty or newline-only text is refused before any
 * request is made. Created projects are read back from the server state that belongs to the
 * signed-in account. The Word tests build a minimal .docx as a zip holding only word/document.xml.
 * One of them serves that file through a provider whose display name carries "../" parts, to check
 * where the copy lands.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialogTest;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.SceneTemplateActivity;
import com.minotor.wenjuanwrap.ui.template.SceneTemplateActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import survey.standin.J;
import survey.standin.State;

/**
 * Importing a project from pasted text or a Word file (parse, preview, create, poll) and the
 * import help and examples, from the scene screen's "import"; and the empty-text check.
 */
public class ImportEditActivityTest extends AppTestBase {

    /**
     * Holds a title, a one-line intro, a blank line, a question with two option lines, a blank
     * line and a second question. The first test expects this to yield the title plus three items.
     */
    static final String TEXT = "团建活动调查\n请花一分钟填写。\n\n你更喜欢哪种活动？[单选题]\n户外徒步\n室内桌游\n\n你还有什么建议？[填空题]";

    /** Home "+", a scene, then the scene screen's "import" card. */
    static ImportEditActivity openImport(String sceneName) {
        // Each caller must sign in first; openImport itself only navigates.
        SceneTemplateActivity scene = SceneTemplateActivityTest.openScene(sceneName);
        scene.findViewById(R.id.importLayout).performClick();
        // settle() runs the click's pending work so that follow() can take the started import
        // screen from the scene.
        settle();
        return (ImportEditActivity) follow(scene);
    }

    @Test
    public void pastedTextIsPreviewedAndCreatedAsAProject() {
        State.Account me = CreateNewDialogTest.signIn();
        ImportEditActivity edit = openImport("问卷调查");
        ((EditText) edit.findViewById(R.id.edit)).setText(TEXT);
        // Preview reads the text already set in the field, so setText must come before this click.
        edit.findViewById(R.id.preview_txt).performClick();
        settle();

        ImportPreviewActivity preview = (ImportPreviewActivity) follow(edit);
        // All visible texts are joined with "|", so a failing assertion prints everything the
        // preview shows.
        String shown = String.join("|", texts(preview.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("团建活动调查"));
        assertTrue(shown, shown.contains("你更喜欢哪种活动？"));
        assertTrue(shown, shown.contains("室内桌游"));

        preview.findViewById(R.id.create_txt).performClick();
        settle();
        // Creating goes through the server before the editor starts, so the test waits until the
        // preview has recorded a started activity.
        CreateNewDialogTest.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Activity editor = follow(preview);
        assertTrue(editor instanceof EditProjectWebActivity);

        List<State.Project> mine = server.state.owned(me);
        // Exactly one owned project is expected, so a create that ran twice would fail here.
        assertEquals(1, mine.size());
        State.Project p = mine.get(0);
        // The editor is opened with the new project's id under "projectionId".
        assertEquals(p.id, editor.getIntent().getStringExtra("projectionId"));
        assertEquals("团建活动调查", p.title);
        // The line under the title becomes a description item, then the two questions.
        assertEquals(3, p.questions().size());
        assertEquals(70, J.n(p.questions().get(0), "question_type", 0));
        assertEquals("你更喜欢哪种活动？", J.s(p.questions().get(1), "title"));
        assertEquals(2, J.n(p.questions().get(1), "question_type", 0));
        // The two lines under the question, 户外徒步 and 室内桌游, become its option_list.
        assertEquals(2, p.questions().get(1).getAsJsonArray("option_list").size());
        assertEquals(6, J.n(p.questions().get(2), "question_type", 0));
    }

    /** A Word file with a title line and one single-choice question. */
    static File wordFile(File docx) throws Exception {
        // Only word/document.xml is written, so the app must find the text in that entry alone;
        // each w:p paragraph is expected to become one line.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document><w:body><w:p><w:r><w:t>午餐满意度</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:t>你满意吗？[单选题]</w:t></w:r></w:p></w:body></w:document>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The same File is returned, so callers can create it and pass it on in one expression.
        return docx;
    }

    /** A documents app whose one document it names with directory parts, as a provider may. */
    public static class OddlyNamedDocuments extends OcrSingleActivityTest.Gallery {
        static final String AUTHORITY = "docs.example";
        /**
         * The "../../" parts test how the copy is named: the test expects only the last part,
         * 调查.docx, to be used.
         */
        static final String NAME = "../../调查.docx";
        /**
         * This is static because Robolectric creates the provider instance itself, so the test
         * sets the file before calling setupContentProvider.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever projection it asks for, gets a single DISPLAY_NAME row holding
            // NAME.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{NAME});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Picks the document in the Word import of a fresh editor, and waits for the editor's text. */
    private ImportEditActivity pickWord(Uri document) {
        CreateNewDialogTest.signIn();
        // The editor is started directly with scene_name_en "survey" and p_type "1", skipping the
        // scene screen.
        ImportEditActivity edit = start(ImportEditActivity.class,
                new Intent().putExtra("scene_name_en", "survey").putExtra("p_type", "1"));
        EditText text = edit.findViewById(R.id.edit);
        // The field is cleared so that the wait below ends only when the imported text arrives,
        // not on any text already in the field.
        text.setText("");
        edit.findViewById(R.id.import_word_txt).performClick();
        // The Word button starts a chooser for a result; its action is checked before the result
        // is fed back.
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked document comes back as RESULT_OK, with the Uri as the Intent's data, as a
        // file picker would return it.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(document));
        // Reading the document is not finished when receiveResult returns, so the test waits for
        // the field to fill.
        CreateNewDialogTest.waitUntil(() -> text.getText().length() > 0);
        return edit;
    }

    @Test
    public void wordFileTextReplacesTheEditorText() throws Exception {
        File docx = wordFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "调查.docx"));
        ImportEditActivity edit = pickWord(Uri.fromFile(docx));
        // The two paragraphs arrive as two lines joined by a single newline, replacing the emptied
        // text.
        assertEquals("午餐满意度\n你满意吗？[单选题]", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void pickedWordFileIsCopiedIntoTheDocumentsCacheWhateverItsName() throws Exception {
        // The source file sits in the files dir, not the cache, so a file found under
        // cache/documents can only be a copy.
        OddlyNamedDocuments.file = wordFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.docx"));
        Robolectric.setupContentProvider(OddlyNamedDocuments.class, OddlyNamedDocuments.AUTHORITY);
        ImportEditActivity edit = pickWord(Uri.parse("content://" + OddlyNamedDocuments.AUTHORITY + "/document/1"));

        // The copy is named by the last part of the display name and placed in the documents
        // folder of the cache.
        assertTrue(new File(edit.getCacheDir(), "documents/调查.docx").isFile());
        // Nothing is written at the cache's parent, where the "../" parts of the name would lead.
        assertFalse(new File(edit.getCacheDir().getParentFile(), "调查.docx").exists());
    }

    @Test
    public void createAnsweredWithAFailingStatusShowsTheFailure() {
        CreateNewDialogTest.signIn();
        // No p_type extra is given here, unlike in pickWord.
        ImportEditActivity edit = start(ImportEditActivity.class, new Intent().putExtra("scene_name_en", "survey"));
        ((EditText) edit.findViewById(R.id.edit)).setText(TEXT);
        // The stand-in refuses only with an err_code: this answer (status 0, no err_code) comes
        // from a route of the test's own, under a prefix the app is pointed at for this request.
        server.open("POST", "/refusing/app_api/edit/textproject/",
                r -> J.o("status", 0, "status_code", 0, "err_msg", "导入内容无法识别"));
        // The app's host is switched to the prefixed route only around the create click.
        pointAt(host() + "/refusing");
        edit.findViewById(R.id.create_txt).performClick();
        settle();
        // The host is restored so that any later request in this run reaches the normal routes
        // again.
        pointAt(host());

        assertEquals("导入内容无法识别", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextIsNotSent() {
        State.Account me = CreateNewDialogTest.signIn();
        ImportEditActivity edit = start(ImportEditActivity.class, new Intent().putExtra("scene_name_en", "survey"));
        ((EditText) edit.findViewById(R.id.edit)).setText("");
        edit.findViewById(R.id.create_txt).performClick();
        settle();

        // Empty text opens a dialog with the example_import_empty message instead of sending
        // anything.
        assertNotNull(shownDialog());
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(edit.getString(R.string.example_import_empty)));
        // No project is created and no screen is started, so the check happens before any request.
        assertEquals(0, server.state.owned(me).size());
        assertEquals(null, shadowOf(edit).peekNextStartedActivity());
    }

    @Test
    public void newlineOnlyTextIsNotSent() {
        State.Account me = CreateNewDialogTest.signIn();
        ImportEditActivity edit = start(ImportEditActivity.class, new Intent().putExtra("scene_name_en", "survey"));
        ((EditText) edit.findViewById(R.id.edit)).setText("\n\n");
        edit.findViewById(R.id.create_txt).performClick();
        settle();

        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(edit.getString(R.string.example_import_empty)));
        assertEquals(0, server.state.owned(me).size());
    }

    @Test
    public void helpShowsTheExamplesOfEachQuestionType() {
        CreateNewDialogTest.signIn();
        ImportEditActivity edit = openImport("在线考试");
        edit.findViewById(R.id.help_txt).performClick();
        // The help button opens ExampleAndHelpActivity directly, with no settle() needed before
        // follow().
        ExampleAndHelpActivity help = (ExampleAndHelpActivity) follow(edit);
        // An exam scene opens on the scored examples: the first is a single choice with its answer.
        String shown = String.join("|", texts(help.findViewById(R.id.example_linear)));
        assertTrue(shown, shown.contains("[单选题]") && shown.contains("正确答案"));

        // The common tab must be chosen and settled before its type tabs can be tapped.
        help.findViewById(R.id.common_tab).performClick();
        settle();
        // The 填空题 tab fills example_linear with that type's example.
        tap(help.findViewById(R.id.tab_layout), "填空题");
        shown = String.join("|", texts(help.findViewById(R.id.example_linear)));
        assertTrue(shown, shown.contains("请填写您的问题和建议？"));
    }
}
