/*
 * Contact page whose rows copy a contact string resource to the clipboard and confirm with a short
 * message. The online-support row instead opens CustomerWebActivity on a support URL for the
 * current user. One onClick on the activity handles all five views by view id, and bindViews wires
 * them after onCreate adds the layout.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static final, so the base URL is read once, when the class is first initialized; only the
     * user id, appended at tap time, changes between opens.
     */
    public static final String ONLINE_URL = Api.getBaseUrl() + "/app/customer/support/?userid=";

    private TextView mServer_phone_txt;
    private TextView mEmail_txt;
    private TextView mWx_txt;
    private TextView mOther_txt;
    private LinearLayout online_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_contact_us);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.contact_us));
        // Called after addContentLayout so findViewById can locate the inflated rows.
        bindViews();

    }

    private void bindViews() {
        // mServer_phone_txt
        mServer_phone_txt = findViewById(R.id.server_phone_txt);

        // mEmail_txt
        mEmail_txt = findViewById(R.id.email_txt);

        // mWx_txt
        mWx_txt = findViewById(R.id.wx_txt);

        // mOther_txt
        mOther_txt = findViewById(R.id.other_txt);

        // online_linear
        online_linear = findViewById(R.id.online_linear);

        //setListeners
        mServer_phone_txt.setOnClickListener(this);
        mEmail_txt.setOnClickListener(this);
        mWx_txt.setOnClickListener(this);
        mOther_txt.setOnClickListener(this);
        online_linear.setOnClickListener(this); // 在线客服
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server_phone_txt:
                CommonUtils.copyTxt2Clipboard(this, getString(R.string.contact_phone));
                // The confirmation joins a label literal with the copy_succeed string; the two
                // phone rows share the same label.
                show("号码" + getString(R.string.copy_succeed), true);
                break;

            case R.id.email_txt:
                CommonUtils.copyTxt2Clipboard(this, getString(R.string.contact_email));
                show("邮箱" + getString(R.string.copy_succeed), true);
                break;

            case R.id.wx_txt:
                CommonUtils.copyTxt2Clipboard(this, getString(R.string.wenjuanwang_wx));
                show("公众号" + getString(R.string.copy_succeed), true);
                break;

            case R.id.other_txt:
                CommonUtils.copyTxt2Clipboard(this, getString(R.string.contact_other_phone));
                show("号码" + getString(R.string.copy_succeed), true);
                break;

            case R.id.online_linear:
                // The web screen receives its title, the full URL under "url_tag" and a "white"
                // theme key as extras.
                Intent intent = new Intent(this, CustomerWebActivity.class);
                intent.putExtra("title", getString(R.string.online_server)); // 在线客服
                // Read on each tap, so a user change since the class loaded is reflected; e.g. id
                // 42 gives ONLINE_URL followed by 42.
                String userId = Caches.getString(CacheKey.USER_ID);
                intent.putExtra("url_tag", ONLINE_URL + userId);
                intent.putExtra("theme", "white");
                startActivity(intent);

                break;
        }
    }
}
