/*
 * Shows one question's correctness statistics in a bottom-anchored dialog and lets the user step
 * to the previous or next question. onCreate reads the question list, sort order, list paging and
 * start index from the Intent, then getCorrectDetailData fetches the first detail page. On that
 * page initView rebuilds the list header, and handleListData builds an adapter suited to the
 * question type; later pages come from the load-more footer and are appended to the same adapter.
 * The methods share position, option_page, list_page/totalPage and baseAdapter. When the last
 * loaded question is shown and more question pages exist, getCorrectListData fetches the next page
 * in the background and renumbers every question.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RateItemData;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CorrectRateDetailResponseData;
import com.minotor.wenjuanwrap.network.data.CorrectRateListResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.BaseRateDetailAdapter;
import com.minotor.wenjuanwrap.ui.my_project.adapter.CorrectRateChoiceAdapter;
import com.minotor.wenjuanwrap.ui.my_project.adapter.CorrectRateFillingAdapter;
import com.minotor.wenjuanwrap.ui.my_project.adapter.CorrectRateMultipleFillingAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.DragUpDownLinearLayout;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.TestScoreLoadMoreFooter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CorrectRateDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size for detail requests, also used with option_page to decide whether more responses
     * remain: with 45 responses, page 2 covers 40 so more remain, while page 3 covers 60 so
     * loading stops.
     */
    private static final int page_count = 20;

    /**
     * Intent extra keys read in onCreate: the question list, the sort order, the question-list
     * page already loaded, the total page count and the index of the question to open.
     */
    public static final String LIST_TAG = "list_tag";
    public static final String SORT_TAG = "sort_tag";
    public static final String PAGE_TAG = "page_tag";
    public static final String TOTAL_PAGE_TAG = "total_page_tag";
    public static final String POSITION_TAG = "position_tag";
    private DragUpDownLinearLayout dragLinear;
    private View dragView;

    /**
     * True when the title is fully shown or fits in three lines; set to false when initView
     * collapses a long title, and flipped by each tap on whole_txt.
     */
    private boolean showWholeTitle = true;
    private ImageView mClose_img;
    private TextView mPrevious_txt, mNext_txt;
    private View progressLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ListView mList;
    private String pid;
    /**
     * Index into question_infos of the question on screen; onClick moves it by one, and initView
     * and enableNavigation compare it with the list bounds to enable the buttons.
     */
    private int position;
    private ArrayList<CorrectRateListResponseData.Question_info> question_infos;
    private CorrectRateActivity.OrderType selectType;
    /**
     * 1-based detail page of the current question. It is reset to 1 on every question change,
     * incremented by load-more and decremented when that request fails. The value 1 marks a first
     * load: spinner, new header and new adapter instead of appending.
     */
    private int option_page = 1;
    /**
     * Last question-list page loaded; getCorrectListData requests list_page + 1 and stores it only
     * after a successful response.
     */
    private int list_page = 1;
    private int totalPage;
    /**
     * First entry of the latest detail response, or null when the response carried no entries.
     */
    private CorrectRateDetailResponseData.Data data;
    /**
     * Adapter installed on the first detail page; later pages append into it when its class
     * matches the question type.
     */
    private BaseRateDetailAdapter baseAdapter;
    private View header;
    /**
     * Set while a question-list request is in flight so initView does not start a second one.
     */
    private boolean listLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The project id uses the literal key "projectionId", not one of the constants above.
        pid = getIntent().getStringExtra("projectionId");
        question_infos = (ArrayList<CorrectRateListResponseData.Question_info>)
                getIntent().getSerializableExtra(LIST_TAG);
        selectType = (CorrectRateActivity.OrderType) getIntent().getSerializableExtra(SORT_TAG);
        // Missing extras default to list page 1 of 1 and the first question.
        list_page = getIntent().getIntExtra(PAGE_TAG, 1);
        totalPage = getIntent().getIntExtra(TOTAL_PAGE_TAG, 1);
        position = getIntent().getIntExtra(POSITION_TAG, 0);

        // Dialog spans the full display width and 80% of its height, anchored to the bottom: a
        // 2000 px tall display gives a 1600 px panel.
        setDialogStyle(CommonUtils.getDisplayWidth(), (int) (CommonUtils.getDisplayHeight() * 0.8), Gravity.BOTTOM, true);
        setContentView(R.layout.activity_rate_detail);
        bindViews();
        // Dragging the panel down until it hides finishes the activity; reaching the shown state
        // needs no action.
        dragLinear.setDragView(dragView, new DragUpDownLinearLayout.OnDragFinishListener() {
            @Override
            public void onHide() {
                CorrectRateDetailActivity.this.finish();
            }

            @Override
            public void onShow() {
            }
        });

        // Nothing is requested when the list is missing or the index is out of range, so no header
        // or adapter is built.
        if (question_infos != null && question_infos.size() > position) {
            getCorrectDetailData(question_infos.get(position));
        }
    }

    private void bindViews() {
        dragLinear = (DragUpDownLinearLayout) findViewById(R.id.dragLinear);
        dragView = (View) findViewById(R.id.dragView);

        mClose_img = (ImageView) findViewById(R.id.close_img);
        mPrevious_txt = (TextView) findViewById(R.id.previous_txt);
        mNext_txt = (TextView) findViewById(R.id.next_txt);

        progressLayout = findViewById(R.id.progressLayout);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mList = (ListView) findViewById(R.id.list);

        mClose_img.setOnClickListener(this);
        mPrevious_txt.setOnClickListener(this);
        mNext_txt.setOnClickListener(this);

        //load more container
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        // The footer starts hidden and serves as both the load-more view and its UI handler.
        TestScoreLoadMoreFooter footer = new TestScoreLoadMoreFooter(this);
        footer.setVisibility(View.GONE);
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is incremented before the request so the request asks for the next
                // page; onError decrements it again if the request fails.
                option_page++;
                getCorrectDetailData(question_infos.get(position));
            }
        });
    }

    /**
     * Requests one detail page for a question. On page 1 it shows the spinner and disables both
     * navigation buttons, so the question cannot change mid-request. initView or enableNavigation
     * re-enables them once the response arrives.
     */
    private void getCorrectDetailData(final CorrectRateListResponseData.Question_info question_info) {
        String qid = question_info.getQid();
        final String detailTitle = question_info.getTitle();
        if (option_page == 1) {
            progressLayout.setVisibility(View.VISIBLE);
            mNext_txt.setEnabled(false);
            mPrevious_txt.setEnabled(false);
        }
        Api.getCorrectDetail(pid, qid, option_page, page_count).execute(new Response<CorrectRateDetailResponseData>(CorrectRateDetailResponseData.class) {
            @Override
            public void onSucceed(CorrectRateDetailResponseData data) {
                progressLayout.setVisibility(View.GONE);
                // Only the first element of the response's data list is used.
                if (data.getData() != null && data.getData().size() >= 1)
                    CorrectRateDetailActivity.this.data = data.getData().get(0);
                else
                    CorrectRateDetailActivity.this.data = null;
                if (CorrectRateDetailActivity.this.data != null) {
                    // The header is rebuilt only for a first page; later pages only add rows
                    // through handleListData.
                    if (option_page == 1)
                        initView(CorrectRateDetailActivity.this.data, detailTitle);
                    handleListData(CorrectRateDetailActivity.this.data);
                } else if (option_page == 1) {
                    // A first page with no data leaves the list as it is and only restores the
                    // buttons from position.
                    enableNavigation();
                } else {
                    // A later page with no data ends loading, using the same flag values
                    // handleListData passes when no more pages remain.
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                progressLayout.setVisibility(View.GONE);
                // A failed first page just restores navigation. A failed later page rolls
                // option_page back, so the next load-more asks for the same page again, and leaves
                // loading enabled.
                if (option_page == 1) {
                    enableNavigation();
                } else {
                    option_page--;
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }
        });
    }

    /**
     * Fetches the next question-list page in the current sort order, appends it and renumbers all
     * questions. list_page advances only when the status code is 1, so a failed request repeats
     * the same page next time.
     */
    private void getCorrectListData() {
        listLoading = true;
        final int page = list_page + 1;
        Api.getCorrectRate(pid, selectType.nameEn, page).execute(new Response<CorrectRateListResponseData>(CorrectRateListResponseData.class) {
            @Override
            public void onSucceed(CorrectRateListResponseData data) {
                listLoading = false;
                if (data != null) {
                    if (data.getStatusCode() == 1) {
                        list_page = page;
                        totalPage = data.getData().getTotal_page();
                        // A zero total page count leaves the question list unchanged.
                        if (totalPage != 0) {
                            // Page 1 replaces the list, while later pages are appended, so
                            // position still points at the same question.
                            if (list_page == 1)
                                question_infos = data.getData().getQuestion_infos();
                            else
                                question_infos.addAll(data.getData().getQuestion_infos());
                            // 为显示的题目分配序号
                            int app_index = 0;
                            // Numbers run over the whole list, not just the new page. Questions
                            // with show_seq "on" get consecutive numbers from 1 and the rest get
                            // -1, which initView shows with no prefix: on, off, on gives 1, -1, 2.
                            for (CorrectRateListResponseData.Question_info question_info : question_infos) {
                                if ("on".equals(question_info.getShow_seq())) {
                                    question_info.setApp_index(++app_index);
                                } else {
                                    question_info.setApp_index(-1);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                listLoading = false;
            }
        });
    }

    /**
     * Enables Previous unless on the first question, and Next unless on the last loaded question:
     * with 5 questions at position 4, Next is disabled. Further question-list pages are not
     * considered here.
     */
    private void enableNavigation() {
        mPrevious_txt.setEnabled(position > 0);
        mNext_txt.setEnabled(position < question_infos.size() - 1);
    }


    /**
     * Rebuilds the list header for the current question. The old header is removed first so
     * headers do not pile up. It then fills in the title, the accuracy line and the type-specific
     * indicator, and sets the navigation buttons.
     */
    private void initView(CorrectRateDetailResponseData.Data data, String detailTitle) {
        if (header != null) mList.removeHeaderView(header);
        header = LayoutInflater.from(this).inflate(R.layout.header_correct_rate_detail, null);
        final TextView title_txt = (TextView) header.findViewById(R.id.title_txt);
        final TextView whole_txt = (TextView) header.findViewById(R.id.whole_txt);
        TextView detail_txt = (TextView) header.findViewById(R.id.detail_txt);
        final View whole_layout = header.findViewById(R.id.whole_layout);
        FrameLayout indicator_frame = (FrameLayout) header.findViewById(R.id.indicator_frame);


        // The title is prefixed with the question number when it has one, e.g. app_index 3 gives
        // "3.", and HTML tags are stripped, with images replaced by the placeholder string.
        CorrectRateListResponseData.Question_info question_info = question_infos.get(position);
        title_txt.setText((question_info.getApp_index() == -1 ? "" : question_info.getApp_index() + ".")
                + CommonUtils.delHTMLTagKeepImg(detailTitle, getString(R.string.pic_placeholder)));

        // Posting waits until the TextView has been laid out; before layout getLineCount returns 0
        // and every title would count as short.
        title_txt.post(() -> {
            // Titles over three lines are collapsed to three lines and the toggle row is shown.
            // The first tap expands the title to 9999 lines, which is effectively unlimited, and
            // shows part_txt; the next tap collapses it again.
            if (title_txt.getLineCount() > 3) {
                whole_layout.setVisibility(View.VISIBLE);
                title_txt.setMaxLines(3);
                whole_txt.setOnClickListener(v -> {
                    if (showWholeTitle) {
                        title_txt.setMaxLines(3);
                        whole_txt.setText(R.string.whole_txt);
                    } else {
                        title_txt.setMaxLines(9999);
                        whole_txt.setText(R.string.part_txt);
                    }
                    showWholeTitle = !showWholeTitle;
                });
                showWholeTitle = false;
            } else {
                showWholeTitle = true;
                whole_layout.setVisibility(View.GONE);
            }
        });

        String accuracy = data.getAccuracy();
        // An accuracy of "-1" is shown as "/", any other value gets a percent sign, e.g. "75"
        // becomes "75%", followed by the response count.
        detail_txt.setText(String.format(getString(R.string.correct_rate_detail_info), "-1".equals(accuracy) ? "/" : accuracy + "%"
                , "" + data.getRspd_count()));

        View indicator = createIndicator(data);
        // createIndicator returns null for types it does not handle, and the frame then stays
        // empty.
        if (indicator != null)
            indicator_frame.addView(indicator);

        // The header is added as not selectable.
        mList.addHeaderView(header, null, false);

        if (position == 0) {
            mPrevious_txt.setEnabled(false);
        } else {
            mPrevious_txt.setEnabled(true);
        }

        // At the last loaded question Next stays enabled if more question pages exist, e.g.
        // list_page 1 of 3, and the next page is prefetched unless one is already loading. onClick
        // checks the list size, so tapping Next before the prefetch lands does nothing.
        if (position == question_infos.size() - 1) {
            if (list_page >= totalPage) {
                mNext_txt.setEnabled(false);
            } else {
                if (!listLoading)
                    getCorrectListData();
                mNext_txt.setEnabled(true);
            }
        } else {
            mNext_txt.setEnabled(true);
        }

    }

    /**
     * Inflates the column-header layout for the question type: types 2 and 3 get the choice layout
     * and 6 the filling layout. Type 95 gets the filling layout when disp_type is "upload_file"
     * and the multiple-filling layout otherwise. Any other type returns null.
     */
    public View createIndicator(CorrectRateDetailResponseData.Data data) {
        View rootIndicator = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        String disp_type = "";
        if (data.getCustom_attr() != null) {
            disp_type = data.getCustom_attr().getDisp_type();
        }
        int question_type = data.getQuestion_type();
        switch (question_type) {
            case 2:
            case 3:
                rootIndicator = inflater.inflate(R.layout.header_correct_rate_choice, null);
                break;
            case 6:
                rootIndicator = inflater.inflate(R.layout.header_correct_rate_filling, null);
                break;
            case 95:
                if ("upload_file".equals(disp_type))
                    rootIndicator = inflater.inflate(R.layout.header_correct_rate_filling, null);
                else
                    rootIndicator = inflater.inflate(R.layout.header_correct_rate_multiple_filling, null);
                break;
        }

        return rootIndicator;
    }

    /**
     * Turns one detail page into adapter rows according to question_type. On page 1 it creates and
     * installs a new adapter, replacing the previous question's adapter; later pages are appended.
     * It also tells the load-more container whether more pages remain.
     */
    public void handleListData(CorrectRateDetailResponseData.Data data) {
        List<ProjectResponseData.Option_list> option_list = data.getOption_list();
        int question_type = data.getQuestion_type();
        switch (question_type) {
            case 6:
                // Each open_data entry is a list of maps, and each non-null map becomes a row
                // numbered by its "index" value with "value" as the text. Null lists and maps are
                // skipped.
                List<CorrectRateFillingAdapter.FillingRate> data1 = new ArrayList<>();
                if (data.getOpen_data() != null) {
                    for (int i = 0; i < data.getOpen_data().size(); i++) {
                        List<HashMap<String, String>> o_data_item = data.getOpen_data().get(i);
                        if (o_data_item != null) {
                            for (HashMap<String, String> item : o_data_item) {
                                if (item != null) {
                                    CorrectRateFillingAdapter.FillingRate fRate = new CorrectRateFillingAdapter.FillingRate();
                                    fRate.setNum(item.get("index"));
                                    fRate.setContent(item.get("value"));
                                    data1.add(fRate);
                                }
                            }
                        }
                    }
                }
                if (option_page == 1) {
                    CorrectRateFillingAdapter multipleFillingAdapter = new CorrectRateFillingAdapter();
                    baseAdapter = multipleFillingAdapter;
                    mList.setAdapter(multipleFillingAdapter);
                    multipleFillingAdapter.setData(data1);
                } else {
                    if (baseAdapter instanceof CorrectRateFillingAdapter)
                        ((CorrectRateFillingAdapter) baseAdapter).addData(data1);
                }

                // More pages remain while the response count exceeds the rows requested so far
                // (page_count × option_page).
                if (data.getRspd_count() > page_count * option_page)
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                else
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                break;
            case 2:
            case 3:
                // Rates are computed only when responses exist, which avoids dividing by zero;
                // otherwise the options keep the rates they already had.
                if (data.getBase_data() != null) {
                    float rspd_count = data.getRspd_count();

                    if (rspd_count > 0) {
                        for (int i = 0; i < data.getBase_data().size(); i++) {
                            List<List<String>> item_option = data.getBase_data().get(i);
                            if (item_option != null) {
                                for (int j = 0; j < item_option.size(); j++) {
                                    List<String> option = item_option.get(j);
                                    // Only two-element entries are used, with the second element
                                    // as the choice count. The rate is count / responses × 100 to
                                    // two decimals: 3 of 8 gives "37.50", which is then passed
                                    // through convertScore.
                                    if (option != null && option.size() == 2) {
                                        float option_choice_count = 0f;
                                        try {
                                            option_choice_count = Float.valueOf(option.get(1));
                                        } catch (NumberFormatException e) {
                                            // A count that does not parse is treated as 0 and
                                            // gives "0.00".
                                            option_choice_count = 0;
                                        }
                                        String s = new DecimalFormat("0.00").format(option_choice_count / rspd_count * 100);
                                        if (option_list != null) {
                                            // For "image_multiple" the outer index picks the
                                            // option, otherwise the inner index does. Indexes past
                                            // the end of option_list are ignored.
                                            if (data.getCustom_attr() != null && "image_multiple".equals(data.getCustom_attr().getDisp_type())) {
                                                if (i < option_list.size())
                                                    option_list.get(i).setApp_correct_rate(QuestionStructUtil.convertScore(s));
                                            } else {
                                                if (j < option_list.size())
                                                    option_list.get(j).setApp_correct_rate(QuestionStructUtil.convertScore(s));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (option_page == 1) {
                    CorrectRateChoiceAdapter correctRateChoiceAdapter = new CorrectRateChoiceAdapter();
                    baseAdapter = correctRateChoiceAdapter;
                    mList.setAdapter(correctRateChoiceAdapter);
                    // The choice adapter receives option_list itself, with the rates written onto
                    // its entries above.
                    correctRateChoiceAdapter.setData(option_list);
                } else {
                    if (baseAdapter instanceof CorrectRateChoiceAdapter)
                        ((CorrectRateChoiceAdapter) baseAdapter).addData(option_list);
                }

                // Choice questions always report that no further pages remain.
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                break;
            case 95:
                List<RateItemData> data2 = new ArrayList<>();
                String disp_type = "";
                if (data.getCustom_attr() != null) {
                    disp_type = data.getCustom_attr().getDisp_type();
                }

                // Upload answers become rows from open_data, using the "title" value as text and
                // an icon chosen from its file extension.
                if ("upload_file".equals(disp_type) || "image_upload".equals(disp_type)) {
                    List<CorrectRateFillingAdapter.FillingRate> data3 = new ArrayList<>();
                    if (data.getOpen_data() != null) {
                        for (int i = 0; i < data.getOpen_data().size(); i++) {
                            List<HashMap<String, String>> o_data_item = data.getOpen_data().get(i);
                            if (o_data_item != null) {
                                for (HashMap<String, String> item : o_data_item) {
                                    if (item != null) {
                                        CorrectRateFillingAdapter.FillingRate fRate = new CorrectRateFillingAdapter.FillingRate();
                                        fRate.setNum(item.get("index"));
                                        fRate.setContent(item.get("title"));
                                        fRate.setPicRes(getPicResIdByName(fRate.getContent()));
                                        data3.add(fRate);
                                    }
                                }
                            }
                        }
                    }
                    if (option_page == 1) {
                        CorrectRateFillingAdapter multipleFillingAdapter = new CorrectRateFillingAdapter();
                        baseAdapter = multipleFillingAdapter;
                        mList.setAdapter(multipleFillingAdapter);
                        multipleFillingAdapter.setData(data3);
                    } else {
                        if (baseAdapter instanceof CorrectRateFillingAdapter)
                            ((CorrectRateFillingAdapter) baseAdapter).addData(data3);
                    }

                    if (data.getRspd_count() > page_count * option_page)
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    else
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    // option_accuracy maps a correct-answer id to a rate string, and each option
                    // whose id is a key receives that rate.
                    HashMap<String, String> option_accuracy = data.getOption_accuracy();
                    if (data.getOption_accuracy() != null && data.getOption_accuracy().size() > 0 && option_list != null) {
                        for (ProjectResponseData.Option_list option_list1 : option_list) {
                            if (option_list1.getApp_correct_id() != null && option_accuracy.containsKey(option_list1.getApp_correct_id())) {
                                option_list1.setApp_correct_rate(option_accuracy.get(option_list1.getApp_correct_id()));
                            }
                        }
                    }
                    if ("horz_blank".equals(disp_type)) {
                        // Fragment i of the blank-filled text is paired with option i. Extra
                        // fragments and extra options are both dropped.
                        List<String> substrings = splitUnderlines(CommonUtils.delHTMLTag(data.getCustom_attr().getHorz_blank_content()));
                        if (substrings != null) {
                            for (int i = 0; i < substrings.size(); i++) {
                                if (option_list != null) {
                                    if (i < option_list.size()) {
                                        RateItemData item = new RateItemData();
                                        item.setTitle(substrings.get(i));
                                        item.setRate(option_list.get(i).getApp_correct_rate());
                                        data2.add(item);
                                    }
                                }
                            }
                        }
                    } else if ("banked_cloze".equals(disp_type)) {
                        // Each inner list holds the text pieces of one line. Pieces are joined
                        // with "___" as blanks and lines with a newline, which splitUnderlines
                        // treats as a sentence break: ["A","B","C"] gives "A___B___C".
                        if (data.getCustom_attr().getStem_content_list() != null) {
                            StringBuilder builder_all = new StringBuilder();
                            for (int j = 0; j < data.getCustom_attr().getStem_content_list().size(); j++) {
                                List<String> stem_content = data.getCustom_attr().getStem_content_list().get(j);
                                for (int k = 0; k < stem_content.size(); k++) {
                                    builder_all.append(stem_content.get(k));
                                    if (k != stem_content.size() - 1) {
                                        builder_all.append("___");
                                    }
                                }
                                if (j != data.getCustom_attr().getStem_content_list().size() - 1)
                                    builder_all.append("\n");
                            }

                            StringBuilder builder = builder_all;
                            List<String> substrings = splitUnderlines(builder.toString());
                            if (substrings != null) {
                                for (int b = 0; b < substrings.size(); b++) {
                                    if (option_list != null) {
                                        if (b < option_list.size()) {
                                            RateItemData item = new RateItemData();
                                            item.setTitle(substrings.get(b));
                                            item.setRate(option_list.get(b).getApp_correct_rate());
                                            data2.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("cloze".equals(disp_type)) {
                        // Cloze pieces are joined into a single line with a "___" blank between
                        // each pair.
                        List<String> cloze_content_list = data.getCustom_attr().getCloze_content_list();
                        if (cloze_content_list != null) {
                            StringBuilder builder = new StringBuilder();
                            for (int j = 0; j < cloze_content_list.size(); j++) {
                                builder.append(cloze_content_list.get(j));
                                if (j != cloze_content_list.size() - 1)
                                    builder.append("___");
                            }
                            List<String> substrings = splitUnderlines(builder.toString());
                            if (substrings != null) {
                                for (int b = 0; b < substrings.size(); b++) {
                                    if (option_list != null) {
                                        if (b < option_list.size()) {
                                            RateItemData item = new RateItemData();
                                            item.setTitle(substrings.get(b));
                                            item.setRate(option_list.get(b).getApp_correct_rate());
                                            data2.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a blank-text layout, every option becomes a row with its own
                        // title and rate.
                        if (option_list != null) {
                            for (ProjectResponseData.Option_list item : option_list) {
                                RateItemData rateItemData = new RateItemData();
                                rateItemData.setTitle(item.getTitle());
                                rateItemData.setRate(item.getApp_correct_rate());
                                data2.add(rateItemData);
                            }
                        }
                    }
                    // Page 1 installs a new adapter and later pages append to it. These layouts
                    // always report that no further pages remain.
                    if (option_page == 1) {
                        CorrectRateMultipleFillingAdapter multipleFillingAdapter = new CorrectRateMultipleFillingAdapter();
                        baseAdapter = multipleFillingAdapter;
                        mList.setAdapter(multipleFillingAdapter);
                        multipleFillingAdapter.setData(data2);
                    } else {
                        ((CorrectRateMultipleFillingAdapter) baseAdapter).addData(data2);
                    }

                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Previous and Next reset option_page to 1 and load the neighbouring question, doing
        // nothing at either end of the loaded list; Next never moves past the questions already
        // loaded.
        switch (view.getId()) {
            case R.id.close_img:
                finish();
                break;
            case R.id.previous_txt:
                if (position >= 1) {
                    option_page = 1;
                    position--;
                    getCorrectDetailData(question_infos.get(position));
                }
                break;
            case R.id.next_txt:
                LogUtil.e("next_txt", position + "   " + question_infos.size());
                if (position < question_infos.size() - 1) {
                    option_page = 1;
                    position++;
                    getCorrectDetailData(question_infos.get(position));
                }
                break;
        }
    }

    //判断是否需要截掉下划线
    private List<String> splitUnderlines(String title) {
        // Splits text into fragments that each contain blanks. Empty input returns null. Newlines
        // become periods, then the text is cut at ASCII and full-width comma, period, question
        // mark, exclamation mark and semicolon, and at the enumeration comma. Each run of three or
        // more underscores is normalised to "___". Sentences with no blank are dropped, and a
        // sentence with one blank is kept whole.
        if (TextUtils.isEmpty(title))
            return null;
        title = title.replace("\n", ".");
        List<String> substrings = new ArrayList<>();
        String[] split = title.split(",|\\.|\\?|!|;|，|。|？|！|；|、");
        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                int count = 0;
                List<String> tempSubstrings = new ArrayList<>();
                Pattern compile = Pattern.compile("_{3,}", Pattern.CASE_INSENSITIVE);
                Matcher matcher = compile.matcher(split[i]);
                StringBuffer sbreplace = new StringBuffer();
                // Counts the blanks in this sentence while rewriting each run of underscores to
                // exactly three.
                while (matcher.find()) {
                    count++;
                    matcher.appendReplacement(sbreplace, "___");
                }
                matcher.appendTail(sbreplace);
                String s = sbreplace.toString();
                if (count > 0) {
                    if (count == 1) {
                        tempSubstrings.add(s);
                    } else {
                        String[] ulStrs = sbreplace.toString().split("___");
                        // When text comes first, each piece is followed by its blank, and the last
                        // blank also takes the trailing text: "a___b___c" splits to ["a","b","c"]
                        // with 2 blanks and gives "a___" and "b___c".
                        if (!TextUtils.isEmpty(ulStrs[0])) {
                            for (int j = 0; j < ulStrs.length; j++) {
                                if (j == count - 1) {
                                    String ulStr = ulStrs[j] + "___";
                                    if (j + 1 < ulStrs.length) {
                                        ulStr += ulStrs[j + 1];
                                    }
                                    tempSubstrings.add(ulStr);

                                    break;
                                }

                                String ulStr = ulStrs[j] + "___";
                                tempSubstrings.add(ulStr);
                            }
                        } else {
                            // A sentence starting with a blank gives an empty first piece, so each
                            // later piece gets a leading blank: "___x___y" gives "___x" and
                            // "___y". With a trailing blank, "___x___", split drops the final
                            // empty piece and yields ["","x"]. The length then equals the count of
                            // 2, so a lone "___" is added.
                            for (int j = 1; j < ulStrs.length; j++) {
                                String ulStr = "___" + ulStrs[j];
                                tempSubstrings.add(ulStr);
                            }
                            if (count == ulStrs.length) {
                                tempSubstrings.add("___");
                            }
                        }
                    }
                    substrings.addAll(tempSubstrings);
                }
            }
        }
        return substrings;
    }

    /**
     * Picks a file-type icon from the name's extension, matching only all-lowercase or
     * all-uppercase forms, so ".Png" falls through to the generic icon. An empty name returns 0
     * rather than a drawable.
     */
    private int getPicResIdByName(String title) {
        if (TextUtils.isEmpty(title)) return 0;
        if (title.endsWith(".png") || title.endsWith(".jpg")
                || title.endsWith(".jpeg") || title.endsWith(".gif")
                || title.endsWith(".PNG") || title.endsWith(".JPG")
                || title.endsWith(".JPEG") || title.endsWith(".GIF")) {
            return R.drawable.file_type_pic;
        } else if (title.endsWith(".doc") || title.endsWith(".docx")
                || title.endsWith(".DOC") || title.endsWith(".DOCX")) {
            return R.drawable.file_type_word;
        } else if (title.endsWith(".xls") || title.endsWith(".XLS")
                || title.endsWith(".csv") || title.endsWith(".CSV")
                || title.endsWith(".xlsx") || title.endsWith(".XLSX")) {
            return R.drawable.file_type_xls;
        } else if (title.endsWith(".pdf") || title.endsWith(".PDF")) {
            return R.drawable.file_type_pdf;
        } else if (title.endsWith(".txt") || title.endsWith(".TXT")) {
            return R.drawable.file_type_txt;
        } else if (title.endsWith(".zip") || title.endsWith(".ZIP")
                || title.endsWith(".rar") || title.endsWith(".RAR")) {
            return R.drawable.file_type_zip;
        } else if (title.endsWith(".avi") || title.endsWith(".AVI")
                || title.endsWith(".mov") || title.endsWith(".MOV")
                || title.endsWith(".rmvb") || title.endsWith(".RMVB")
                || title.endsWith(".rm") || title.endsWith(".RM")
                || title.endsWith(".flv") || title.endsWith(".FLV")
                || title.endsWith(".mp4") || title.endsWith(".MP4")
                || title.endsWith(".mpg") || title.endsWith(".MPG")
                || title.endsWith(".mkv") || title.endsWith(".MKV")) {
            return R.drawable.file_type_video;
        } else if (title.endsWith(".mp3") || title.endsWith(".MP3")
                || title.endsWith(".wav") || title.endsWith(".WAV")
                || title.endsWith(".flac") || title.endsWith(".FLAC")
                || title.endsWith(".ape") || title.endsWith(".APE")) {
            return R.drawable.file_type_music;
        } else {
            return R.drawable.file_type_other;
        }

    }
}
