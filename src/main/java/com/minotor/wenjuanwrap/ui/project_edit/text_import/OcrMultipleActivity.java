/*
 * Shows the photos whose paths arrive in the launching intent in a grid, lets the user select and
 * delete them or add more, then runs general text recognition over them one at a time and opens
 * ImportEditActivity with the combined text. onCreate wraps each path in a PhotoBean and requests
 * an OCR access token. The start button resets the run state and calls recognize, which sends one
 * request; each callback appends its text and calls recognize again for the next photo. The title
 * bar's right button switches a selection mode that the grid taps and the delete button depend on.
 * The isRecognizing and runId fields let late callbacks from a stopped or replaced run be ignored.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.models.PhotoBean;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.OCRDeleteGridAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraMessageEvent;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.OcrMultipleMessageEvent;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.LifefulOcrResponse;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.OCRDate;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.ActionSheetDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OcrMultipleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by the access-token success callback; until then the start button does nothing
     * beyond logging its analytics event.
     */
    private boolean hasGotToken;
    private ArrayList<PhotoBean> photoBeans;
    private OCRDeleteGridAdapter photoGridAdapter;
    /**
     * Collects recognized text across every photo of one run; recognize replaces it when called
     * with index 0.
     */
    private StringBuilder stringBuilder;
    /**
     * recognizeIndex is the position of the next photo to recognize; importMode is only passed on
     * to the screens this one starts.
     */
    private int recognizeIndex, importMode;
    private ChoiceType.CreateType createType;
    /**
     * deleting is true while selection mode is on; isRecognizing is true from a start click until
     * the run ends or is stopped, and recognize and both callbacks check it.
     */
    private boolean deleting, isRecognizing;
    /**
     * Incremented on each start; every request keeps the value from when it was sent, so callbacks
     * from an earlier run see a mismatch and return early.
     */
    private int runId;
    private String folderId, pid;

    private GridView mPhotoGrid;
    private TextView mStart_txt;
    private TextView mDelete_img;
    private FrameLayout mBottom_frame;
    private View empty_layout;
    private TextView goOn_txt;
    private View line;
    private ProgressBar ocr_ing_bar;
    private TextView ocr_ing_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "import_ocr_multiple_view");
        // Registration lets handleEvent receive close requests posted by other screens; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        addContentLayout(R.layout.activity_ocr_multi_photo);
        setWhiteTheme();
        showBackBtn(R.drawable.close_grey);
        showRightBtn(getString(R.string.select), ResourcesCompat.getColor(getResources(), R.color.colorTextDark, null));
        setTitle(getString(R.string.ocr_photo_ocr));
        bindViews();
        folderId = getIntent().getStringExtra("folderId");
        pid= getIntent().getStringExtra("projectionId");
        createType = (ChoiceType.CreateType) getIntent().getSerializableExtra("project_type");
        // Falls back to 201 when the launcher did not set an import mode.
        importMode = getIntent().getIntExtra("import_mode", 201);
        // Must be present: a null list would make the for-each loop below throw.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("wj_data");
        photoBeans = new ArrayList<>();
        for (String path : paths) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.setPath(path);
            // Photos start as DISABLE, so grid taps leave them alone until selection mode marks
            // them SELECTABLE.
            photoBean.setState(PhotoBean.State.DISABLE);
            photoBeans.add(photoBean);
        }
        photoGridAdapter = new OCRDeleteGridAdapter();
        mPhotoGrid.setAdapter(photoGridAdapter);
        photoGridAdapter.setData(photoBeans);
        // The token arrives asynchronously, so a start click made before it lands does nothing.
        initAccessToken();
    }

    private void bindViews(){
        mPhotoGrid = findViewById(R.id.photoGrid);
        mBottom_frame = findViewById(R.id.bottom_frame);
        mStart_txt = findViewById(R.id.start_txt);
        mDelete_img = findViewById(R.id.delete_img);
        empty_layout = findViewById(R.id.empty_layout);
        goOn_txt = findViewById(R.id.goOn_txt);
        line = findViewById(R.id.line);
        ocr_ing_bar = findViewById(R.id.ocr_ing_bar);
        ocr_ing_txt = findViewById(R.id.ocr_ing_txt);

        mStart_txt.setOnClickListener(this);
        mDelete_img.setOnClickListener(this);
        goOn_txt.setOnClickListener(this);


        mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only flips a photo between SELECTED and SELECTABLE; DISABLE photos, as set
                // outside selection mode, keep their state.
                if (parent.getItemAtPosition(position) instanceof PhotoBean) {
                    PhotoBean photoBean = (PhotoBean) parent.getItemAtPosition(position);
                    LogUtil.e("select", photoBean.getState() + "");
                    switch (photoBean.getState()) {
                        case SELECTED:
                            photoBean.setState(PhotoBean.State.SELECTABLE);
                            break;
                        case SELECTABLE:
                            photoBean.setState(PhotoBean.State.SELECTED);
                            break;
                        default:
                            break;

                    }
                }
                photoGridAdapter.notifyDataSetChanged();
                // The delete button's look follows the selection only while selection mode is on.
                if (deleting) {
                    refreshDeleteState();
                }
            }
        });
    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate, so no events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(OcrMultipleMessageEvent event) {
        // Only CLOSE has an effect, and it finishes this screen; the MAIN thread mode runs the
        // handler on the UI thread.
        switch (event.getOperation()) {
            case CLOSE:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        // The branch tests the old mode, and the flag is flipped at the end, so each click
        // toggles. Leaving selection mode restores the back, continue and start controls and marks
        // every photo DISABLE again.
        if (deleting) {
            showBackBtn(R.drawable.close_grey);
            goOn_txt.setVisibility(View.VISIBLE);
            mDelete_img.setVisibility(View.GONE);
            mStart_txt.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            showRightBtn(getString(R.string.select), ResourcesCompat.getColor(getResources(), R.color.colorTextDark, null));
            for (PhotoBean photoBean : photoBeans) {
                photoBean.setState(PhotoBean.State.DISABLE);
            }
            photoGridAdapter.notifyDataSetChanged();
            MobclickAgent.onEvent(this, "import_ocr_multiple_select_click");
        } else {
            // Entering selection mode hides the back button and the start and continue controls,
            // shows delete, and makes every photo SELECTABLE.
            hideBackBtn();
            goOn_txt.setVisibility(View.GONE);
            mDelete_img.setVisibility(View.VISIBLE);
            mStart_txt.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
            showRightBtn(getString(R.string.cancel), ResourcesCompat.getColor(getResources(), R.color.colorTextDark, null));
            for (PhotoBean photoBean : photoBeans) {
                photoBean.setState(PhotoBean.State.SELECTABLE);
            }
            photoGridAdapter.notifyDataSetChanged();
        }
        this.deleting = !deleting;
    }

    private void goBack() {
        // Leaving asks for confirmation first; confirming posts CLEAR to the camera screens before
        // finishing, and cancelling keeps the user here.
        new IosAlertDialog(this).builder()
                .setTitle(getString(R.string.example_import_leave))
                .setPositiveButton(getString(R.string.ok), view -> {
                    EventBus.getDefault().post(new CameraMessageEvent(CameraMessageEvent.Operation.CLEAR));
                    finish();
                }).setNegativeButton(getString(R.string.cancel), view -> {
        }).show();
    }

    private void refreshDeleteState() {
        // The delete button is enabled, and drawn dark instead of grey, only when at least one
        // photo is SELECTED.
        boolean selected = false;
        for (PhotoBean photoBean : photoBeans) {
            if (photoBean.getState() == PhotoBean.State.SELECTED) {
                selected = true;
                break;
            }
        }
        Drawable drawable;
        if (selected) {
            drawable = getResources().getDrawable(R.drawable.import_delete_black);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set to
            // its minimum size first or the icon does not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mDelete_img.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDark, null));
            mDelete_img.setCompoundDrawables(null, drawable, null, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.import_delete_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mDelete_img.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextGrey, null));
            mDelete_img.setCompoundDrawables(null, drawable, null, null);
        }
        mDelete_img.setEnabled(selected);
    }

    private void refreshRecognizeState() {
        // While a run is active, the start control and divider are swapped for the progress bar
        // and its label.
        if (isRecognizing) {
            mStart_txt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            ocr_ing_bar.setVisibility(View.VISIBLE);
            ocr_ing_txt.setVisibility(View.VISIBLE);
        } else {
            mStart_txt.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            ocr_ing_bar.setVisibility(View.GONE);
            ocr_ing_txt.setVisibility(View.GONE);
        }
    }

    private void setProgressAndText(int progress) {
        // The value is a percentage from 0 to 100 and is shown as such in the label.
        ocr_ing_bar.setProgress(progress);
        String txt = getString(R.string.ocr_ing2) + " " + progress + "%";
        ocr_ing_txt.setText(txt);
    }

    private void refreshEmpty() {
        // Shows the empty placeholder instead of the grid once every photo has been deleted.
        if (photoBeans.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
            mPhotoGrid.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            mPhotoGrid.setVisibility(View.VISIBLE);
        }
    }

    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // The token string itself is unused; only the flag matters to the start button.
                accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // On failure hasGotToken stays false, so later start clicks silently do nothing.
                show("获取token失败", true);
            }
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_txt:
                // The usage limit kept by OCRDate is checked before anything else, so no run
                // starts once it is reached.
                if(OCRDate.getInstance().isOverMax()){
                    show(getString(R.string.ocr_baidu_max),true);
                    return;
                }
                if (photoBeans.size() > 0) {
                    if (hasGotToken) {
                        recognizeIndex = 0;
                        // Bumping runId before the first request turns any callbacks still pending
                        // from an earlier run into stale ones.
                        runId++;
                        isRecognizing = true;
                        refreshRecognizeState();
                        setProgressAndText(0);
                        recognize(recognizeIndex);
                    }
                } else {
                    show(getString(R.string.ocr_pic_empty2), true);
                }
                MobclickAgent.onEvent(this, "import_ocr_multiple_start_click");
                break;
            case R.id.goOn_txt:
                // Nine photos is the cap; the same nine is used in showActionSheet to work out how
                // many more may come from the gallery.
                if (photoBeans.size() >= 9) {
                    show(getString(R.string.ocr_pic_max), true);
                } else {
                    showActionSheet();
                }
                MobclickAgent.onEvent(this, "import_ocr_multiple_goon_click");
                break;
            case R.id.delete_img:
                if (photoBeans.size() != 0) {
                    // Remove one selected item per pass until a pass reaches the end of the list
                    boolean isNotEnd = true;
                    while (isNotEnd) {
                        for (int i = 0; i < photoBeans.size(); i++) {
                            PhotoBean photoBean = photoBeans.get(i);
                            // Each pass restarts at index 0 after one removal because removing
                            // shifts later indices, and the loop ends when a pass reaches the last
                            // element. Example: [A sel, B, C sel] removes A; the next pass over
                            // [B, C sel] hits the last index at C, clears the flag and removes C,
                            // ending with [B].
                            if (i == photoBeans.size() - 1) {
                                isNotEnd = false;
                            }
                            if (photoBean.getState() == PhotoBean.State.SELECTED) {
                                photoBeans.remove(i);
                                break;
                            }
                        }
                    }
                    photoGridAdapter.notifyDataSetChanged();
                }
                // Runs even when the list is empty, so the delete button and empty view always
                // match the list.
                refreshDeleteState();
                refreshEmpty();
                break;
            default:
                break;
        }
    }

    private void showActionSheet() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        // Snapshot of the current paths, passed to the next screen so it knows which photos
        // already exist.
        ArrayList<String> wjData = new ArrayList<>();
        if (photoBeans != null) {
            for (PhotoBean bean : photoBeans) {
                wjData.add(bean.getPath());
            }
        }
        actionSheetDialog.addSheetItem("继续拍摄", ActionSheetDialog.SheetItemColor.Blue,
                which -> {
                    // Any camera screens still open are told to close before a new CameraActivity
                    // starts in continue mode.
                    EventBus.getDefault().post(new CameraMessageEvent(CameraMessageEvent.Operation.CLOSE));
                    Intent intent = new Intent(OcrMultipleActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath", FileUtils.getTempFile().getAbsolutePath());
                    intent.putExtra("contentType", "general");
                    intent.putExtra("folderId", folderId);
                    intent.putExtra("projectionId",pid);
                    intent.putExtra("project_type", createType);
                    intent.putExtra("import_mode", importMode);
                    intent.putExtra("already_select", wjData);
                    intent.putExtra("mode_go_on", true);
                    startActivity(intent);
                });
        actionSheetDialog.addSheetItem("添加本机照片", ActionSheetDialog.SheetItemColor.Blue,
                which -> {
                    Intent intent = new Intent(OcrMultipleActivity.this, OCRSelectPhotoActivity.class);
                    // Passes the remaining quota, e.g. 3 photos already here gives 9 - 3 = 6 more.
                    intent.putExtra("wj_data", 9 - wjData.size());
                    intent.putExtra("folderId", folderId);
                    intent.putExtra("projectionId",pid);
                    intent.putExtra("project_type", createType);
                    intent.putExtra("import_mode", importMode);
                    intent.putExtra("wj_data_third", wjData);
                    startActivity(intent);
                });
        actionSheetDialog.addSheetItem("取消",
                ActionSheetDialog.SheetItemColor.Blue, which -> {
                });
        actionSheetDialog.show();
    }

    private void recognize(int i) {
        // The guards stop the chain if the screen is closing, the run was stopped, or the index
        // ran past the list, which can happen if photos were deleted meanwhile.
        if (isFinishing()) {
            return;
        }
        if (!isRecognizing) {
            return;
        }
        if (i >= photoBeans.size()) {
            isRecognizing = false;
            refreshRecognizeState();
            return;
        }
        // count is fixed when this request is sent and is the divisor for the progress computed in
        // its callback.
        int count = photoBeans.size();
        if (count == 0) {
            return;
        }
        // Only the first call of a run resets the buffer; later calls append to it.
        if (i == 0) {
            stringBuilder = new StringBuilder();
        }
        show(getString(R.string.ocr_ing), false);
        final PhotoBean photoBean = photoBeans.get(i);
        File file = new File(photoBean.getPath());
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(file);
        // Captured so the callbacks can tell whether this request still belongs to the current
        // run.
        final int run = runId;
        OCR.getInstance(this).recognizeGeneral(param, new LifefulOcrResponse<>(GeneralResult.class, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // Every response is counted toward the usage limit, even a stale one that is then
                // ignored.
                OCRDate.getInstance().count();
                if (!isRecognizing || run != runId) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Each recognized word entry becomes one line of output, so one photo contributes
                // one line per entry.
                for (WordSimple wordSimple : result.getWordList()) {
                    Word word = (Word) wordSimple;
                    LogUtil.e("recword", word.getWords());
                    sb.append(word.getWords()).append("\n");
                }
                String word = sb.toString();
                stringBuilder.append(word);
                recognizeIndex += 1;
                // Example: with 3 photos, the second result makes recognizeIndex 2 and the
                // progress round(2 / 3 * 100) = 67.
                int p = Math.round((float) recognizeIndex / count * 100f);
                setProgressAndText(p);
                // A run also ends early once the usage limit is reached, keeping whatever text was
                // collected so far.
                if (recognizeIndex == photoBeans.size() || OCRDate.getInstance().isOverMax()) {
                    isRecognizing = false;
                    hideProgress();
                    String textOut = stringBuilder.toString();
                    // If every photo produced no text, the run ends with a failure message instead
                    // of opening the editor.
                    if (!TextUtils.isEmpty(textOut)) {
                        show(getString(R.string.ocr_success), true, 1000);
                        // The editor opens after the 1000 ms success toast; this screen is not
                        // finished and stays in the back stack.
                        mStart_txt.postDelayed(() -> {
                            refreshRecognizeState();
                            Intent intent = new Intent(OcrMultipleActivity.this, ImportEditActivity.class);
                            intent.putExtra("wj_data", ChoiceType.CreateType.NORMAL);
                            intent.putExtra("wj_data_sub", textOut);
                            intent.putExtra("folderId", folderId);
                            intent.putExtra("projectionId",pid);
                            intent.putExtra("project_type", createType);
                            intent.putExtra("import_mode", importMode);
                            startActivity(intent);
                        }, 1000);
                    } else {
                        refreshRecognizeState();
                        show(getString(R.string.ocr_fail), true);
                    }
                } else {
                    // The next request is sent only from this callback, so photos are recognized
                    // strictly one after another in list order.
                    recognize(recognizeIndex);
                }
            }

            @Override
            public void onError(OCRError ocrError) {
                if (!isRecognizing || run != runId) {
                    return;
                }
                // Error code 19 ends the run at once with the same message as the usage-limit
                // check.
                if (ocrError.getErrorCode() == 19) {
                    isRecognizing = false;
                    refreshRecognizeState();
                    show(getString(R.string.ocr_baidu_max), true);
                    return;
                }
                // Any other error skips the photo: the index advances without adding text, and
                // unlike the success path the progress label is not updated.
                recognizeIndex += 1;
                if (recognizeIndex == photoBeans.size()) {
                    isRecognizing = false;
                    hideProgress();
                    String textOut = stringBuilder.toString();
                    if (!TextUtils.isEmpty(textOut)) {
                        show(getString(R.string.ocr_success), true, 1000);
                        mStart_txt.postDelayed(() -> {
                            refreshRecognizeState();
                            Intent intent = new Intent(OcrMultipleActivity.this, ImportEditActivity.class);
                            intent.putExtra("wj_data", ChoiceType.CreateType.NORMAL);
                            intent.putExtra("wj_data_sub", textOut);
                            intent.putExtra("folderId", folderId);
                            intent.putExtra("projectionId",pid);
                            intent.putExtra("project_type", createType);
                            intent.putExtra("import_mode", importMode);
                            startActivity(intent);
                        }, 1000);
                    } else {
                        refreshRecognizeState();
                        show(getString(R.string.ocr_fail), true);
                    }
                } else {
                    recognize(recognizeIndex);
                }
            }
        }, this));
    }

    @Override
    public void onWjToastDismiss() {
        // When the toast is dismissed during a run, the run is marked stopped, so its pending
        // callback returns early and no further photos are requested.
        if(isRecognizing){
            isRecognizing = false;
            refreshRecognizeState();
        }
    }
}
