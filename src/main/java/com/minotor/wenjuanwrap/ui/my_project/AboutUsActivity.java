/*
 * Shows the about screen. Its rows open the app's store listing, the user agreement, the privacy
 * policy, and three external reporting sites inside an in-app web page. Every clickable view
 * routes to the single onClick switch, which picks the target by view id. The store jump sends a
 * market URI view intent and shows a toast when nothing handles it.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.AgreementWebViewActivity;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mGo_score_linear;
    private ImageView logo_img;
    private EditText info_edt;
    private LinearLayout mAgreement_linear;
    private ImageView net_safe_1, net_safe_2, net_safe_3;
    private LinearLayout privacy_linear;
    private int clickCount = 0;

    /**
     * Targets for the three reporting icons, passed to the web screen under the "url_tag" extra.
     */
    private static final String SAFE_REPORT_URL_1 = "https://www.12389.gov.cn/";
    private static final String SAFE_REPORT_URL_2 = "https://report.example/s/report/";
    private static final String SAFE_REPORT_URL_3 = "http://www.shjbzx.cn/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is added before bindViews, since the view lookups need it in place.
        addContentLayout(R.layout.activity_about_us);
        bindViews();
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.about_us));
    }

    private void bindViews() {
        mGo_score_linear = (LinearLayout) findViewById(R.id.go_score_linear);
        mAgreement_linear = (LinearLayout) findViewById(R.id.agreement_linear);
        net_safe_1 = (ImageView) findViewById(R.id.net_safe_1);
        net_safe_2 = (ImageView) findViewById(R.id.net_safe_2);
        net_safe_3 = (ImageView) findViewById(R.id.net_safe_3);
        logo_img = (ImageView) findViewById(R.id.logo_img);
        info_edt = (EditText) findViewById(R.id.info_edt);
        privacy_linear = (LinearLayout) findViewById(R.id.privacy_linear);

        mGo_score_linear.setOnClickListener(this);
        mAgreement_linear.setOnClickListener(this);
        privacy_linear.setOnClickListener(this);

        net_safe_1.setOnClickListener(this);
        net_safe_2.setOnClickListener(this);
        net_safe_3.setOnClickListener(this);
    }

    private void revealPushToken(View view) {
        clickCount++;
        if (clickCount >= 10) {
            info_edt.setVisibility(View.VISIBLE);
            info_edt.setText(Caches.getString(CacheKey.PUSH_TOKEN));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_score_linear:
                // A null market package lets the system pick any installed store. false comes back
                // when startActivity throws, for example when no app handles market URIs, and the
                // toast then asks the user to install a store.
                if (!toMarket(this, getPackageName(), null)) {
                    show("请先安装应用市场", true);
                }
                break;
            case R.id.agreement_linear:
                // With no "type" extra the agreement screen opens in its default mode; the privacy
                // row passes type 1 to the same activity.
                startActivity(new Intent(this, AgreementWebViewActivity.class));
                break;
            case R.id.privacy_linear:
                Intent intent = new Intent(this, AgreementWebViewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.net_safe_1:
                // Reuses the intent variable declared in the privacy case, because all cases of a
                // Java switch share one scope; later cases assign it instead of redeclaring it.
                intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("url_tag", SAFE_REPORT_URL_1);
                intent.putExtra("title", "公安部举报中心");
                intent.putExtra("theme", "white");
                startActivity(intent);
                break;
            case R.id.net_safe_2:
                intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("url_tag", SAFE_REPORT_URL_2);
                intent.putExtra("title", "问卷网举报");
                intent.putExtra("theme", "white");
                startActivity(intent);
                break;
            case R.id.net_safe_3:
                intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("url_tag", SAFE_REPORT_URL_3);
                intent.putExtra("title", "上海市互联网违法和不良信息举报中心");
                intent.putExtra("theme", "white");
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true once startActivity accepts the intent and false on any exception, so callers
     * can react instead of crashing.
     */
    public boolean toMarket(Context context, String appPkg, String marketPkg) {
        boolean result;

        try {
            // 跳转到指定市场（本市场）
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this work with a non-activity context, which needs the flag to start
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // When a store package is given, the intent is pinned to that app; if that app is not
            // installed, startActivity throws and the method returns false.
            if (marketPkg != null) {
                intent.setPackage(marketPkg);
            }

            context.startActivity(intent);

            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
