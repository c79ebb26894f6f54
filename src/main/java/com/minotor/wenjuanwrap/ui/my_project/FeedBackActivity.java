/*
 * Collects free-text feedback and a contact value and sends both to the server. On creation it
 * binds the views and asks the server for the contact already saved for the cached user id,
 * pre-filling the contact field with it. The submit button calls sendFeedBack, and the
 * isSubmitting flag lets only one request run at a time. Progress is shown while a request runs,
 * and the screen closes shortly after a success that carries a server message.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.FeedbackResponseData;
import com.minotor.wenjuanwrap.network.data.GetUserContactResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity {

    private EditText mFeedback_edit;
    private TextView mFeedback_tip;
    private EditText mEmail_edt;
    private TextView mSubmit_btn;
    /**
     * Guards against double submission: once set, further taps on submit do nothing until a
     * callback clears it.
     */
    private boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An analytics event is recorded each time this screen is created.
        MobclickAgent.onEvent(this, "feed_back_click");
        addContentLayout(R.layout.activity_feedback_layout);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.feedback_title));
        // Views must be bound before getUserContact runs, because its success callback writes into
        // mEmail_edt.
        bindViews();
        getUserContact();
    }

    private void bindViews() {
        mFeedback_edit = findViewById(R.id.feedback_edit);
        mFeedback_tip = findViewById(R.id.feedback_tip);
        mEmail_edt = findViewById(R.id.email_edt);
        mSubmit_btn = findViewById(R.id.submit_btn);
        mSubmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedBack();

            }
        });
    }

    /**
     *@Method:  FeedBackActivity.getUserContact()
     *@Description:获取用户联系信息
     *       显示当前用户已经设置的邮箱或者手机
     */
    private void getUserContact() {
        // The user id is read from the local cache and sent as the lookup key.
        ServerRequest request = Api.getUserContact(Caches.getString(CacheKey.USER_ID));
        request.execute(new Response<GetUserContactResponseData>(GetUserContactResponseData.class) {
            @Override
            public void onSucceed(GetUserContactResponseData response) {
                String emailormobile = response.getData().getEmailormobile();
                // A blank server value leaves the field as it is, so any text already there is
                // kept.
                if(!TextUtils.isEmpty(emailormobile)){
                    mEmail_edt.setText(emailormobile);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * @Method: FeedBackActivity.sendFeedBack()
     * @Description:发送意见反馈内容
     */
    private void sendFeedBack() {
        // Both values are trimmed, so feedback of only spaces counts as empty; the contact may be
        // empty and is still sent.
        String feedbackContent = mFeedback_edit.getText().toString().trim();
        String desc_contact = mEmail_edt.getText().toString().trim();
        // With empty feedback or a request already pending, the tap is ignored without any message
        // to the user.
        if (!TextUtils.isEmpty(feedbackContent) && !isSubmitting) {
            showProgress();
            ServerRequest request = Api.sendFeedback(feedbackContent, desc_contact);
            // The flag is cleared on error, after the delayed close when the server returns a
            // message, or right away when the reply has no message.
            isSubmitting = true;
            request.execute(new Response<FeedbackResponseData>(FeedbackResponseData.class) {
                @Override
                public void onSucceed(FeedbackResponseData response) {
                    // The input is cleared on every success, whether or not the reply carries a
                    // message.
                    mFeedback_edit.setText("");
                    hideProgress();
                    if (!TextUtils.isEmpty(response.getData().getMsg())) {
                        show(getString(R.string.feedback_succeed), true);
                        // The Handler is created without an explicit looper, so it uses the looper
                        // of the thread running this callback; the screen closes 500 ms after the
                        // success notice is shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                isSubmitting = false;
                            }
                        }, 500);
                    } else {
                        isSubmitting = false;
                    }
                }

                @Override
                public void onError(AppError error) {
                    // Hiding progress and clearing the flag lets the user tap submit again to
                    // retry.
                    super.onError(error);
                    hideProgress();
                    isSubmitting = false;
                }
            });
        }
    }

}
