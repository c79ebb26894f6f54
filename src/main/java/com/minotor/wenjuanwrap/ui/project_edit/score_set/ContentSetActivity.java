/*
 * Screen for editing one piece of text passed in the wj_data extra, with the title, hint and
 * maximum length also taken from extras. Existing text is shown with HTML tags removed. Saving
 * returns the plain edited text under wj_data with RESULT_OK. Cancelling compares the field with
 * the tag-stripped original and asks for confirmation only when they differ.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

public class ContentSetActivity extends BaseActivity {
    private EditText mEdit;
    private String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_content_set);
        desc = getIntent().getStringExtra("wj_data");
        String title = getIntent().getStringExtra("title");
        String hint = getIntent().getStringExtra("hint");
        // Length defaults to 500 when the extra is missing; zero or a negative value sets no
        // length filter.
        int maxLength = getIntent().getIntExtra("length", 500);
        mEdit = findViewById(R.id.edit);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(title);
        mEdit.setHint(hint);
        if (maxLength > 0) {
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxLength)};
            mEdit.setFilters(inputFilters);
        }
        if (desc != null) {
            mEdit.setText(CommonUtils.delHTMLTag(desc));
            // Puts the cursor at the end of the loaded text.
            mEdit.setSelection(mEdit.getText().toString().length());
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        String data = mEdit.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("wj_data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        String data = mEdit.getText().toString();
        // The comparison uses the same tag-stripped form loaded into the field, so an untouched
        // field counts as unchanged; a null description compares against empty text.
        String oldData = desc == null ? "" : CommonUtils.delHTMLTag(desc);
        if (data.equals(oldData)) {
            finish();
        } else {
            IosAlertDialog dialog = new IosAlertDialog(this).builder();
            dialog.setTitle(getString(R.string.password_cancel));
            // Confirming discards the edit and closes the screen; the negative handler does
            // nothing itself.
            dialog.setPositiveButton(getString(R.string.ok), v -> finish())
                    .setNegativeButton(getString(R.string.cancel), v -> {
                    });
            dialog.show();
        }
    }
}
