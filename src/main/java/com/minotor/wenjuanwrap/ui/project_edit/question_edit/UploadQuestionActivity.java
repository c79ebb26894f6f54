/*
 * Edits an upload question as either an image upload or a file upload, chosen by the "upload_type"
 * intent extra, and writes every change straight into the inherited question object. bindViews
 * runs first: it attaches the title watcher and adds the common setting items, which are the
 * optional score item and must-answer. onCreate then adds the upload-specific items and fills in
 * the title, so the watcher is already live when the title text is set. Each setting item reports
 * back through a listener that updates the question's custom attribute data, and
 * onQuestionStructChange lets the score item redraw.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.question_set.AnswerScoreSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.UploadLimitItem;

public class UploadQuestionActivity extends BaseQuestionEditActivity{

    private EditText mTitle_edt;
    /**
     * Created only for test projects whose question type supports score setting; it stays null
     * otherwise, and onQuestionStructChange checks for that.
     */
    private AnswerScoreSetItem answerScoreSetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_upload_layout);
        bindViews();

        // Any value other than "image_upload", including a missing extra, falls through to the
        // file upload branch.
        String uploadType = getIntent().getStringExtra("upload_type");
        if ("image_upload".equals(uploadType)) {
            setTitle(getString(R.string.question_type_upload_img));
            View imgLayout = findViewById(R.id.ll_img);
            imgLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(imgLayout, View.VISIBLE);
            final TextView mUploadTv = findViewById(R.id.tv_upload);
            final ImageView mImageIv = findViewById(R.id.ic_upload);
            // The upload count limit is read from custom_attr_data and written back to it as a
            // string whenever the user picks a new limit.
            mQuestion_set.addSettingItem(new UploadLimitItem(this, getString(R.string.upload_img_limit),
                    true, question.getCustom_attr_data().getUpload_num(), new UploadLimitItem.QuestionSetLayoutUploadLimitListener() {
                @Override
                public void onLimitSelect(String upload_limit) {
                    question.getCustom_attr_data().setUpload_num(upload_limit);
                }
            }));
            // Camera-only is stored as "on" when checked and as null when unchecked. The tip text
            // and icon are swapped in the same step, so the preview always matches the stored
            // flag.
            mQuestion_set.addSettingItem(new MustAnswerSetItem(UploadQuestionActivity.this , getString(R.string.upload_camera_limit),
                    false, "on".equals(question.getCustom_attr_data().getCamera_only()), new QuestionSetLayout.MustCheckListener() {
                @Override
                public void onMustCheck(boolean checked) {
                    if (checked) {
                        mUploadTv.setText(R.string.upload_tip_camera);
                        question.getCustom_attr_data().setCamera_only("on");
                        mImageIv.setImageResource(R.drawable.upload_camera_light);
                    } else {
                        mUploadTv.setText(R.string.upload_tip_img);
                        question.getCustom_attr_data().setCamera_only(null);
                        mImageIv.setImageResource(R.drawable.upload_img_light);
                    }
                }
            }));
        } else {
            setTitle(getString(R.string.question_type_upload));
            View fileLayout = findViewById(R.id.ll_file);
            fileLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fileLayout, View.VISIBLE);
            // File uploads get only the count limit, built without a label string; they have no
            // camera-only switch.
            mQuestion_set.addSettingItem(new UploadLimitItem(this, false,
                    question.getCustom_attr_data().getUpload_num(), new UploadLimitItem.QuestionSetLayoutUploadLimitListener() {
                @Override
                public void onLimitSelect(String upload_limit) {
                    question.getCustom_attr_data().setUpload_num(upload_limit);
                }
            }));
        }

        // setText below fires the watcher added in bindViews, which would overwrite the title with
        // the tag-stripped text. Saving the original title first and restoring it afterwards keeps
        // the HTML in the question.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        // The keyboard focus, with the caret moved to the end, is given only to new questions, and
        // only when the settings layout has no tip on screen.
        if(isCreateNew&&(mQuestion_set == null || !mQuestion_set.hasTipShowing())){
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
    }

    private void bindViews() {
        mTitle_edt=(EditText)findViewById(R.id.title_edt);
        mQuestion_set = (QuestionSetLayout)findViewById(R.id.question_set);

        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is copied into the question at once, so the question always holds the
                // latest typed title.
                question.setTitle(editable.toString());
            }
        });

        // The score item is offered only when the project is a test and the question type, by its
        // Chinese type name, supports scoring.
        if(isTestProject() && QuestionStructUtil.supportScoreSet(QuestionStructUtil.convert2ZhName(question))){
            answerScoreSetItem = new AnswerScoreSetItem(this,true, question);
            mQuestion_set.addSettingItem(answerScoreSetItem);
        }


        // Must-answer is stored inverted: checking it clears allow_null, and unchecking it sets
        // allow_null to "on".
        mQuestion_set.addSettingItem(new MustAnswerSetItem(this,true,mustChecked,new QuestionSetLayout.MustCheckListener() {
            @Override
            public void onMustCheck(boolean checked) {
                mustChecked = checked;
                if (mustChecked) {
                    question.getCustom_attr_data().setAllow_null(null);
                } else {
                    question.getCustom_attr_data().setAllow_null("on");
                }
            }
        }));

        // Caps the title input at 10000 through InputUtil.
        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);

    }

    @Override
    protected void onQuestionStructChange() {
        super.onQuestionStructChange();
        // The score item is null when scoring isn't offered, so it is refreshed only if it exists.
        if(answerScoreSetItem!=null){
            answerScoreSetItem.refreshUI();
        }
    }


}
