/*
 * Shows the help centre list and opens an article when a row is tapped. getList runs once on
 * create and again on each pull-to-refresh, replacing the adapter's rows on a status code of 1. A
 * row tap passes the row's HelpBean to HelpDetailActivity as the "data" extra, so the detail page
 * can bind it without a second fetch. The feedback link opens FeedBackActivity.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.HelpBean;
import com.minotor.wenjuanwrap.network.data.HelpListData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.HelpListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class HelpListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mFeedback_txt;
    private TextView mTitle_txt;
    private ListView mList;
    private PtrFrameLayout mPtrFrameLayout;
    private HelpListAdapter helpListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_help_list);
        setWhiteTheme();
        setTitle(getString(R.string.feedback_str));
        showBackBtn();
        bindViews();
        setupUI();
        helpListAdapter = new HelpListAdapter();
        mList.setAdapter(helpListAdapter);

        // 使用foot view作为listview底部的填充view
        View fillView = new View(this);
        fillView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CommonUtils.dip2px(50)));
        // The footer is added as not selectable, so it only adds 50dp of blank space at the
        // bottom.
        mList.addFooterView(fillView, null, false);
        getList();
    }

    private void bindViews() {
        mPtrFrameLayout = findViewById(R.id.load_more_list_view_ptr_frame);
        mTitle_txt = (TextView) findViewById(R.id.title_txt);
        mList = (ListView) findViewById(R.id.list);
        mFeedback_txt = (TextView) findViewById(R.id.feedback_txt);
        mFeedback_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpListActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupUI() {
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when mList is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getList();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpListActivity.this, HelpDetailActivity.class);
                // Reads the item through the ListView's adapter, which carries the footer added in
                // onCreate.
                HelpBean helpBean = (HelpBean) parent.getAdapter().getItem(position);
                intent.putExtra("data", helpBean);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_txt:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /***
     * 获取帮助中心列表
     */
    private void getList() {
        // Progress also shows during a pull refresh, alongside the pull header.
        showProgress();
        Api.getHelpCenter().execute(new Response<HelpListData>(HelpListData.class) {

            @Override
            public void onSucceed(HelpListData helpListData) {
                hideProgress();
                // refreshComplete runs in both callbacks, so the pull header retracts even after a
                // failure.
                mPtrFrameLayout.refreshComplete();
                // Any other status code leaves the rows already shown unchanged.
                if (helpListData.getStatusCode() == 1) {
                    helpListAdapter.setData(helpListData.getData().getHelp_list());
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                mPtrFrameLayout.refreshComplete();
                hideProgress();
            }
        });
    }
}
