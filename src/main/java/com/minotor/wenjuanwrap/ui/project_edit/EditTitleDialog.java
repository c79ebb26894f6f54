/*
 * Dialog-style activity that edits one short text value, either a title or an invite value, picked
 * by the "mode" extra. It pre-fills the field from the "title" extra and caps input at 30 or 8
 * characters by mode. On OK it returns RESULT_OK with the mode and the trimmed text as
 * "new_value". Empty or unchanged text, and cancel, close without setting a result.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;

public class EditTitleDialog extends BaseDialog {

    public static final int MODE_TITLE = 0;
    public static final int MODE_INVITE = 1;

    private TextView dialogTitleTextView,cancelTextView, okTextView,tipTextView;
    private EditText nameEditText;
    private String originName = null;
    private int mode = MODE_TITLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_title);
        dialogTitleTextView = findViewById(R.id.dialogTitleTextView);
        nameEditText = findViewById(R.id.nameEditText);
        tipTextView = findViewById(R.id.tipTextView);
        // A missing "mode" extra falls back to 0, which is MODE_TITLE.
        mode = getIntent().getIntExtra("mode",0);
        String tip =  getString(R.string.input_title_tip);
        InputFilter[] filters = new InputFilter[1];
        if(mode == MODE_TITLE){
            dialogTitleTextView.setText(R.string.input_title);
            filters[0] = new InputFilter.LengthFilter(30);
            tipTextView.setText(tip);
        }else if(mode == MODE_INVITE){
            dialogTitleTextView.setText(R.string.input_invite);
            filters[0] = new InputFilter.LengthFilter(8);
            // The shared tip text is reused by swapping its figure 30 for 8, so the tip matches
            // the 8-character filter set above.
            tipTextView.setText(tip.replace("30","8"));
        }
        nameEditText.setFilters(filters);
        cancelTextView = findViewById(R.id.cancelTextView);
        okTextView = findViewById(R.id.okTextView);

        originName = getIntent().getStringExtra("title");
        nameEditText.setText(originName);
        // Puts the caret after the pre-filled text so typing appends to it.
        nameEditText.setSelection(nameEditText.getText().toString().length());

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = nameEditText.getText().toString().trim();
                // Comparison happens after trimming, so "abc " against an original "abc" counts as
                // unchanged; with a null original, any non-empty text counts as a change.
                if(TextUtils.isEmpty(newName) || newName.equals(originName)){
                    finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("mode",mode);
                intent.putExtra("new_value",newName);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
