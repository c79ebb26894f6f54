/*
 * Dialog-style screen for editing the user's nickname. The field is prefilled from the cached
 * NICK_NAME and can be edited only when the intent extra can_modify_nickname is true. OK sends
 * Api.updateNickName only for a trimmed name that is non-empty and changed, and otherwise just
 * closes. After a reply the screen returns RESULT_OK with the new can-modify flag. After an error
 * it closes without setting a result.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.NicknameResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

public class EditNameDialog extends BaseDialog {
    private EditText nameEditText;
    private TextView tipTextView;
    private TextView cancelTextView, okTextView;

    private boolean canModify = false; //判断昵称是否可以修改
    private String originName = null; //原昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_name);

        nameEditText = findViewById(R.id.nameEditText);
        tipTextView = findViewById(R.id.tipTextView);
        cancelTextView = findViewById(R.id.cancelTextView);
        okTextView = findViewById(R.id.okTextView);

        originName = Caches.getString(CacheKey.NICK_NAME);
        nameEditText.setText(originName);
        // Puts the cursor at the end of the name. If the cache holds no name, the field is empty
        // and the cursor sits at 0.
        nameEditText.setSelection(nameEditText.getText().toString().length());
        // Defaults to false when the extra is missing, which locks the field.
        canModify = getIntent().getBooleanExtra("can_modify_nickname", false);
        if (!canModify) {
            nameEditText.setEnabled(false);
            tipTextView.setText(R.string.edit_name_tip2);
            nameEditText.setTextColor(getResources().getColor(R.color.colorText99));
        }
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canModify) {
                    String nickName = nameEditText.getText().toString().trim();
                    // For example, "  Tom " against an original "Tom" trims to an equal string, so
                    // the dialog closes without a request. A blank entry also closes without a
                    // request.
                    if (TextUtils.isEmpty(nickName) || nickName.equals(originName)) {
                        finish();
                        return;
                    }
                    updateNickName(nickName);
                } else {
                    finish();
                }
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateNickName(String nickName) {
        show(getString(R.string.saving), false);
        Api.updateNickName(nickName)
                .execute(new Response<NicknameResponseData>(NicknameResponseData.class) {
                    @Override
                    public void onSucceed(NicknameResponseData responseData) {
                        // The intent is created even when the reply has no data, in which case
                        // RESULT_OK is returned without the flag.
                        Intent intent = new Intent();
                        hideProgress();
                        if (responseData != null && responseData.getData() != null) {
                            // The flag from the reply is sent back under the same extra key that
                            // this dialog reads on start.
                            intent.putExtra("can_modify_nickname", responseData.getData().isCanModifyNickname());
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(AppError e) {
                        // No result is set on error, so the caller gets the default result. The
                        // cached NICK_NAME is not changed here either.
                        super.onError(e);
                        hideProgress();
                        finish();
                    }
                });
    }
}
