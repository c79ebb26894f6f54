/*
 * Shows one project's test scores as a ranked, paged list, with the highest, lowest and average
 * score and the project title in a list header, plus pull-to-refresh, automatic load-more and a
 * share dialog. onCreate reads the project id from the intent and starts three independent
 * requests: the share settings, the first ranking page, and the rank settings that carry the share
 * URL. getAssessReport is the one path that loads pages: page 1 replaces the rows and later pages
 * append to them. Sharing opens only once the share settings have arrived, and an EventBus event
 * fetches them again, so the registration in onCreate is paired with unregistration in onDestroy.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestOrderListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AssessRankResponseData;
import com.minotor.wenjuanwrap.network.data.AssessRankShareResponseData;
import com.minotor.wenjuanwrap.network.data.TestScoreOrderData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.TestScoreOrderListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.TestScoreOrderShareDialog;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.TestScoreLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestScoreOrderListActivity extends BaseShareableActivity {


    private View header;
    private TextView mTitle_txt;
    private TextView mMax_score_txt;
    private TextView mMin_score_txt;
    private TextView mAverage_score_txt;
    private TextView mOrder_setting_txt;
    private ListView mListView;
    private WjPtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private LinearLayout empty_linear;
    private TestScoreOrderListAdapter testScoreOrderListAdapter;
    /**
     * One-based page of the last ranking request; load-more increments it before requesting, and a
     * refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Page count from the latest successful response; compared with the requested page to decide
     * whether load-more stays enabled.
     */
    private int totalPage = 0;
    private String pid;
    /**
     * Holds the list returned for page 1, and later pages are appended to that same list before it
     * is handed to the adapter again.
     */
    private List<TestScoreOrderData.OrderBean> orderBeans;
    // 分享设置
    private AssessRankShareResponseData.Data assessRankShareSetting;
    /**
     * Stays null until getRankSetting succeeds; each share click stores the domain-completed form
     * back here.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleEventBus is the subscriber this registration enables; onDestroy removes it.
        EventBus.getDefault().register(this);
        pid = getIntent().getStringExtra("projectionId");
        addContentLayout(R.layout.activity_test_score_order);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.test_score_order));
        showRightBtn(R.drawable.article_share, "",
                (int) CommonUtils.dip2px(24), (int) CommonUtils.dip2px(24),
                (int) CommonUtils.dip2px(-5));
        bindViews();
        testScoreOrderListAdapter = new TestScoreOrderListAdapter();
        mListView.setAdapter(testScoreOrderListAdapter);
        // The header is inflated in bindViews, so bindViews must run before this line.
        mListView.addHeaderView(header);
        // The three requests finish in no fixed order; until the share settings arrive, the
        // title-bar share button does nothing.
        getShareSetting(pid);
        getAssessReport(pid, page);
        getRankSetting(pid);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from page 1 with the pid read in onCreate; the new intent's extras are not read.
        resetAndRefresh();
    }

    private void bindViews() {
        header = LayoutInflater.from(this).inflate(R.layout.header_test_score_order, null);
        mTitle_txt = header.findViewById(R.id.title_txt);
        mMax_score_txt = header.findViewById(R.id.max_score_txt);
        mMin_score_txt = header.findViewById(R.id.min_score_txt);
        mAverage_score_txt = header.findViewById(R.id.average_score_txt);
        mOrder_setting_txt = header.findViewById(R.id.order_setting_txt);

        mListView = findViewById(R.id.listView);
        empty_linear = findViewById(R.id.empty_linear);
        mLoadMoreListViewContainer = findViewById(R.id.load_more_list_view_container);
        mPtrFrameLayout = findViewById(R.id.load_more_list_view_ptr_frame);


        mOrder_setting_txt.setOnClickListener(v -> {
            MobclickAgent.onEvent(this, "report_test_order_setting_click");
            Intent intent = new Intent(this, TestScoreOrderSetActivity.class);
            intent.putExtra("projectionId", pid);
            startActivity(intent);
        });

        // load more container
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        TestScoreLoadMoreFooter footer = new TestScoreLoadMoreFooter(this);
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is advanced before the request, so with page 1 shown and totalPage 3
                // this asks for page 2.
                page++;
                getAssessReport(pid, page);
            }
        });

        // pull to refresh
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetAndRefresh();
            }
        });
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        shareTestOrder();
    }

    private void shareTestOrder() {
        // Without loaded share settings no dialog is built.
        if (assessRankShareSetting == null) {
            return;
        }
        TestScoreOrderShareDialog testScoreOrderShareDialog = new TestScoreOrderShareDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        testScoreOrderShareDialog.setPid(pid);
        testScoreOrderShareDialog.refreshSetting(assessRankShareSetting);
        testScoreOrderShareDialog.setOnShareClickListener(new TestScoreOrderShareDialog.onShareClickListener() {
            @Override
            public void onClick(int resId) {
                shareUrl = CommonUtils.addUrlDomainAuto(shareUrl);
                // The title text is what getAssessReport put in the header, with HTML tags
                // removed.
                String title = mTitle_txt.getText().toString();
                String text = getString(R.string.test_score_share_desc);
                // Each channel branch shares or copies the same URL and then logs the channel name
                // through statsChange.
                switch (resId) {
                    case R.id.link_txt:
                        copyLink(shareUrl);
                        statsChange(getString(R.string.link));
                        break;
                    case R.id.wx_txt:
                        shareUrlCommon(SHARE_MEDIA.WEIXIN, title, text, shareUrl, null);
                        statsChange(getString(R.string.weixin));
                        break;
                    case R.id.wb_txt:
                        shareUrlCommon(SHARE_MEDIA.SINA, title, text, shareUrl, null);
                        statsChange(getString(R.string.weibo));
                        break;
                    case R.id.qq_txt:
                        shareUrlCommon(SHARE_MEDIA.QQ, title, text, shareUrl, null);
                        statsChange(getString(R.string.QQ));
                        break;
                    default:
                        break;
                }
            }
        });
        testScoreOrderShareDialog.show();
    }

    private void resetAndRefresh() {
        // Resetting the field matters because load-more increments it; the next scroll then asks
        // for page 2 again.
        page = 1;
        getAssessReport(pid, 1);
    }

    private void getShareSetting(String pid) {
        Api.getAssessRankShareSetting(pid).execute(new Response<AssessRankShareResponseData>(AssessRankShareResponseData.class) {
            @Override
            public void onSucceed(AssessRankShareResponseData data) {
                assessRankShareSetting = data.getData();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * The parameter shadows the field, so the callback compares and branches on the page this call
     * requested, not on whatever the field holds when the response arrives.
     */
    private void getAssessReport(String pid, int page) {
        // A progress indicator appears only for the first page; later pages rely on the load-more
        // footer.
        if (page == 1) {
            showProgress();
        }
        // Requests 50 rows per page.
        Api.getAssessReportRank(pid, page, 50).execute(new Response<TestScoreOrderData>(TestScoreOrderData.class) {
            @Override
            public void onSucceed(TestScoreOrderData data) {
                // Stops the pull-to-refresh indicator whether a pull, a new intent or load-more
                // started the request.
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                mMax_score_txt.setText(formatScore(data.getData().getMax_score()));
                mMin_score_txt.setText(formatScore(data.getData().getMin_score()));
                mAverage_score_txt.setText(formatScore(data.getData().getAverage_score()));
                if (data.getData().getProject() != null) {
                    mTitle_txt.setText(CommonUtils.delHTMLTag(data.getData().getProject().getTitle()));
                }
                totalPage = data.getData().getTotal_page();
                // When there are no results, the list is hidden in favour of the empty view and
                // the share button is removed; this is the only call that passes true as the first
                // argument.
                if (data.getData().getTotal_count() == 0) {
                    mLoadMoreListViewContainer.loadMoreFinish(true, false);
                    mListView.setVisibility(View.GONE);
                    empty_linear.setVisibility(View.VISIBLE);
                    hideRightBtn();
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    empty_linear.setVisibility(View.GONE);
                    // Brings back the share button that an earlier empty result hid.
                    showRightBtn("");
                    if (page == 1) {
                        orderBeans = data.getData().getData_list();
                    } else {
                        orderBeans.addAll(data.getData().getData_list());
                    }
                    testScoreOrderListAdapter.setData(orderBeans);
                    // With totalPage 3, pages 1 and 2 keep load-more active, while page 3 reports
                    // that no more pages remain.
                    if (page < totalPage) {
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    } else {
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                // After a failure, load-more is told that no further page follows.
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
            }
        });
    }

    private void getRankSetting(String pid) {
        Api.getAssessRank(pid).execute(new Response<AssessRankResponseData>(AssessRankResponseData.class) {
            @Override
            public void onSucceed(AssessRankResponseData data) {
                AssessRankResponseData.Data rankResponseData = data.getData();
                // The share URL comes from the rank settings, not from the share-settings
                // response.
                shareUrl = rankResponseData.getShare_url();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * Formats with one decimal place using the English locale, so the separator is always a dot,
     * for example 87.25 becomes "87.3", before convertScore processes the string further.
     */
    private String formatScore(float score) {
        String format = String.format(Locale.ENGLISH, "%.1f", score);
        return QuestionStructUtil.convertScore(format);
    }

    /**
     * Sends the share-click analytics event with the chosen channel under the key set_type.
     */
    private void statsChange(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("set_type", type);
        MobclickAgent.onEvent(this, "report_test_order_share_click", map);
    }

    /**
     * Handle event bus.
     *
     * @param event the event
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(TestOrderListMessageEvent event) {
        // Only REFRESH_SHARE triggers work, by fetching the share settings again; every other
        // operation is ignored.
        switch (event.getOperation()) {
            case REFRESH_SHARE:
                getShareSetting(pid);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
