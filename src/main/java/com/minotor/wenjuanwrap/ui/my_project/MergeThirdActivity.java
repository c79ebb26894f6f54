/*
 * Asks whether to merge a third-party login into the current account, using a source and unionid
 * from intent extras and showing the cached nickname and a platform label. Accepting calls
 * memberMerge with the source and unionid; on status 1 it reloads user info and then finishes with
 * RESULT_OK whether or not that reload succeeds. A merge error finishes with result code 1.
 * Declining finishes without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

public class MergeThirdActivity extends BaseActivity implements View.OnClickListener{
    private TextView mDetail_txt,mAccept_txt,mDont_accept_txt,detail_txt2;
    private String source,unionid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_merge_third);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.merge_tile));

        bindViews();

        String nick_name = Caches.getString(CacheKey.NICK_NAME);
        // The source extra is required, because the comparisons below call equals on it.
        source = getIntent().getStringExtra("source");
        unionid = getIntent().getStringExtra("unionid");
        // Any source other than qq, weixin or sina leaves the label empty, so both messages are
        // formatted with an empty platform name.
        String third_txt = "";
        if(source.equals("qq")){
            third_txt = "QQ";
        }else if(source.equals("weixin")){
            third_txt = "微信";
        }else if(source.equals("sina")){
            third_txt = "微博";
        }
        String merge_detail = String.format(getString(R.string.merge_detail_third),third_txt,nick_name);
        mDetail_txt.setText(merge_detail);
        detail_txt2.setText(String.format(getString(R.string.merge_detail_third2), third_txt));
    }

    private void bindViews(){
        mDetail_txt = (TextView) findViewById(R.id.detail_txt);
        detail_txt2 = (TextView) findViewById(R.id.detail_txt2);
        mAccept_txt = (TextView) findViewById(R.id.accept_txt);
        mDont_accept_txt = (TextView) findViewById(R.id.dont_accept_txt);

        mAccept_txt.setOnClickListener(this);
        mDont_accept_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.accept_txt:
                show(getString(R.string.merging),false);
                Api.memberMerge(source,unionid).execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData data) {
                        hideProgress();
                        // A status other than 1 only hides the progress; the screen stays open and
                        // no result is set.
                        if(data.getStatusCode() == 1){
                            getUserInfo();
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        super.onError(error);
                        // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so
                        // the caller can tell a failed merge from a successful one.
                        setResult(1);
                        finish();
                    }
                });
                break;
            case R.id.dont_accept_txt:
                finish();
                break;
        }
    }

    private void getUserInfo(){
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData data) {
                // A status other than 1 neither saves nor finishes, so the screen stays open.
                if(data.getStatusCode() == 1){
                    AppManager.saveUserInfo(data);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(AppError error) {
                // This is reached only after the merge returned status 1, so the caller still gets
                // RESULT_OK even when the info reload fails.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
