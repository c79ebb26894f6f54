/*
 * Shows one chosen image, requests an OCR access token as soon as the screen is created, and when
 * the start text is tapped runs general text recognition on that image file. While a request runs,
 * the start text is hidden and a status text shows a percentage driven by a timer that moves the
 * bar forward by random steps. The shared recognizing flag stops that timer once a result or error
 * arrives. Recognized lines are joined with newlines and, after a one-second pause, sent with the
 * project extras to ImportEditActivity. The screen stays open until an OcrMultipleMessageEvent
 * with CLOSE arrives on the event bus.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;
import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.OcrMultipleMessageEvent;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.LifefulOcrResponse;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.OCRDate;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OcrSingleActivity extends BaseActivity {

    private ConstraintLayout mParent;
    private ImageView mPic_img;
    private TextView mOcr_txt;

    /**
     * path is the local image file from the wj_data extra; the preview and the recognition request
     * both read this same file.
     */
    private String path, folderId;
    private String pid;
    private ChoiceType.CreateType createType;
    private int importMode;

    private TextView ocr_ing_txt;
    private View ocr_ing_layout;
    private android.widget.ProgressBar ocr_ing_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "import_ocr_single_view");
        // Registering here is paired with unregistering in onDestroy, so handleEvent can receive
        // the CLOSE event for the activity's whole life.
        EventBus.getDefault().register(this);
        addContentLayout(R.layout.activity_ocr_single_pic);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        setTitle(getString(R.string.ocr_photo_ocr));

        bindViews();
        folderId = getIntent().getStringExtra("folderId");
        pid = getIntent().getStringExtra("projectionId");
        createType = (ChoiceType.CreateType) getIntent().getSerializableExtra("project_type");
        // import_mode falls back to 201 when the caller leaves it out; this screen only passes it
        // on to ImportEditActivity.
        importMode = getIntent().getIntExtra("import_mode", 201);

        path = getIntent().getStringExtra("wj_data");
        Glide.with(MyApplication.getInstance()).load(new File(path)).into(mPic_img);

        // The token request starts at once; until its callback sets hasGotToken, a tap on the
        // start text only logs the analytics event.
        initAccessToken();
        mOcr_txt.setOnClickListener(v -> {
            // The limit check runs before the token check, so a user over the limit sees that
            // message even if no token has arrived yet.
            if (OCRDate.getInstance().isOverMax()) {
                show(getString(R.string.ocr_baidu_max), true);
                return;
            }
            if (hasGotToken) {
                recognize();
            }
            MobclickAgent.onEvent(this, "import_ocr_single_start_click");
        });

    }

    private void bindViews() {
        mParent = findViewById(R.id.parent);
        mPic_img = findViewById(R.id.pic_img);
        mOcr_txt = findViewById(R.id.ocr_txt);
        ocr_ing_txt = findViewById(R.id.ocr_ing_txt);
        ocr_ing_layout = findViewById(R.id.ocr_ing_layout);
        ocr_ing_bar = findViewById(R.id.ocr_ing_bar);
    }

    private Handler handler = new Handler();

    /**
     * True from the start of a request until its success or error callback; it decides whether the
     * progress timer goes on and which bottom view switchBottom shows.
     */
    private boolean recognizing = false;
    // Advances the progress bar by a random step while recognition is running
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 0 to 9 to the bar, and a sum above 99 is not applied, so the bar
            // stays below 100 until success sets it; e.g. at 95 a step of 7 gives 102 and the bar
            // stays at 95. The runnable posts itself again every PROGRESS_INTERVAL ms while
            // recognizing is true and the activity is not finishing.
            int progress = ocr_ing_bar.getProgress() + new Random().nextInt(10);
            if (recognizing && !isFinishing()) {
                if (progress <= 99) {
                    setProgressAndText(progress);
                }
                handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
            }

        }
    };

    private static final int PROGRESS_INTERVAL = 100;

    private void setProgressAndText(int progress) {
        ocr_ing_bar.setProgress(progress);
        String percentString = getString(R.string.ocr_ing2) + " " + progress + "%";
        ocr_ing_txt.setText(percentString);
    }


    /**
     * Set only by the token callback and read by both the click handler and recognize, so
     * recognition cannot start before a token exists.
     */
    private boolean hasGotToken = false;

    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                OCRDate.getInstance().count();
                result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                show("获取token失败", true);
            }
        }, getApplicationContext());

    }

    private void recognize() {
        if (!hasGotToken) {
            return;
        }
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        // 设置本地图片
        param.setImageFile(new File(path));

        // Order matters here: recognizing must be true before switchBottom so the start text is
        // hidden, and before the first post so the runnable's check lets the timer continue.
        show(getString(R.string.ocr_ing), true);
        recognizing = true;
        switchBottom();
        setProgressAndText(0);
        handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
        OCR.getInstance(this).recognizeGeneral(param, new LifefulOcrResponse<>(GeneralResult.class, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                hideProgress();
                StringBuilder value = new StringBuilder();
                // Each recognized entry becomes one line; entries "A" and "B" give "A\nB\n". The
                // cast requires every entry in the list to be a Word.
                for (WordSimple wordSimple : result.getWordList()) {
                    Word word = (Word) wordSimple;
                    LogUtil.e("recword", word.getWords());
                    value.append(word.getWords()).append("\n");
                }
                String s = value.toString();
                // Cleared before the branches so the timer stops on its next tick and switchBottom
                // brings the start text back.
                recognizing = false;
                // An empty word list gives an empty string, which is reported as a failure and
                // does not open the editor.
                if (!TextUtils.isEmpty(s)) {
                    setProgressAndText(100);
                    show(getString(R.string.ocr_success), true, 1000L);
                    // Opening the editor waits one second, the same value passed to the success
                    // message. The editor receives the text plus the extras this screen got, and
                    // this activity stays open behind it.
                    mOcr_txt.postDelayed(() -> {
                        Intent intent = new Intent(OcrSingleActivity.this, ImportEditActivity.class);
                        intent.putExtra("wj_data_sub", s);
                        intent.putExtra("folderId", folderId);
                        intent.putExtra("projectionId", pid);
                        intent.putExtra("project_type", createType);
                        intent.putExtra("import_mode", importMode);
                        startActivity(intent);
                        switchBottom();
                    }, 1000L);

                } else {
                    switchBottom();
                    show(getString(R.string.ocr_fail), true);
                }
            }

            @Override
            public void onError(OCRError ocrError) {
                recognizing = false;
                switchBottom();
                hideProgress();
                // Error code 19 gets the same message as the usage-limit check in the click
                // handler; every other code gets the general failure message.
                if (ocrError.getErrorCode() == 19) {
                    show(getString(R.string.ocr_baidu_max), true);
                } else {
                    show(getString(R.string.ocr_fail), true);
                }
            }
        }, this));

    }

    /**
     * Chooses between the start text and the status text from the current recognizing flag, so
     * callers must set that flag before calling this.
     */
    private void switchBottom() {
        if (recognizing) {
            mOcr_txt.setVisibility(View.GONE);
            ocr_ing_txt.setVisibility(View.VISIBLE);
        } else {
            mOcr_txt.setVisibility(View.VISIBLE);
            ocr_ing_txt.setVisibility(View.GONE);
        }
    }


    /**
     * 当发收到消息的处理方法，
     * 其中ThreadMode指定了该方法在哪个线程执行，
     * 这里指定为MAIN，即主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(OcrMultipleMessageEvent messageEvent) {
        // Only CLOSE finishes this activity; every other operation is ignored.
        switch (messageEvent.getOperation()) {
            case CLOSE:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
