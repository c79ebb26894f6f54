/*
 * Edits a remark item, which has only a title: a plain-text field whose every change is written
 * into the inherited question object, limited to 10000 characters.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;

public class RemarkQuestionActivity extends BaseQuestionEditActivity  {
    private EditText mTitle_edt;          //标题文本框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_remark_layout);

        // The watcher is registered before setText, so the original title is put back into
        // question after the tag-stripped text is loaded.
        bindViews();
        setTitle(getString(R.string.question_type_remark));
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        // Focus and an end caret are given only when creating a new item and no settings tip is
        // showing.
        if (isCreateNew && (mQuestion_set == null || !mQuestion_set.hasTipShowing())) {
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
    }

    private void bindViews() {

        mTitle_edt = (EditText) findViewById(R.id.title_edt);

        // Every change, including setText in onCreate, replaces question's title with the field's
        // plain text.
        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                question.setTitle(s.toString());
            }
        });

        // 标题输入框添加字数检测
        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
    }
}
