/*
 * Shows the per-question correct rates of one project as a paged list, and lets the user reorder
 * the list, open a question's details or export a CSV. getData loads one page at a time through
 * the load-more footer, appending rows and renumbering them. Choosing a rate order makes
 * getAllData fetch every remaining page in turn, and sortData then builds a separate sorted list
 * for the adapter. The shared page, totalPage and question_infos fields drive all three paths, and
 * the detail screen receives whichever list is on screen. EventBus registration lasts from
 * onCreate to onDestroy, so a download-finished event can hide the progress indicator.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.DownloadMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.CorrectRateListResponseData;
import com.minotor.wenjuanwrap.network.data.CorrectRateListResponseData.Question_info;
import com.minotor.wenjuanwrap.ui.my_project.adapter.CorrectRateListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.DownloadManagerUtil;
import com.minotor.wenjuanwrap.widget.CorrectRateOrderTypeSelectDialog;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 题目正确率界面
 */
public class CorrectRateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack_img;
    private TextView mR_title;
    private ImageView mFilter_img;
    private ImageView mDownload_img;
    private TextView mNum_txt;
    private TextView mRate_txt;
    private TextView mTitle_txt;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ListView mList;

    private CorrectRateListAdapter                       correctRateListAdapter;
    /**
     * Rows in server order, built up across pages; null until the first successful load, which the
     * item click checks before it opens details.
     */
    private ArrayList<Question_info>                     question_infos;
    private String                                       pid;
    private String title;
    /**
     * Page count from the latest response; it stays 0 until data arrives or when the project has
     * no questions, and then filter and download only show the empty message.
     */
    private int                                          totalPage;
    private List<OrderType> orderTypes = OrderType.toList();
    private OrderType selectType = OrderType.BY_ORDER;
    /**
     * The 1-based page most recently requested: it is raised before each request and lowered again
     * when a later page fails, so the next attempt repeats that page.
     */
    private int                                          page       = 1;

    /**
     * 按所选正确率顺序排序的list
     */
    ArrayList<Question_info>  question_infoSortAsc = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so downloadComplete gets events only while this
        // screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_correct_rate_layout);
        pid = getIntent().getStringExtra("projectionId");
        title = getIntent().getStringExtra("wj_data");
        bindViews();
        setWhiteTheme();
        correctRateListAdapter = new CorrectRateListAdapter();
        mList.setAdapter(correctRateListAdapter);
        // First load is page 1 in question order.
        getData();

    }


    private void bindViews() {
        mBack_img = (ImageView) findViewById(R.id.back_img);
        mR_title = (TextView) findViewById(R.id.r_title);
        mFilter_img = (ImageView) findViewById(R.id.filter_img);
        mDownload_img = (ImageView) findViewById(R.id.download_img);
        mNum_txt = (TextView) findViewById(R.id.num_txt);
        mRate_txt = (TextView) findViewById(R.id.rate_txt);
        mTitle_txt = (TextView) findViewById(R.id.title_txt);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mList = (ListView) findViewById(R.id.list);

        mBack_img.setOnClickListener(this);
        mFilter_img.setOnClickListener(this);
        mDownload_img.setOnClickListener(this);

        mLoadMoreListViewContainer.setAutoLoadMore(true);
        MyLoadMoreFooter footer = new MyLoadMoreFooter(this);
        footer.setVisibility(View.GONE);
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Advance before fetching; the error path in getData undoes this for any page
                // after the first.
                page++;
                getData();
            }
        });


        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (question_infos != null){
                    Intent intent = new Intent(CorrectRateActivity.this,CorrectRateDetailActivity.class);
                    intent.putExtra("projectionId",pid);
                    // The rows shown: the locally sorted list once a rate order is chosen.
                    intent.putExtra("list_tag",selectType.isDefault ? question_infos : question_infoSortAsc);
                    intent.putExtra("sort_tag",selectType);
                    intent.putExtra("page_tag",page);
                    intent.putExtra("total_page_tag",totalPage);
                    intent.putExtra("position_tag",i);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.filter_img:
                if (totalPage == 0){
                    show(getString(R.string.rate_correct_empty), true);
                }else {
                    CorrectRateOrderTypeSelectDialog orderTypeSelectDialog = new CorrectRateOrderTypeSelectDialog(this);
                    orderTypeSelectDialog.initData(orderTypes, selectType);
                    orderTypeSelectDialog.setOnStyleSelectListener(new CorrectRateOrderTypeSelectDialog.OnStyleSelectListener() {
                        @Override
                        public void onSelect(OrderType orderType) {
                            selectType = orderType;
                            // A rate order needs every question, so all remaining pages are loaded
                            // before sorting locally.
                            if (!selectType.isDefault){
                               getAllData();
                            }else {
                                // Going back to question order discards the sorted copy and
                                // reloads from page 1, because the adapter was showing
                                // question_infoSortAsc.
                                mList.setSelectionAfterHeaderView();
                                question_infoSortAsc.clear();
                                page = 1;
                                getData();
                            }
                        }
                    });
                    orderTypeSelectDialog.show();
                }


                break;
            case R.id.download_img:
                if (totalPage == 0){
                    show(getString(R.string.rate_correct_empty), true);
                }else {
                    // The chosen order's nameEn goes into the export request, which is only used
                    // to build a URL; the system download manager then fetches that URL.
                    ServerRequest serverRequest = Api.downloadCorrectRate(pid,selectType.nameEn);
                    show(getString(R.string.download_ing), false);
                    String url = serverRequest.makeHttpRequest().url().toString();
                    Date date = new Date();
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(date);
                    int year = cd.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so January becomes 1 in the file name.
                    int month = cd.get(Calendar.MONTH) + 1;
                    int d = cd.get(Calendar.DAY_OF_MONTH);
                    String str = CommonUtils.delHTMLTagKeepImg(title)+"_题目正确率" + year + "-" + month + "-" + d + ".csv";
                    DownloadManagerUtil.downloadByManager(this,url,str, "application/vnd.ms-excel",str);
                }
                break;
        }
    }

    private void getData() {
        showProgress();
        // The server is always asked for "keep" order, and any rate order is applied locally by
        // sortData.
        Api.getCorrectRate(pid,"keep",page).execute(new Response<CorrectRateListResponseData>(CorrectRateListResponseData.class) {
            @Override
            public void onSucceed(CorrectRateListResponseData dataEntry) {
                hideProgress();
                if (dataEntry != null && dataEntry.getStatusCode() == 1) {
                    totalPage = dataEntry.getData().getTotal_page();
                    if (totalPage == 0){
                        mLoadMoreListViewContainer.loadMoreFinish(true, false);
                        show(getString(R.string.rate_correct_empty), true);
                    }else {
                        // Page 1 replaces the list, so a reload after a change of order starts
                        // fresh; later pages append.
                        if (page == 1){
                            question_infos = dataEntry.getData().getQuestion_infos();
                        }else {
                            question_infos.addAll(dataEntry.getData().getQuestion_infos());
                        }
                        // Numbering runs over the whole accumulated list each time: rows with
                        // show_seq "on" get consecutive numbers and the rest get -1, so on, off,
                        // on gives 1, -1, 2.
                        int index = 0;
                        for ( Question_info question_info: question_infos){
                            if ("on".equals(question_info.getShow_seq())){
                                index++;
                                question_info.setApp_index(index);
                            }else {
                                question_info.setApp_index(-1);
                            }
                        }
                        correctRateListAdapter.setData(question_infos);
                        // The footer keeps offering more only while pages remain; the first flag
                        // is true only in the empty branch above.
                        if (page < totalPage) {
                            mLoadMoreListViewContainer.loadMoreFinish(false, true);
                        } else {
                            mLoadMoreListViewContainer.loadMoreFinish(false, false);
                        }

                    }

                }
            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                // Page 1 is never lowered, so a failed first load keeps page at 1.
                if (page > 1) page--;
                super.onError(error);
            }
        });
    }

    /**
     * Fetches the remaining pages one after another, each success calling this method again, until
     * page reaches totalPage, and then sorts. If every page is already loaded it sorts straight
     * away. Progress stays visible across the whole chain and is hidden at its end or on failure.
     */
    private void getAllData(){
        if (page == totalPage){
            sortData();
        }else {
            page++;
            showProgress();
            Api.getCorrectRate(pid,"keep",page).execute(new Response<CorrectRateListResponseData>(CorrectRateListResponseData.class) {
                @Override
                public void onSucceed(CorrectRateListResponseData dataEntry) {

                    if (dataEntry != null && dataEntry.getStatusCode() == 1) {
                        totalPage = dataEntry.getData().getTotal_page();
                        if (totalPage == 0){
                            hideProgress();
                            mLoadMoreListViewContainer.loadMoreFinish(true, false);
                            show(getString(R.string.rate_correct_empty), true);
                        }else {
                            if (page == 1){
                                question_infos = dataEntry.getData().getQuestion_infos();
                            }else {
                                question_infos.addAll(dataEntry.getData().getQuestion_infos());
                            }
                            int index = 0;
                            for ( Question_info question_info: question_infos){
                                if ("on".equals(question_info.getShow_seq())){
                                    index++;
                                    question_info.setApp_index(index);
                                }else {
                                    question_info.setApp_index(-1);
                                }
                            }
                            correctRateListAdapter.setData(question_infos);
                            if (page < totalPage) {
                                // Recursion continues the chain from the success callback, so the
                                // requests run one at a time in page order.
                                getAllData();
                            } else {
                                hideProgress();
                                sortData();
                                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                            }

                        }

                    } else {
                        hideProgress();
                        // A non-success status rolls back the page counter and ends the chain
                        // without sorting.
                        page--;
                    }
                }

                @Override
                public void onError(AppError error) {
                    hideProgress();
                    page--;
                    super.onError(error);
                }
            });
        }
    }

    /**
     * Insertion sort into question_infoSortAsc, parsing each row's rate as a double. Each row goes
     * before the first element it beats in the chosen direction, or after the last element, so
     * equal rates keep their server order. For BY_RATE with [90, 50] and a new 70: 70 does not
     * beat 90 but beats 50, so it goes in at index 1, giving [90, 70, 50].
     */
    private void sortData(){
        question_infoSortAsc.clear();
        for (Question_info info:question_infos){
            // The inner loop cannot run on an empty list, so the first row is added directly.
            if (question_infoSortAsc.size() == 0){
                question_infoSortAsc.add(info);
            }else {
                for (int i =0 ; i < question_infoSortAsc.size();i++){
                    double a = Double.parseDouble(question_infoSortAsc.get(i).getRate());
                    double b = Double.parseDouble(info.getRate());
                    if (selectType.equals(OrderType.BY_RATE)){
                        if (b > a){
                            question_infoSortAsc.add(i,info);
                            break;
                        }else if (i == question_infoSortAsc.size() - 1){
                            question_infoSortAsc.add(i+1,info);
                            break;
                        }
                    }else if (selectType.equals(OrderType.BY_RATE_DESC)){
                        if (b < a){
                            question_infoSortAsc.add(i,info);
                            break;
                        }else if (i == question_infoSortAsc.size() - 1){
                            question_infoSortAsc.add(i+1,info);
                            break;
                        }
                    }
                }

            }
        }
        // The adapter now shows the sorted copy, while question_infos keeps server order for the
        // detail screen and for any reload.
        correctRateListAdapter.setData(question_infoSortAsc);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadMessageEvent downloadMessageEvent) {
        // Closes the progress message shown when the download started.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 排序方式
     */
    public  enum OrderType {
        /**
         * nameEn is the value sent to the export API; only BY_ORDER is the default, meaning server
         * order with no local sort.
         */
        BY_ORDER("按题目顺序进行排序", "keep",true),     // 默认按照题目顺序排序
        BY_RATE("按题目正确率从高到低", "desc") , // 按照题目正确率降序排列
        BY_RATE_DESC("按题目正确率从低到高", "asc"); // 按照题目正确率升序排列

        public final String  nameCn;   // 中文名称
        public final String  nameEn;    // 英文名称
        public final boolean isDefault; // 是否是默认排序

        OrderType(String nameCn, String nameEn) {
            this(nameCn, nameEn, false);
        }

        OrderType(String nameCn, String nameEn, boolean isDefault) {
            this.nameCn = nameCn;
            this.nameEn = nameEn;
            this.isDefault = isDefault;
        }

        /**
         * Keeps declaration order, which is the order handed to the selection dialog.
         */
        public static List<OrderType> toList() {
            List<OrderType> orderTypes = new ArrayList<>();
            for (OrderType orderType : values()) {
                orderTypes.add(orderType);
            }
            return orderTypes;
        }
    }
}
