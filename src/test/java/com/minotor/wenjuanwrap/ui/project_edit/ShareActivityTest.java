package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.actionsheet.QrCodeActionSheetDialog;
import com.minotor.wenjuanwrap.widget.actionsheet.SelectionActionSheetDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import survey.standin.State;

/**
 * The share screen of a project, opened as the project list's share
 * button opens it (ProjectListAdapter.goToShare), against the stand-in server.
 */
public class ShareActivityTest extends ProjectTestBase {

    /**
     * A person's pause between taps: the share screen ignores a tap within 500 ms (wall clock) of
     * the one before (BaseActivity.isFastClick).
     */
    public static void pause() {
        try {
            // Real sleep, not looper time: the guard compares wall-clock times, so idling the
            // looper would not count. 550 ms clears the 500 ms window with a 50 ms margin.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs any work the other thread queued while the test slept.
        settle();
    }

    /** The intent ProjectListAdapter.goToShare builds for a project of the list. */
    public static Intent shareIntent(State.Project p) {
        // Carries the project's type, id, short id and status, so the screen starts in the state
        // the list would give it.
        Intent intent = intent(ShareActivity.class);
        intent.putExtra("project_type", p.sceneType);
        intent.putExtra("projectionId", p.id);
        intent.putExtra("short_id", p.shortId);
        intent.putExtra("status", p.status);
        return intent;
    }

    /** A signed-in user's project that is collecting answers. */
    private State.Project published() {
        login();
        return publish(project("survey"));
    }

    public static State.Project publish(State.Project p) {
        synchronized (server.state) {
            // Status 1 makes the project count as collecting; everPublished marks it as published
            // at least once.
            p.status = 1;
            p.everPublished = true;
        }
        return p;
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A screen the test leaves mid-way as the user does (pause, stop, destroy), which stops its polling timers. */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, so the caller gets a resumed screen.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return screen;
    }

    private static void leave(ActivityController<?> screen) {
        // Pausing, stopping and destroying in that order lets the screen's lifecycle code stop its
        // timers before another share screen is opened.
        screen.pause().stop().destroy();
        settle();
    }

    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; this throws if nothing has been copied yet.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Plays the outside world through the stand-in's own /standin routes (a respondent answering,
     * the payment provider's notice); answers the reply's body.
     */
    public static String standIn(String path, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(host() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // A status of 400 or more carries its body on the error stream, so that stream is read
        // instead; the assertion then rejects it and shows that body.
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // Success needs both HTTP 200 and a JSON body with status_code 1.
            assertTrue(body, c.getResponseCode() == 200 && body.contains("\"status_code\":1"));
            return body;
        }
    }

    /** The user allows the app to read and write pictures when Android asks. */
    public static void allowPictures() {
        // Grants both the newer images permission and the older storage one, so the check passes
        // on either API level.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void sharesTheProjectToMomentsAndTheMiniProgramCard() {
        State.Project p = published();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));
        assertTrue(texts(root(share)).contains("Team lunch"));

        pause();
        tap(root(share), "朋友圈");
        // The success dialog's first word is its headline; the rest of its text is joined after a
        // space.
        assertEquals("分享成功", dialogText().split(" ")[0]);
        // Closes the dialog by its stay-here button, so the next tap reaches the share screen.
        tap(shownDialog().getWindow().getDecorView(), "留在此页");

