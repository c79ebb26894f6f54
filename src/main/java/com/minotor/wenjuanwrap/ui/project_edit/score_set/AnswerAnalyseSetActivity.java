/*
 * Lets the user edit a text description that can carry inserted pictures, starting from the
 * "wj_data" intent extra and returning the edited text under the same key. Typing is capped at
 * 9999 characters, with a timed error banner when the cap is hit. The gallery and camera buttons
 * hand off to the inherited photo manager, and the pictures they produce come back through
 * onActivityResult into the editor. Saving runs an optional 500-character check, then passes the
 * text to the inherited upload step, whose callback sets the result and finishes; cancelling asks
 * for confirmation only when the text differs from the original.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.end_desc.AbstractRichTextActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

public class AnswerAnalyseSetActivity extends AbstractRichTextActivity implements View.OnClickListener {

    private EditText mEdit;// 待编辑的内容
    private ImageView mGallery_img; // 插入图片 从相册选择
    private ImageView mShot_img; //插入图片 拍摄
    /**
     * Original text from the intent, kept so that cancelling can tell whether anything was
     * changed.
     */
    private String desc;
    /**
     * Error banner that showError fills in and then shows and hides with animations.
     */
    private TextView mErr_tip_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_answer_analyse);
        mErr_tip_txt = (TextView) findViewById(R.id.err_tip_txt);
        bindViews();
        // desc may be null if the extra is absent; the cancel check treats null as an empty
        // string.
        desc = getIntent().getStringExtra("wj_data");
        String title = getIntent().getStringExtra("title");
        String hitn = getIntent().getStringExtra("hint");
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(title);
        mEdit.setHint(hitn);
        parseImgDesc(mEdit, desc);
        // After the editor is filled from desc, the cursor is moved to the end of the text.
        mEdit.setSelection(mEdit.getText().length());
    }

    private void bindViews() {
        mEdit = (EditText) findViewById(R.id.edit);
        mGallery_img = (ImageView) findViewById(R.id.gallery_img);
        mShot_img = (ImageView) findViewById(R.id.shot_img);
        mGallery_img.setOnClickListener(this);
        mShot_img.setOnClickListener(this);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims any text past 9999 characters, so pasting 10005 characters keeps the first
                // 9999 and puts the cursor at the end. The setText call runs this watcher again,
                // but the length is then no longer over the limit, so the trim happens once.
                if (s.length() > 9999) {
                    mEdit.setText(s.subSequence(0, 9999));
                    Selection.setSelection(mEdit.getText(), 9999);
                    showError(getString(R.string.detail_too_much));
                }
            }
        });
    }

    private void showError(String errStr) {
        if (mErr_tip_txt != null) {
            mErr_tip_txt.setText(errStr);
            // Only a hidden banner starts the show animation and the 3-second hide timer, so
            // repeated overflows while it is visible just replace its text without stacking
            // timers.
            if (mErr_tip_txt.getVisibility() == View.GONE) {
                showErrTip();
                mErr_tip_txt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideErrTip();
                    }
                }, 3000);
            }
        }
    }

    private void showErrTip() {
        mErr_tip_txt.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mErr_tip_txt, View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.errortip_in);
        // setFillAfter keeps the animation's final state on screen after it completes.
        anim.setFillAfter(true);
        mErr_tip_txt.startAnimation(anim);
    }

    private void hideErrTip() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.errortip_out);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility becomes GONE only when the out animation ends, which is what lets
                // showError show the banner again later.
                mErr_tip_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mErr_tip_txt, View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mErr_tip_txt.startAnimation(anim);
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        final String result = mEdit.getText().toString();
        // The 500-character limit applies only when the title extra equals the answer_set_analyse2
        // string. It counts the text after delHolderTag and delHTMLTag have run, while the
        // unstripped text is what gets uploaded.
        if(getIntent().getStringExtra("title").equals(getString(R.string.answer_set_analyse2))){
            String contnet = CommonUtils.delHTMLTag(delHolderTag(result));
            if(contnet.length()>500){
                show(getString(R.string.answer_analyse_hint),true);
                return;
            }
        }
        // The result is set only inside the upload callback, so the activity stays open until
        // uploadPics delivers the final text.
        uploadPics(result, descs -> {
            Intent data = new Intent();
            data.putExtra("wj_data", descs);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        String content = mEdit.getText().toString();
        // Unchanged text closes at once. Any difference, even added whitespace, opens a dialog
        // whose positive button finishes and discards the edits, while the negative button leaves
        // the editor open.
        if (content.equals(desc == null ? "" : desc)) {
            finish();
        } else {
            IosAlertDialog alertDialog = new IosAlertDialog(this).builder();
            alertDialog.setTitle(getString(R.string.password_cancel));
            alertDialog.setPositiveButton(getString(R.string.ok), v1 -> {
                VdsAgent.lambdaOnClick(v1);
                finish();
            }).
                    setNegativeButton(getString(R.string.cancel), v1 -> VdsAgent.lambdaOnClick(v1));
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.gallery_img) {
            selectPhotoManager.openPhoto(false);
        } else if (id == R.id.shot_img) {
            selectPhotoManager.checkAndOpenCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch uses the photo manager's saved file Uri rather than the returned data.
        // The gallery branch converts the returned Uri before inserting it, and any other request
        // code is left to the superclass.
        switch (requestCode) {
            case 1: // camera
                if (resultCode == RESULT_OK) {
                    insertPic(selectPhotoManager.getFileUri(), mEdit);
                }
                break;
            case 2: // gallery
                if (resultCode == RESULT_OK && data != null) {
                    Uri dataUri = data.getData();
                    if (dataUri != null) {
                        Uri uri = selectPhotoManager.convertGallaryUri(this, dataUri);
                        insertPic(uri, mEdit);
                    }
                }
                break;
        }
    }
}
