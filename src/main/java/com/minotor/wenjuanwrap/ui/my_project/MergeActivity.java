/*
 * Asks the user whether to merge the account behind a mobile number into the current one, using
 * the number and a display name passed as intent extras. onCreate reads the extras and shows the
 * prompt with the number masked. Accepting calls memberMerge with "mobile" and the number; on
 * status 1 it reloads stored user info and goes home after a delay. Declining switches account,
 * saves the new login, refreshes the session, reloads user info and the project list, then goes
 * home the same way. The mobile field is the only state carried from onCreate to the click
 * handler.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class MergeActivity extends BaseActivity implements View.OnClickListener{

    private TextView mDetail_txt,mAccept_txt,mDont_accept_txt;

    /**
     * Intent extra keys that callers must use to pass the phone number and the display name.
     */
    public static final String MOBILE_TAG = "mobile";
    public static final String NAME_TAG = "name";
    private String mobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_merge);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.merge_tile));

        bindViews();

        // Kept in a field because the accept click sends it later as the merge target.
        mobile = getIntent().getStringExtra(MOBILE_TAG);
        String name = getIntent().getStringExtra(NAME_TAG);

        String mobility = CommonUtils.hideMobile(mobile);
        // The merge_detail format takes the masked number first and the name second as its
        // arguments.
        String merge_detail = String.format(getString(R.string.merge_detail),mobility,name);
        mDetail_txt.setText(merge_detail);

    }

    private void bindViews(){
        mDetail_txt = (TextView) findViewById(R.id.detail_txt);
        mAccept_txt = (TextView) findViewById(R.id.accept_txt);
        mDont_accept_txt = (TextView) findViewById(R.id.dont_accept_txt);

        mAccept_txt.setOnClickListener(this);
        mDont_accept_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.accept_txt:
                showProgress();
                // The first argument names the kind of identifier: "mobile" here, whereas the
                // third-party merge screen passes the login source.
                Api.memberMerge("mobile",mobile).execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData data) {
                        hideProgress();
                        // Only status 1 counts as success; any other status just hides the
                        // progress and leaves the user on this screen.
                        if(data.getStatusCode() == 1){
                            show(getString(R.string.merge_success),true);
                            // Both calls start at once, so user info is saved whenever its
                            // response arrives, which can be before or after the one-second
                            // navigation delay.
                            getUserInfo();
                            goHomeActivity();
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        super.onError(error);
                    }
                });
                break;
            case R.id.dont_accept_txt:
                showProgress();
                Api.switchAccount().execute(new Response<LoginResponseData>(LoginResponseData.class) {
                    @Override
                    public void onSucceed(LoginResponseData data) {
                        hideProgress();
                        if(data.getStatusCode() == 1){
                            loginSucceed(data);
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        super.onError(error);
                    }
                });
                break;
        }
    }

    /**
     * Saves the new login before refreshing the session, so the later user info and project list
     * requests run under it; navigation starts only after the refresh succeeds, and no onError
     * override is given here.
     */
    private void loginSucceed(LoginResponseData responseData){
        AppManager.saveLoginInfo(responseData);
        Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                getUserInfo();
                AppManager.refreshMyProjectList();

                goHomeActivity();
            }
        });
    }

    private void getUserInfo(){
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData data) {
                if(data.getStatusCode() == 1){
                    AppManager.saveUserInfo(data);
                }
            }

            // Failures are ignored and the stored user info stays as it was.
            @Override
            public void onError(AppError error) {

            }
        });
    }

    private void goHomeActivity(){
        // mDont_accept_txt only hosts the delayed post on the main thread; home opens 1000 ms
        // after this call.
        mDont_accept_txt.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.goHomeActivityList(MergeActivity.this);
            }
        },1000);
    }

}