        // The mini-program card goes to WeChat itself, which this machine does not have.
        pause();
        tap(root(share), "微信好友");
        // The share screen reports a missing WeChat with a dialog rather than starting anything.
        assertTrue(dialogText().contains("请先安装微信"));
    }

    @Test
    public void customisesTheShareCardTitleAndButton() {
        State.Project p = published();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));

        pause();
        tap(root(share), "Team lunch");
        // The card title opens an editor screen, not an in-place field.
        Activity edit = follow(share);
        assertTrue(edit instanceof EditTitleDialog);
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("Lunch vote");
        click(edit, R.id.okTextView);
        // The title is checked on the server only after the editor's result reaches the share
        // screen.
        back(share, edit);
        synchronized (server.state) {
            assertEquals("Lunch vote", p.share.get("share_title").getAsString());
        }
        assertTrue(texts(root(share)).contains("Lunch vote"));

        pause();
        // The start button's label opens a choice sheet; picking "回答" becomes the stored
        // button_name.
        tap(root(share), "开始填写");
        Activity sheet = follow(share);
        assertTrue(sheet instanceof SelectionActionSheetDialog);
        tap(root(sheet), "回答");
        back(share, sheet);
        synchronized (server.state) {
            assertEquals("回答", p.share.get("button_name").getAsString());
        }
    }

    /**
     * Android's media provider, which Robolectric lacks (the crop step files its output with it):
     * an insert makes a file and hands back a row whose _data is that file.
     */
    public static class MediaStoreHost extends android.content.ContentProvider {
        /**
         * Index i holds the file of the row with id i + 1.
         */
        private final java.util.List<java.io.File> rows = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Only records a path under the cache directory; the file is made when openFile opens
            // it in a write mode. Slashes in the display name become underscores so the name stays
            // in one directory. For example, the first insert of "a/b.jpg" records
            // media_0_a_b.jpg.
            java.io.File file = new java.io.File(getContext().getCacheDir(), "media_" + rows.size() + "_" + values.getAsString("_display_name").replace('/', '_'));
            rows.add(file);
            // The id is the list size after the add, so ids start at 1; the first insert answers
            // uri/1.
            return android.content.ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_data"});
            // Only the _data column is offered. Its row comes from the id minus one, so uri/1
            // reads the first recorded file; an unknown id throws.
            c.addRow(new Object[]{rows.get((int) android.content.ContentUris.parseId(uri) - 1).getPath()});
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // The mode string is turned into ParcelFileDescriptor flags, so the caller's read or
            // write request decides how the file is opened.
            return android.os.ParcelFileDescriptor.open(rows.get((int) android.content.ContentUris.parseId(uri) - 1),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every row is reported as a JPEG, whatever was inserted.
            return "image/jpeg";
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture of the user's gallery. */
    static java.io.File photo(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        // A 400×300 bitmap filled with one colour and saved as a JPEG at quality 90 is enough to
        // stand for a real photo.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff2672ff);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void uploadsACoverPictureForTheCard() throws Exception {
        // Registered under the "media" authority so the crop's content output URI resolves to this
        // provider.
        org.robolectric.Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        State.Project p = published();
        allowPictures();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));

        pause();
        click(share, R.id.bgImageView);
        android.widget.ListView options = ((android.app.AlertDialog) shownDialog()).getListView();
        // Picks the gallery entry by its text, passing position and id 1 to the list's click
        // handler.
        options.performItemClick(viewWithText(options, "从相册选择"), 1, 1);
        settle();
        // The system picker hands back a photo of the gallery.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo("cover.jpg"))));
        settle();
        // The crop app writes its 4:3 crop where it is told to and reports success.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The screen tells the crop app where to write through EXTRA_OUTPUT; it must be a content
        // URI served by MediaStoreHost.
        android.net.Uri out = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // Writing through the resolver plays the crop app filling that URI.
        try (java.io.OutputStream to = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            java.nio.file.Files.copy(photo("crop.jpg").toPath(), to);
        }
        shadowOf(share).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();

        String bg;
        synchronized (server.state) {
            // An empty string stands for a missing bg_pic, so the message shows it was never set.
            bg = p.share.has("bg_pic") ? p.share.get("bg_pic").getAsString() : "";
            String url = com.minotor.wenjuanwrap.utils.QiNiuUploadUtil.URL;
            assertTrue(bg, bg.startsWith(url) && server.state.files.containsKey(bg.substring(url.length())));
        }
    }

    @Test
    public void anUnchangedTitleSavesNothing() {
        State.Project p = published();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));
        pause();
        tap(root(share), "Team lunch");
        Activity edit = follow(share);
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("   ");
        click(edit, R.id.okTextView);
        // A cancelled result is what keeps share_title from being written.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        back(share, edit);
        synchronized (server.state) {
            assertTrue(!p.share.has("share_title"));
        }
    }

    @Test
    public void copiesTheLinkAndSavesALinkPoster() {
        State.Project p = published();
        allowPictures();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));

        pause();
        tap(root(share), "复制链接");
        // The copied link is the host, /s/, the short id and a trailing slash.
        assertEquals(host() + "/s/" + p.shortId + "/", clipboard());
        Activity copied = follow(share);
        assertTrue(copied instanceof CopyLinkDialog);
        assertTrue(texts(root(copied)).contains(host() + "/s/" + p.shortId + "/"));

        click(copied, R.id.savePosterTextView);
        Activity poster = follow(copied);
        assertTrue(poster instanceof BgQrcodeActivity);
        assertTrue(texts(root(poster)).contains("Team lunch"));
        click(poster, R.id.saveLayout);
        // Saving to the gallery is shown through the toast-style dialog text.
        assertEquals("图片已保存到相册", dialogText());
    }

    @Test
    public void recoloursThePosterCard() {
        State.Project p = published();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));
        RecyclerView gallery = share.findViewById(R.id.topRecyclerView);

        // The first tap on the poster card brings it to the centre, the second opens the colours.
        View card = gallery.findViewHolderForAdapterPosition(1).itemView;
        pause();
        card.performClick();
        // Gives the scroll that centres the card a second of looper time to finish.
        later(1000);
        pause();
        // The view holder is looked up again because the scroll can rebind the card's row.
        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        Activity colours = follow(share);
        assertTrue(colours instanceof QrCodeActionSheetDialog);
        ((SelectionActionSheetDialog) colours).onItemClick(1);
        back(share, colours);
        synchronized (server.state) {
            assertEquals("red", p.qrcodeBg);
        }
    }

    @Test
    public void showsAndSavesTheQrCode() {
        State.Project p = published();
        allowPictures();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));

        pause();
        tap(root(share), "二维码");
        Activity qr = follow(share);
        assertTrue(qr instanceof QrcodeActivity);
        assertTrue(qr.getIntent().getStringExtra("qrcode_image_url").startsWith(host() + "/standin/qrcode?text="));
        click(qr, R.id.saveLayout);
        assertEquals("图片已保存到相册", dialogText());
    }

    @Test
    public void showsTheOfficialAccountEmbedding() {
        State.Project p = published();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));

        pause();
        tap(root(share), "微信公众号");
        Activity gzh = follow(share);
        assertTrue(gzh instanceof ShareGzhActivity);
        String path = "pages/projects/pages/webviewAnswer?shortId=" + p.shortId;
        assertTrue(texts(root(gzh)).contains(path));
        click(gzh, R.id.copyPathTextView);
        // The copied text ends with the mini-program path after its label.
        assertTrue(clipboard().endsWith("小程序路径：" + path));
        click(gzh, R.id.helpTextView);
        Activity help = follow(gzh);
        assertTrue(help instanceof CommonWebActivity);
    }

    @Test
    public void bindsWeChatForTheCard() {
        State.Project p = published();
        ShareActivity share = start(ShareActivity.class, shareIntent(p));

        pause();
        click(share, R.id.creatorLabel);
        // The test expects the bound WeChat nickname to equal the JVM's user.name property.
        String name = System.getProperty("user.name");
        synchronized (server.state) {
            // Binding shows up both on the account and as the nickname on the share card.
            assertNotNull(user.third.get("weixin"));
            assertEquals(name, p.share.get("nickname").getAsString());
        }
        assertTrue(texts(root(share)).contains(name));
    }

    @Test
    public void countsDownTheAuditAndOpensTheAuditPage() {
        login();
        State.Project p = project("survey");
        synchronized (server.state) {
            // Status 99 puts the project under review, which shows the review layout and its
            // countdown.
            p.status = 99;
            // Sets the start so that reviewStarted + reviewMachineMs − now is 20000 ms: the
            // countdown begins at 20 seconds.
            p.reviewStarted = State.now() - server.state.reviewMachineMs + 20000;
        }
        ShareActivity share = start(ShareActivity.class, shareIntent(p));
        assertEquals(View.VISIBLE, share.findViewById(R.id.reviewLayout).getVisibility());
        String left = ((android.widget.TextView) share.findViewById(R.id.timeTextView)).getText().toString();
        // By the time it is read, a little of the 20 s may have gone, so any value from 00:00:01
        // to 00:00:29 passes; zero fails.
        assertTrue(left, left.matches("00:00:[0-2]\\d") && !left.equals("00:00:00"));

        // The audit notice goes through the official account's QR code.
        pause();
        click(share, R.id.notifyTextView);
        Activity notify = follow(share);
        assertTrue(notify instanceof AuditNotifyDialog);
        // Not bound to WeChat yet: the app draws the official account's code itself (ZXing).
        assertTrue(notify.getIntent().getBooleanExtra("create_local", false));
        assertNotNull(((android.widget.ImageView) notify.findViewById(R.id.imageView)).getDrawable());
        notify.finish();

        // The reviewer turns the project down before the countdown ends.
        synchronized (server.state) {
            // Status 100 is set on the server while the screen is still counting down.
            p.status = 100;
        }
        // 21 s of looper time runs past the 20 s end, so the screen checks the status and moves
        // on.
        later(21000);
        // The share screen itself starts the audit page and finishes, as the last assertion
        // checks.
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(AuditStateActivity.class.getName(), next.getComponent().getClassName());
        AuditStateActivity audit = start(AuditStateActivity.class, next);
        assertEquals(p.id, audit.getIntent().getStringExtra("projectionId"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void opensTheSampleServiceAndTheReviewRules() {
        login();
        State.Project p = project("survey");
        synchronized (server.state) {
            p.status = 99;
            // The review starts now, so the countdown stays far from its end during this part of
            // the test.
            p.reviewStarted = State.now();
        }
        // Opened through open rather than start, so leave can stop its timers before the second
        // screen starts.
        ActivityController<ShareActivity> screen = open(ShareActivity.class, shareIntent(p));
        ShareActivity share = screen.get();
        pause();
        click(share, R.id.sampleOrderLayout);
        // Under review, the sample service is refused with a message instead of a page.
        assertEquals("项目审核中，请审核通过后再操作", dialogText());

        pause();
        click(share, R.id.descriptionTextView);
        Activity rules = follow(share);
        assertEquals(host() + "/m/content-rule", rules.getIntent().getStringExtra("url_tag"));
        leave(screen);

        // A second project of the same user, set collecting, shows the sample service opening
        // normally.
        State.Project collecting = project("survey");
        synchronized (server.state) {
            collecting.status = 1;
        }
        ShareActivity share2 = start(ShareActivity.class, shareIntent(collecting));
        pause();
        click(share2, R.id.sampleOrderLayout);
        Activity order = follow(share2);
        assertTrue(order instanceof CommonWebActivity);
        // The sample service page URL ends with the project id.
        assertEquals(host() + "/m/sample_service/" + collecting.id, order.getIntent().getStringExtra("url_tag"));
    }
}
