package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ExchangeCodeResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Constants;

import java.util.Locale;

/**
 * 类说明：兑换码填写Dialog
 */
public class ExchangeCodeDialog extends BaseDialog {
    private ImageView closeImageView;
    private LinearLayout centerLayout;

    private LinearLayout exchangeLayout; //兑换码输入布局
    private EditText codeEditText;
    private TextView okButton;
    private TextView tipTextView;

    private LinearLayout resultLayout; //兑换结果布局
    private TextView resultTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_code);
        closeImageView = findViewById(R.id.closeImageView);
        centerLayout = findViewById(R.id.centerLayout);

        exchangeLayout = findViewById(R.id.exchangeLayout);
        codeEditText = findViewById(R.id.codeEditText);
        okButton = findViewById(R.id.okButton);
        tipTextView = findViewById(R.id.tipTextView);

        resultLayout = findViewById(R.id.resultLayout);
        resultTextView = findViewById(R.id.resultTextView);

        bindTipEvent();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        layoutParams.width = (int) (CommonUtils.getDisplayWidth()  * 280.0f / 375.0f);
        centerLayout.setLayoutParams(layoutParams);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    show(getString(R.string.hint_exchange_code), true);
                    return;
                }

                Api.checkExchangeCode(code).execute(new Response<ExchangeCodeResponseData>(ExchangeCodeResponseData.class) {
                    @Override
                    public void onSucceed(ExchangeCodeResponseData response) {
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        exchangeLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);

                        String beanArg = response.getData().getTitle();
                        String text = String.format(Locale.getDefault(), ExchangeCodeDialog.this.getString(R.string.exchange_ok_ph), beanArg);
                        resultTextView.setText(text);
                    }

                    @Override
                    public void onError(AppError error) {
                        show(error.getMsg(), true);
                    }
                });
            }
        });
    }

    private void bindTipEvent() {
        String string = getString(R.string.code_tip);
        SpannableString spannableString = new SpannableString(string);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ExchangeCodeDialog.this, CommonWebActivity.class);
                intent.putExtra("url_tag", Constants.EXCHANGE_CODE_URL);
                intent.putExtra("theme", "white");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }
        };
        int start = string.indexOf("邀请好友");
        int end = start + 4;
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipTextView.setText(spannableString);
        tipTextView.setMovementMethod(new LinkMovementMethod());
        tipTextView.setHighlightColor(Color.TRANSPARENT); //设置高亮色为透明
    }
}
