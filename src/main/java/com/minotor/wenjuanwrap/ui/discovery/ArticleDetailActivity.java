/*
 * Displays one article's page in a web view and lets the user share it. The ArticleBean comes from
 * the launching intent under ARTICLE_TAG; its URL is loaded once in onCreate, and its title,
 * description, URL and image feed the share dialog. Pulling down reloads the page, and the web
 * view client closes the pull indicator when a page finishes loading. Opening the screen and each
 * share tap are logged as Umeng analytics events.
 */
package com.minotor.wenjuanwrap.ui.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.ProgressWebView;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.ArticleShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailActivity extends BaseShareableActivity implements View.OnClickListener {

    /**
     * Intent extra key for the ArticleBean to show; onCreate loads its URL at once, so callers
     * must supply it.
     */
    public final static String ARTICLE_TAG = "article";

    private ImageView mBack_img , mShare_img;
    private ProgressWebView mWebView;
    private PtrFrameLayout mPtrFrameLayout;
    private DiscoveryResponseData.ArticleBean articleBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged first, so every creation of this screen counts as a view.
        MobclickAgent.onEvent(this,"discovery_article_detail_view");
        articleBean = (DiscoveryResponseData.ArticleBean)getIntent().getSerializableExtra(ARTICLE_TAG);

        // The layout is set before bindViews, whose findViewById lookups need it in place.
        setContentView(R.layout.activity_article_detail);
        setWhiteTheme();
        bindViews();
        mWebView.loadUrl(articleBean.getUrl());
    }

    private void bindViews(){
        mBack_img = (ImageView) findViewById(R.id.back_img);
        mShare_img = (ImageView) findViewById(R.id.share_img);
        mWebView = (ProgressWebView) findViewById(R.id.webView);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);

        mWebView.setWebViewClient(new MyWebViewClient());
        mBack_img.setOnClickListener(this);
        mShare_img.setOnClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the web view is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull ends through onPageFinished in MyWebViewClient, not here.
                mWebView.reload();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.share_img:
                shareArticle();
                break;
        }
    }

    private void shareArticle() {
        final ArticleShareDialog dialog = new ArticleShareDialog(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.setOnShareClickListener(new ArticleShareDialog.onShareClickListener() {
            @Override
            public void onClick(int viewId) {
                String wjType = "";
                SHARE_MEDIA platform = null;
                String title,content,url ,imgUrl ;

                title = articleBean.getTitle();
                // A null or empty description becomes a single space, so the shared content is
                // never empty.
                content = TextUtils.isEmpty(articleBean.getDescription())?" ":articleBean.getDescription();
                // The shared link carries share=android, added through addUrlParam; the page shown
                // here was loaded from the plain URL.
                url = CommonUtils.addUrlParam(articleBean.getUrl(),"share=android");
                imgUrl = articleBean.getImgUrl();

                // Maps the tapped button to a platform and an analytics label; the link button
                // shares via WEIXIN_CIRCLE. An id matching no case leaves platform null and wjType
                // empty, and both still go to shareUrlCommon and the event.
                switch (viewId){
                    case R.id.wx_txt:
                        wjType = getString(R.string.weixin);
                        platform = SHARE_MEDIA.WEIXIN;
                        break;
                    case R.id.link_txt:
                        wjType = getString(R.string.link);
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case R.id.wb_txt:
                        wjType = getString(R.string.weibo);
                        platform = SHARE_MEDIA.SINA;
                        break;
                    case R.id.qq_txt:
                        wjType = getString(R.string.QQ);
                        platform = SHARE_MEDIA.QQ;
                        break;
                }
                // Sharing is handed to the base class first, then the chosen label is logged under
                // wj_type.
                shareUrlCommon(platform , title , content , url , imgUrl);
                Map<String,String> map = new HashMap<String, String>();
                map.put("wj_type", wjType);
                MobclickAgent.onEvent(ArticleDetailActivity.this,"discovery_article_detail_share",map);
            }
        });
        dialog.show();
    }

    /**
     * Only onPageFinished adds behaviour; the other two overrides just call the default client.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the pull indicator after each finished load, including the first load from
            // onCreate when no pull is active.
            mPtrFrameLayout.refreshComplete();
        }
    }
}
