/*
 * Runs the camera screen of the OCR text import: a live preview, a shutter, a flash toggle and a
 * gallery button that shows the newest device image as a thumbnail. A TakePhotoStrategy chosen by
 * the method tags decides what a capture does. Each capture goes from the shutter through a
 * permission check and the strategy's limit check to cameraView.takePicture, then to the
 * strategy's takePhoto, which saves a PNG through savePhoto on CameraThreadPool and handles the
 * result on the UI thread. Single mode opens OcrSingleActivity with each photo. Multiple mode
 * collects paths in selectPaths until finish_txt sends them, after any paths passed in by the
 * caller, to OcrMultipleActivity. EventBus messages, registered in onCreate and unregistered in
 * onDestroy, can clear the selection, deliver picker results or close the screen.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.OCRSelectPhotoActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.OcrMultipleActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.OcrSingleActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.TakePicLayout;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends BaseActivity {

    /**
     * Intent extra keys read in initParams; when the output path is absent, outputFile stays null
     * and is still passed to takePicture.
     */
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";

    public static final String KEY_NATIVE_MANUAL = "nativeEnableManual";


    private ConstraintLayout mParent;

    private ConstraintLayout mTopView;

    private TextView mCancelTxt;

    private ImageView lightButton;
    private ImageView takePhotoBtn;
    /**
     * Capture target from the KEY_OUTPUT_FILE_PATH extra; the photos that get saved go to fresh
     * temp files instead.
     */
    private File outputFile;
    private ImageView mGallery_button;
    private TextView mNumTxt;
    private TextView mFinish_txt;
    /**
     * Temp file path of the latest single-mode capture, set before saving so the success callback
     * can hand it to OcrSingleActivity.
     */
    private String singlePath;
    private TakePicLayout tag_layout;

    /**
     * folderId, pid, createType and importMode come from the launching intent and are forwarded
     * unchanged to every OCR activity this screen opens.
     */
    private String folderId;

    private String pid;
    private ChoiceType.CreateType createType;
    private int importMode;
    public static final String KEY_TAKE_MODE_GO_ON = "mode_go_on";
    /**
     * When true, only the multiple method is offered, so the screen keeps adding to an earlier
     * selection.
     */
    private boolean goOnMode;

    /**
     * Current capture mode; whenever it is replaced, init() must run next so the count and finish
     * views match the new mode.
     */
    private TakePhotoStrategy takePhotoStrategy;

    /**
     * Request code matched in onRequestPermissionsResult; gallery permissions use RxPermissions
     * and never arrive there.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 0x320;

    private String contentType;

    private static final String METHOD_SINGLE = "单张拍摄";
    private static final String METHOD_MULTIPLE = "多张拍摄";

    private CameraView cameraView;

    /**
     * Tag sets for tag_layout: both methods normally, only the multiple method in continue mode.
     */
    private final List<String> takeMethods1 = new ArrayList<>(Arrays.asList(METHOD_SINGLE, METHOD_MULTIPLE));
    private final List<String> takeMethods2 = new ArrayList<>(Collections.singletonList(METHOD_MULTIPLE));

    /**
     * Count of photos chosen before this screen opened; MultipleStrategy counts it against
     * MULTIPLE_MAX together with selectPaths.
     */
    private int alreadySelect;
    public static final String KEY_ALREADY_SELECT = "already_select";
    private ArrayList<String> alreadySelectPaths;
    /**
     * Photos taken or picked on this screen in multiple mode; kept across tag switches and emptied
     * only by a CLEAR event.
     */
    private final ArrayList<String> selectPaths = new ArrayList<>();
    private ImageView displayImageView;
    /**
     * Created while the activity is constructed on the main thread, so everything posted to it
     * runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must come before initParams, which uses cameraView, and both must come before
        // the tag and strategy setup, which needs tag_layout.
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "import_ocr_camera_view");
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_camera_view);
        setStatusBar(ResourcesCompat.getColor(getResources(), R.color.black, null));
        bindViews();
        initParams();
        folderId = getIntent().getStringExtra("folderId");
        pid = getIntent().getStringExtra("projectionId");
        createType = (ChoiceType.CreateType) getIntent().getSerializableExtra("project_type");
        importMode = getIntent().getIntExtra("import_mode", 201);
        goOnMode = getIntent().getBooleanExtra(KEY_TAKE_MODE_GO_ON, false);
        alreadySelectPaths = getIntent().getStringArrayListExtra(KEY_ALREADY_SELECT);
        // A missing list counts as zero earlier photos.
        alreadySelect = alreadySelectPaths != null ? alreadySelectPaths.size() : 0;

        if (goOnMode) {
            tag_layout.setTags(takeMethods2);
            takePhotoStrategy = new MultipleStrategy();
        } else {
            tag_layout.setTags(takeMethods1);
            takePhotoStrategy = new SingleStrategy();
        }
        // Sets the count and finish views for the starting mode: hidden for single, driven by
        // selectPaths for multiple.
        takePhotoStrategy.init();
    }

    /**
     * The listener fields are initialised during construction, so they are already set when this
     * wires them up.
     */
    private void bindViews() {
        mParent = findViewById(R.id.parent);
        mTopView = findViewById(R.id.topView);
        mCancelTxt = findViewById(R.id.cancelTxt);
        lightButton = findViewById(R.id.lightImg);
        takePhotoBtn = findViewById(R.id.take_photo_button);
        mGallery_button = findViewById(R.id.gallery_button);
        mNumTxt = findViewById(R.id.numTxt);
        mFinish_txt = findViewById(R.id.finish_txt);
        cameraView = findViewById(R.id.camera_view);
        displayImageView = findViewById(R.id.display_image_view);
        tag_layout = findViewById(R.id.tag_layout);
        // Called by the camera control when it needs access; it acts only while the camera
        // permission is missing, and the dialog's confirm button raises the system request
        // answered in onRequestPermissionsResult, while the other listener shows the denial toast.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onRequestPermission() {
                if (ActivityCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.showPermissionReasonDialog(CameraActivity.this,
                            "我们需要相机权限，用于拍照",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(
                                            CameraActivity.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            PERMISSIONS_REQUEST_CAMERA
                                    );
                                }
                            },
                            view -> Toast.makeText(
                                    getApplicationContext(),
                                    R.string.camera_permission_denied,
                                    Toast.LENGTH_LONG
                            ).show());
                }
            }
        };
        cameraView.getCameraControl().setPermissionCallback(permissionCallback);
        lightButton.setOnClickListener(lightButtonOnClickListener);
        takePhotoBtn = findViewById(R.id.take_photo_button);
        takePhotoBtn.setOnClickListener(takeButtonOnClickListener);
        mGallery_button.setOnClickListener(albumButtonOnClickListener);
        mCancelTxt.setOnClickListener(onClickListener);
        mFinish_txt.setOnClickListener(onClickListener);
        // Rebuilds the strategy from the label of the tapped tag, with single as the fallback for
        // any unknown label; selectPaths is kept, so switching back to multiple shows the same
        // count.
        tag_layout.setOnChangeListener(tagIndex -> {
            if (METHOD_SINGLE.equals(tag_layout.getTags().get(tagIndex))) {
                takePhotoStrategy = new SingleStrategy();
            } else if (METHOD_MULTIPLE.equals(tag_layout.getTags().get(tagIndex))) {
                takePhotoStrategy = new MultipleStrategy();
            } else {
                takePhotoStrategy = new SingleStrategy();
            }
            takePhotoStrategy.init();
        });
    }

    /**
     * goSelect is true when the user tapped the album button and may open the picker, and false
     * when only the thumbnail should be refreshed. The branches are tried in order: full media
     * access on API 33+, partial access on 34+, the legacy storage permission, and finally asking
     * or falling back.
     */
    private void checkPermissionForGallery(boolean goSelect) {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            afterGalleryPermission(goSelect);
        } else if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            refreshSystemPhotoFirst();
            if (goSelect) {
                IosAlertDialog dialog = new IosAlertDialog(this).builder()
                        .setTitle("权限申请")
                        .setMsg("您已授权访问部分照片，其余照片将无法访问");

                dialog.setCanceledOnTouchOutside(true);
                dialog.setPositiveButton("去管理", view -> {
                    requestPermissionsForGallery(goSelect);
                });
                dialog.setNegativeButton("保持当前选择", view -> {
                    afterGalleryPermission(goSelect);
                });
                dialog.show();
            }

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            afterGalleryPermission(goSelect);
        } else {
            // Without any grant, a tap first shows the reason dialog; a passive refresh still
            // queries MediaStore on Q and later, and below Q the thumbnail is set to black.
            if (goSelect) {
                CommonUtils.showPermissionReasonDialog(this, "我们需要文件读写权限，用于读取图片", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionsForGallery(goSelect);
                    }
                });
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                refreshSystemPhotoFirst();
            } else {
                mGallery_button.setImageResource(R.color.black);
            }
        }
    }

    /**
     * Single follow-up once access is settled: either open the picker or just refresh the
     * thumbnail.
     */
    private void afterGalleryPermission(boolean goSelect) {
        if (goSelect) {
            goSelect();
        } else {
            refreshSystemPhotoFirst();
        }
    }

    private void requestPermissionsForGallery(boolean goSelect) {
        RxPermissions rxPermissions = new RxPermissions(CameraActivity.this);
        // On API 34+ both media permissions are requested together, and afterGalleryPermission
        // runs without looking at the result.
        if (Build.VERSION.SDK_INT >= 34) {
            rxPermissions.request(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    afterGalleryPermission(goSelect);
                }
            });
        } else {
            // API 33 asks for the image media permission and older versions for external storage;
            // a denial shows the file permission message instead of continuing.
            String per = Build.VERSION.SDK_INT == 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            rxPermissions.request(per)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                afterGalleryPermission(goSelect);
                            } else {
                                showPermissionReason(R.string.file_permission_denied);
                            }
                        }
                    });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview is stopped while the screen is hidden; onResume starts it again.
        cameraView.stop();
    }

    /**
     * Restores capture state every time the screen returns, for example from OcrSingleActivity:
     * the confirm image is hidden, the preview shown and the shutter re-enabled, since
     * showResultConfirm leaves it disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
        displayImageView.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
        takePhotoBtn.setEnabled(true);
        updateFlashMode();
        // Passing false only refreshes the thumbnail; it never opens the picker or a dialog.
        checkPermissionForGallery(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; doClear then cancels the pool's autofocus timer.
        EventBus.getDefault().unregister(this);
        doClear();
    }

    /**
     * Runs on the main thread, so it can change views and the shared lists directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(CameraMessageEvent event) {
        switch (event.getOperation()) {
            // Drops both the caller's and this screen's paths, then init brings the count views
            // back in line with the empty selection.
            case CLEAR:
                alreadySelect = 0;
                selectPaths.clear();
                alreadySelectPaths = null;
                alreadySelect = 0;
                takePhotoStrategy.init();
                break;
            case SELECT_PHOTO:
                // Hands paths chosen in the picker to the current strategy; single mode ignores
                // them.
                takePhotoStrategy.selectGallery(event.getPaths());
                break;
            case CLOSE:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * outputFile stays null and contentType falls back to CONTENT_TYPE_GENERAL when the intent
     * does not carry them.
     */
    private void initParams() {
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        if (outputPath != null) {
            outputFile = new File(outputPath);
        }

        contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        if (contentType == null) {
            contentType = CONTENT_TYPE_GENERAL;
        }

        cameraView.setEnableScan(true);
        cameraView.setMaskType(0, this);
    }

    /**
     * Goes from the captured image back to the live preview and resumes the camera control.
     */
    private void showTakePicture() {
        displayImageView.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
        cameraView.getCameraControl().resume();
        updateFlashMode();
    }

    /**
     * Shows the captured bitmap in place of the preview and disables the shutter; the camera
     * control is paused 1000 ms later through the view's queue, and the shutter is re-enabled by
     * the save callback or onResume.
     */
    private void showResultConfirm() {
        displayImageView.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
        takePhotoBtn.setEnabled(false);
        cameraView.postDelayed(() -> cameraView.getCameraControl().pause(), 1000L);
        updateFlashMode();
    }

    /**
     * Reads the mode from the camera control instead of keeping a local flag, so the icon reflects
     * the control's value each time this runs.
     */
    private void updateFlashMode() {
        // flash mode 1: on
        if (cameraView.getCameraControl().getFlashMode() == 1) {
            lightButton.setImageResource(R.drawable.light_on);
        } else {
            lightButton.setImageResource(R.drawable.light_off);
        }
    }

    private final View.OnClickListener lightButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // flash mode 0: off, 1: on
            if (cameraView.getCameraControl().getFlashMode() == 0) {
                cameraView.getCameraControl().setFlashMode(1);
            } else {
                cameraView.getCameraControl().setFlashMode(0);
            }
            updateFlashMode();
        }
    };

    private final View.OnClickListener albumButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // true lets the check open the picker or a permission dialog.
            checkPermissionForGallery(true);
        }
    };

    /**
     * Tells the picker how many photos it may still add: the mode's maximum minus alreadySelect
     * only. For example, multiple mode with 3 earlier photos passes 9 - 3 = 6, and single mode
     * with none passes 1; this screen's own paths go separately as wj_data_sub.
     */
    private void goSelect() {
        Intent intent = new Intent(this, OCRSelectPhotoActivity.class);
        intent.putExtra("wj_data", takePhotoStrategy.getMaxSize() - alreadySelect);
        intent.putExtra("folderId", folderId);
        intent.putExtra("projectionId", pid);
        intent.putExtra("project_type", createType);
        intent.putExtra("import_mode", importMode);
        if (takePhotoStrategy instanceof MultipleStrategy) {
            intent.putExtra("wj_data_sub", selectPaths);
            intent.putExtra("wj_data_third", alreadySelectPaths);
        } else {
            intent.putExtra("isSingle", true);
        }
        startActivity(intent);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancelTxt) {
                finish();
            } else if (id == R.id.finish_txt) {
                jumpMultiOcr();
            }
        }
    };

    /**
     * Posts CLOSE for listeners of OcrMultipleMessageEvent before starting OcrMultipleActivity,
     * then sends earlier paths followed by this screen's paths. For example, 2 carried over plus 3
     * taken gives a 5-item list in that order.
     */
    private void jumpMultiOcr() {
        EventBus.getDefault().post(new OcrMultipleMessageEvent(OcrMultipleMessageEvent.Operation.CLOSE));
        Intent intent = new Intent(CameraActivity.this, OcrMultipleActivity.class);
        ArrayList<String> data = new ArrayList<>();
        if (alreadySelectPaths != null) {
            data.addAll(alreadySelectPaths);
        }
        data.addAll(selectPaths);
        intent.putExtra("wj_data", data);
        intent.putExtra("folderId", folderId);
        intent.putExtra("projectionId", pid);
        intent.putExtra("project_type", createType);
        intent.putExtra("import_mode", importMode);
        startActivity(intent);
    }

    /**
     * Passes the captured bitmap to whichever strategy is current when the capture finishes, not
     * when it started.
     */
    private final CameraView.OnTakePictureCallback takePictureCallback = new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(Bitmap bitmap) {
            takePhotoStrategy.takePhoto(bitmap);
        }
    };

    /*拍照按钮监听器*/
    private final View.OnClickListener takeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without camera permission only the reason dialog appears, and nothing is captured.
            if (ActivityCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showPermissionReasonDialog(CameraActivity.this, "我们需要相机权限，用于拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(
                                CameraActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                PERMISSIONS_REQUEST_CAMERA
                        );
                    }
                }, view -> Toast.makeText(
                        getApplicationContext(),
                        R.string.camera_permission_denied,
                        Toast.LENGTH_LONG
                ).show());
                return;
            }

            // The shutter is disabled before capturing so repeated taps can't start overlapping
            // captures; both strategies re-enable it in their save callbacks. Once the limit is
            // reached, the max-photos message shows instead.
            if (takePhotoStrategy.checkCanTakeMore()) {
                takePhotoBtn.setEnabled(false);
                cameraView.takePicture(outputFile, takePictureCallback);
            } else {
                show(getString(R.string.ocr_pic_max), true);
            }
        }
    };

    /**
     * Result of savePhoto: true once the PNG stream has closed and notifyGallery has been called,
     * whatever notifyGallery returned.
     */
    interface SaveResult {
        void onResult(boolean success);
    }

    /*保存图片*/
    private void savePhoto(Bitmap bitmap, File file, SaveResult saveResult) {
        // A null bitmap or file reports failure at once on the calling thread, without using the
        // pool.
        if (bitmap == null || file == null) {
            if (saveResult != null) {
                saveResult.onResult(false);
            }
            return;
        }
        // saveResult is called from inside the pooled task, so callers switch to the UI thread
        // themselves, as both strategies do with runOnUiThread.
        CameraThreadPool.execute(new Runnable() {
            public void run() {
                FileOutputStream fileOutput;
                try {
                    fileOutput = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
                    fileOutput.close();
                    notifyGallery(file);
                    if (saveResult != null) {
                        saveResult.onResult(true);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (saveResult != null) {
                        saveResult.onResult(false);
                    }
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled here. A grant lets the camera control check access
        // again; a denial or an empty result from a cancelled request closes the screen with a
        // toast.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraView.getCameraControl().refreshPermission();
            } else {
                finish();
                Toast.makeText(
                        getApplicationContext(),
                        R.string.camera_permission_denied,
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }

    private void doClear() {
        CameraThreadPool.cancelAutoFocusTimer();
    }

    /**
     * Copies the file into MediaStore images and broadcasts a media scan for its file URI; returns
     * false only when the insert cannot find the file.
     */
    private boolean notifyGallery(File file) {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Uri uri = Uri.fromFile(file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return true;
    }

    /**
     * Loads the newest image by DATE_MODIFIED into the gallery button as a thumbnail. imagePath
     * stays null when the query returns no cursor or no rows, and the button then turns black; a
     * missing file or a failed move sets it to an empty string, which still goes to Glide.
     */
    public void refreshSystemPhotoFirst() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(mImageUri, null,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        String imagePath = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                // DATA holds the file system path; getColumnIndexOrThrow throws if the provider
                // does not return that column.
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imagePath = cursor.getString(index);
                File file = new File(imagePath);
                boolean exists = file.exists();
                if (!exists) {
                    imagePath = "";
                }
            } else {
                imagePath = "";
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        if (imagePath != null) {
            // Loads through the application context, so the request is tied to the app's lifecycle
            // rather than this activity's.
            Glide.with(MyApplication.getInstance()).load(new File(imagePath)).centerCrop().into(mGallery_button);
        } else {
            mGallery_button.setImageResource(R.color.black);
        }
    }

    /**
     * Contract shared by the capture modes: getMaxSize sets the picker limit, checkCanTakeMore
     * guards the shutter, takePhoto handles a captured bitmap, init syncs the count views and
     * selectGallery receives picker results.
     */
    public interface TakePhotoStrategy {

        /**
         * Per-mode photo limits; the multiple limit includes photos carried over from the caller.
         */
        int SINGLE_MAX = 1;
        int MULTIPLE_MAX = 9;

        int getMaxSize();

        boolean checkCanTakeMore();

        void takePhoto(Bitmap bitmap);

        void init();

        void selectGallery(ArrayList<String> paths);
    }

    /**
     * One photo at a time: each capture opens OcrSingleActivity right away, the count views stay
     * hidden, and picker events are ignored.
     */
    private class SingleStrategy implements TakePhotoStrategy {

        @Override
        public int getMaxSize() {
            return SINGLE_MAX;
        }

        @Override
        public void init() {
            mFinish_txt.setVisibility(View.GONE);
            mNumTxt.setVisibility(View.GONE);
        }

        @Override
        public void takePhoto(Bitmap bitmap) {
            // Posted to the main-thread handler so the view changes run there, whatever thread
            // delivered the bitmap.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                    // Each capture gets a new temp file named from the current time in
                    // milliseconds.
                    File tempFile = FileUtils.getTempFile(System.currentTimeMillis() + "");
                    singlePath = tempFile.getAbsolutePath();
                    displayImageView.setImageBitmap(bitmap);
                    showResultConfirm();
                    savePhoto(bitmap, tempFile, new SaveResult() {
                        @Override
                        public void onResult(boolean success) {
                            runOnUiThread(() -> {
                                hideProgress();
                                if (success) {
                                    Intent intent = new Intent(CameraActivity.this, OcrSingleActivity.class);
                                    intent.putExtra("wj_data", singlePath);
                                    intent.putExtra("folderId", folderId);
                                    intent.putExtra("projectionId", pid);
                                    intent.putExtra("project_type", createType);
                                    intent.putExtra("import_mode", importMode);
                                    startActivity(intent);
                                } else {
                                    show(getString(R.string.save_image_failed), true);
                                }
                                // Runs on success and on failure, so the shutter always becomes
                                // usable again.
                                takePhotoBtn.setEnabled(true);
                            });
                        }
                    });
                }
            });
        }

        @Override
        public void selectGallery(ArrayList<String> paths) {

        }

        @Override
        public boolean checkCanTakeMore() {
            // Single mode has no limit on repeated captures.
            return true;
        }
    }

    /**
     * Collects up to MULTIPLE_MAX photos into selectPaths, counting earlier ones, and shows the
     * count and finish button while any are held.
     */
    private class MultipleStrategy implements TakePhotoStrategy {

        @Override
        public int getMaxSize() {
            return MULTIPLE_MAX;
        }

        @Override
        public void init() {
            refreshNum();
        }

        @Override
        public boolean checkCanTakeMore() {
            // With 4 earlier and 4 new photos, 8 < 9 allows one more; after the fifth new photo, 9
            // < 9 fails and the shutter shows the limit message.
            return selectPaths.size() + alreadySelect < MULTIPLE_MAX;
        }

        @Override
        public void takePhoto(Bitmap bitmap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                    File tempFile = FileUtils.getTempFile(System.currentTimeMillis() + "");
                    savePhoto(bitmap, tempFile, new SaveResult() {
                        @Override
                        public void onResult(boolean success) {
                            runOnUiThread(() -> {
                                hideProgress();
                                if (success) {
                                    // The path is recorded, the thumbnail and count refreshed and
                                    // the shutter re-enabled only after 200 ms, so the shutter
                                    // stays disabled until then.
                                    handler.postDelayed(() -> {
                                        LogUtil.e("takePhoto", tempFile.getAbsolutePath());
                                        selectPaths.add(tempFile.getAbsolutePath());
                                        refreshSystemPhotoFirst();
                                        refreshNum();
                                        takePhotoBtn.setEnabled(true);
                                    }, 200);
                                } else {
                                    show(getString(R.string.save_image_failed), true);
                                    // On failure no path is added, and the shutter is re-enabled
                                    // straight away.
                                    takePhotoBtn.setEnabled(true);
                                }
                            });
                        }
                    });
                }
            });
        }

        @Override
        public void selectGallery(ArrayList<String> paths) {
            // Replaces the whole selection with the picker's list; a null or empty list keeps the
            // current one.
            if (paths != null && paths.size() > 0) {
                selectPaths.clear();
                selectPaths.addAll(paths);
                refreshNum();
                refreshSystemPhotoFirst();
            }
        }
    }

    /**
     * Counts only selectPaths, not earlier photos: with 2 carried over and 3 new, it shows 3, and
     * at 0 both the count and the finish button are hidden.
     */
    private void refreshNum() {
        int count = selectPaths.size();
        if (count == 0) {
            mNumTxt.setVisibility(View.GONE);
            mFinish_txt.setVisibility(View.GONE);
        } else {
            mFinish_txt.setVisibility(View.VISIBLE);
            mNumTxt.setVisibility(View.VISIBLE);
            mNumTxt.setText(count + "");
        }
    }
}
