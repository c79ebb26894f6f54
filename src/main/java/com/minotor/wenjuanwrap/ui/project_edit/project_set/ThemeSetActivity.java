/*
 * Hosts two tabs in one frame, a style picker and a small-cover picker, and returns the user's
 * changed choices to the caller. On first creation it fetches the questionnaire's current look for
 * pid, packs it with pid into a shared argument Bundle, and only then adds both fragments with the
 * cover one hidden. After recreation it finds the fragments by tag and restores the current look
 * from saved state. Each tab tap swaps visibility in one transaction, and the use button compares
 * each fragment's getCurrentLook with the current look, putting only the picks that differ into
 * the result Intent.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.FirstPageResponseData;
import com.minotor.wenjuanwrap.network.data.GetThemeResponseData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * currentSelectIndex records the visible tab, 0 for style and 1 for cover; the tab handlers use it
 * to skip taps on the tab already shown.
 */
public class ThemeSetActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mFrame;
    public final static int RESULT_OK_THEME=1001;
    public final static int RESULT_OK_FIRST_PAGE=1002;
    private BaseLookFragment mPageFragment; //小封面修改fragment
    private BaseLookFragment mThemeFragment; //风格修改fragment
    private TextView mCancel_txt; //取消修改
    private TextView mUse_txt; //使用
    private TextView mTheme_set_txt; //风格设置
    private View mTheme_set_line; //风格设置
    private TextView mPage_set_txt; //小封面设置
    private View mPage_set_line; //小封面设置
    private String pid;

    /**
     * Used both when adding the fragments and when finding them again in onCreate after
     * recreation, so each tag must stay the same in both places.
     */
    private static final String ADD_TAG_THEME="theme";
    private static final String ADD_TAG_PAGE="page";


    private GetThemeResponseData.CurrentTheme currentTheme; //获取当前调查问卷的风格以及小封面数据的模型

    /**
     * Arguments for both fragments, holding projectionId and the current look; null until
     * getCurrentTheme succeeds, so a fragment created by a tab tap before then gets null
     * arguments.
     */
    private Bundle fData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_set);
        bindViews();
        setWhiteTheme();
        pid=getIntent().getStringExtra("projectionId");
        // The FragmentManager re-adds saved fragments itself, so they are looked up by tag here;
        // adding new ones would put duplicates in the frame.
        if (savedInstanceState != null) {
            mThemeFragment= (BaseLookFragment) getSupportFragmentManager().findFragmentByTag(ADD_TAG_THEME);
            mPageFragment= (BaseLookFragment) getSupportFragmentManager().findFragmentByTag(ADD_TAG_PAGE);
            currentTheme= (GetThemeResponseData.CurrentTheme) savedInstanceState.getSerializable("currentTheme");
            currentSelectIndex = savedInstanceState.getInt("currentSelectIndex", 0);
        }else {
            getCurrentTheme(); //获取当前问卷风格、小封面数据
        }

    }

    private void bindViews() {
        mCancel_txt = (TextView) findViewById(R.id.cancel_txt);
        mUse_txt = (TextView) findViewById(R.id.use_txt);
        mTheme_set_txt = (TextView) findViewById(R.id.theme_set_txt);
        mTheme_set_line = findViewById(R.id.theme_set_line);
        mPage_set_txt = (TextView) findViewById(R.id.page_set_txt);
        mPage_set_line = findViewById(R.id.page_set_line);
        mFrame = (FrameLayout) findViewById(R.id.frame);
        mUse_txt.setOnClickListener(this);
        mCancel_txt.setOnClickListener(this);
        mTheme_set_txt.setOnClickListener(this);
        mPage_set_txt.setOnClickListener(this);

    }

    /**
     * Called only after the current look is fetched, so both fragments receive fData. Both are
     * added in one transaction with the cover fragment hidden, so the style tab shows first and
     * the index is reset to 0 to match. commitAllowingStateLoss lets the commit go through even if
     * the reply arrives after state was saved.
     */
    private void init(){
        mThemeFragment = new ThemeSetFragment();
        mThemeFragment.setArguments(fData);

        mPageFragment = new FirstPageSetFragment();
        mPageFragment.setArguments(fData);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each add is also passed to VdsAgent together with the transaction that add returned.
        FragmentTransaction themeAdded = transaction.add(R.id.frame, mThemeFragment, ADD_TAG_THEME);
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.frame, mThemeFragment, ADD_TAG_THEME, themeAdded);
        FragmentTransaction pageAdded = themeAdded.add(R.id.frame, mPageFragment, ADD_TAG_PAGE);
        VdsAgent.onFragmentTransactionAdd(themeAdded, R.id.frame, mPageFragment, ADD_TAG_PAGE, pageAdded);
        pageAdded.hide(mPageFragment)
                .commitAllowingStateLoss();
        currentSelectIndex = 0;

    }
    /**
     * Fetches the look for this pid. On status code 1 it builds fData and calls init; any other
     * status, or an error, only hides the progress indicator and leaves the frame empty.
     */
    private void getCurrentTheme(){
        Api.getTheme(null,pid).execute(new Response<GetThemeResponseData>(GetThemeResponseData.class) {
            @Override
            public void onSucceed(GetThemeResponseData data) {
                hideProgress();
                if (data.getStatusCode() == 1) {
                    currentTheme=data.getData().getTheme();
                    fData=new Bundle();
                    fData.putString("projectionId",pid);
                    fData.putSerializable("currentTheme",currentTheme);
                    init();
                }
            }

            @Override
            public void onError(AppError e) {
                hideProgress();
                super.onError(e);
            }
        });
    }
    /**
     * A transaction is begun on every click, but only the two tab cases commit it.
     */
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.cancel_txt:
                finish();
                break;
            case R.id.theme_set_txt:
                // A tap on the tab already shown returns before any view or the transaction is
                // touched.
                if (currentSelectIndex == 0)
                    return;
                currentSelectIndex = 0;
                mTheme_set_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTheme_set_line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mTheme_set_line, View.VISIBLE);
                mPage_set_txt.setTextColor(getResources().getColor(R.color.colorTextGrey));
                mPage_set_line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mPage_set_line, View.GONE);
                // Hides both fragments, then shows the style fragment or creates it lazily, so
                // only the style fragment is visible after the commit.
                hideFragments(transaction);
                if (mThemeFragment == null) {
                    mThemeFragment = new ThemeSetFragment();
                    mThemeFragment.setArguments(fData);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.frame, mThemeFragment, ADD_TAG_THEME,
                            transaction.add(R.id.frame, mThemeFragment, ADD_TAG_THEME));
                } else {
                    VdsAgent.onFragmentShow(transaction, mThemeFragment, transaction.show(mThemeFragment));
                }
                transaction.commitAllowingStateLoss();
                break;
            // Same steps as the style case, for index 1 and the cover fragment.
            case R.id.page_set_txt:
                if (currentSelectIndex == 1)
                    return;
                currentSelectIndex = 1;
                mPage_set_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                mPage_set_line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mPage_set_line, View.VISIBLE);
                mTheme_set_txt.setTextColor(getResources().getColor(R.color.colorTextGrey));
                mTheme_set_line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTheme_set_line, View.GONE);
                hideFragments(transaction);
                if (mPageFragment == null) {
                    mPageFragment = new FirstPageSetFragment();
                    mPageFragment.setArguments(fData);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.frame, mPageFragment, ADD_TAG_PAGE,
                            transaction.add(R.id.frame, mPageFragment, ADD_TAG_PAGE));
                } else {
                    VdsAgent.onFragmentShow(transaction, mPageFragment, transaction.show(mPageFragment));
                }
                transaction.commitAllowingStateLoss();
                break;

            case R.id.use_txt:
                GetThemeResponseData.ThemeData themeData=null;
                boolean needTheme=false;
                // A style pick whose id equals currentTheme's base_appear_id counts as no change
                // and is cleared. needTheme is true when that comparison was possible or when no
                // style fragment exists. It stays false when nothing is checked or the current
                // look is missing.
                if (mThemeFragment!=null){
                    Object theme=mThemeFragment.getCurrentLook();
                    themeData= (GetThemeResponseData.ThemeData) theme;
                    if (theme!=null&&currentTheme!=null) {
                        needTheme=true;
                        if (themeData.get_id().get$oid().equals(currentTheme.getBase_appear_id())){
                            themeData=null;
                        }
                    }
                }else {
                    needTheme=true;
                }
                FirstPageResponseData.PageData pageData=null;
                // A cover pick is cleared when it matches the questionnaire's current cover. For
                // custom and preset covers this also requires the style to be unchanged: a new
                // style with the same cover URL still sends pData.
                if (mPageFragment!=null){
                    Object page=mPageFragment.getCurrentLook();
                    pageData= (FirstPageResponseData.PageData) page;
                    if (page!=null&&currentTheme!=null){
                        String coverImg=currentTheme.getPhone().getCover().getCoverImgUrl();
                        switch (pageData.getChoiceType()){
                            case CUSTOM:
                                if (!(themeData==null&&!TextUtils.isEmpty(coverImg)&&coverImg.equals(pageData.getCustomPicUri()))){
                                    break;
                                }
                                pageData=null;
                                break;
                            case AVAILABLE:
                                if (!(themeData==null&&!TextUtils.isEmpty(coverImg)&&coverImg.equals(pageData.getImg()))){
                                    break;
                                }
                                pageData=null;
                                break;
                            // A blank cover counts as unchanged only when the current cover URL is
                            // empty.
                            case BLANK:
                                if (!TextUtils.isEmpty(coverImg)){
                                    break;
                                }
                                pageData=null;
                                break;
                        }
                    }
                }
                // Nothing to send. If needTheme is set, the picks matched the current look and the
                // screen just closes. Otherwise theme_empty is shown and the screen stays open.
                if (themeData==null&&pageData==null){
                    if (needTheme){
                        finish();
                    }else {
                        show(getString(R.string.theme_empty),true);
                    }
                }else {
                    // Both extras can be sent together, and each logs its own appearance_set
                    // event; the result code is RESULT_OK_THEME in every case.
                    Intent intent=new Intent();
                    if (themeData!=null){
                        intent.putExtra("tData",themeData);
                        Map<String, String> map=new HashMap<>();
                        map.put("set_type","风格设置");
                        MobclickAgent.onEvent(this,"appearance_set",map);
                    }
                    if (pageData!=null){
                        intent.putExtra("pData", pageData);
                        Map<String, String> map=new HashMap<>();
                        map.put("set_type","封面设置");
                        MobclickAgent.onEvent(this,"appearance_set",map);

                    }
                    setResult(RESULT_OK_THEME,intent);
                    finish();
                }
                break;
        }
    }

    //记录当前哪个页面被选中
    private int currentSelectIndex = 0;

    //隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks let this run before init has created either fragment.
        if (mThemeFragment != null) {
            transaction.hide(mThemeFragment);
        }
        if (mPageFragment != null) {
            transaction.hide(mPageFragment);
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fetched look and the visible tab; onCreate reads them back instead of fetching
        // again.
        outState.putSerializable("currentTheme", currentTheme);
        outState.putInt("currentSelectIndex", currentSelectIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to the cover fragment; the style fragment receives none from
        // here.
        if (mPageFragment!=null){
            mPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
