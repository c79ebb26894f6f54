/*
 * Provides the shared screen behind a search activity: a search box, recent-search and hot-word
 * chips, and a paged, pull-to-refresh result list. Subclasses supply the hint, history store,
 * adapter and the two server requests, and bind the generic types to concrete response classes.
 * Typing, tapping a chip or pressing the keyboard search key all go through resetAndSearch, which
 * restarts at page 1. startSearch sends the request and tags it with a sequence number so that
 * only the newest reply updates the list. The list, footer, empty view and count text all read the
 * shared page and totalPage fields. Once the first layout pass is done, the search box animates
 * from the caller's on-screen position and width into its laid-out place.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.network.data.BaseHotWordResponseData;
import com.minotor.wenjuanwrap.network.data.BaseSearchResultResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MyAnswerListAdapter;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.SearchHistoryPreference;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * T is the search response holding items of type X, and V is the hot-word response. A concrete
 * subclass must extend this class directly with real type arguments, because startSearch and
 * getHotWord read them through getGenericSuperclass.
 */
public abstract class BaseSearchActivity<T extends BaseSearchResultResponseData<X>, V extends BaseHotWordResponseData, X> extends BaseActivity {

    /*
     * 进入动画需获取的数据，依次为origin坐标X, origin坐标Y, origin视图宽度.
     */
    public static final String ORIGIN_X_TAG = "x";
    public static final String ORIGIN_Y_TAG = "y";
    public static final String ORIGIN_WIDTH_TAG = "width";

    /**
     * Shared length, in milliseconds, of every animator started by performEnterAnimation.
     */
    protected static final int ANIMATION_DURATION = 300;
    /**
     * Starting top margin for the history panel in the enter animation. It is computed once for
     * the class by CommonUtils.dip2px(40).
     */
    protected static final int historyToMargin = (int) CommonUtils.dip2px(40);

    protected RelativeLayout mSearch_rel;
    protected LinearLayout mTop_linear;
    protected ImageView mSearch_img;
    protected EditText mSearch_edt;
    protected TextView mCancel_txt;
    protected LinearLayout mHistory_linear, mRecent_linear, mHot_linear;
    protected ImageView mClear_all;
    protected FlexboxLayout mRecent_tag_layout, mHot_tag_layout;
    protected LinearLayout mResult_linear;
    protected ListView mSearch_result_list;
    protected ImageView mClear_img;
    protected TextView mReference_txt;
    protected RelativeLayout mEmpty_layout;
    protected PtrFrameLayout mPtrFrameLayout;
    protected LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * page is the 1-based page being requested or last shown. totalPage is taken from the last
     * successful response and is reset to 0 by resetAndSearch.
     */
    protected int page, totalPage = 0;
    protected SearchHistoryPreference searchHistoryPreference;
    protected BaseSearchResultListAdapter<X> searchResultListAdapter;
    protected List<X> resultBeans;
    protected View line;
    /**
     * True for searches started by typing; false for those from a chip or the keyboard search key.
     * It decides whether the keyboard is hidden, the progress indicator is shown and the empty
     * view appears on zero results.
     */
    protected boolean isAutoSearch;

    /**
     * The history panel's laid-out top margin, saved before performEnterAnimation overwrites it so
     * that the animation can end there.
     */
    protected int originHistoryTopMargin;
    private FrameLayout bg_frame;
    /**
     * Increased for each request sent by startSearch. A callback whose captured value no longer
     * matches it belongs to an older request and is ignored.
     */
    private int searchSeq;

    /*
     * 设置EditText的Hint内容.
     */
    public abstract String createHint();

    /*
     * 设置已选搜索条件下的匹配字符串.
     */
    public abstract CharSequence createMatchStr(int resultNumber);

    /*
     * 创建子类需要使用的SearchHistoryPreference对象.
     */
    public abstract SearchHistoryPreference createSearchHistoryPreference();

    /*
     * 创建该子类使用的搜索结果Adapter.
     */
    public abstract BaseSearchResultListAdapter<X> createAdapter();

    /*
     * 创建请求热搜词的Server Request对象
     */
    public abstract ServerRequest createHotWordRequest();

    /*
     * 创建请求搜索的Server Request对象
     */
    public abstract ServerRequest createSearchRequest(String query, int page);

    /**
     * The steps run in order: views are bound before the hint, adapter and history UI use them,
     * and execute only registers a layout listener, so the enter animation runs after this method
     * returns.
     */
    @SuppressWarnings("all")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is requested only below Android 8.0; from that version on, the
        // activity keeps whatever orientation its manifest or the system gives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_search);

        bindViews();

        setStatusBar(getResources().getColor(R.color.colorShareBackground));

        mSearch_edt.setHint(createHint());
        searchHistoryPreference = createSearchHistoryPreference();
        searchResultListAdapter = createAdapter();
        mSearch_result_list.setAdapter(searchResultListAdapter);

        // With hasHistory false, the history panel stays hidden, and no recent list or hot words
        // are loaded here.
        if (hasHistory()) {
            refreshRecent();
            getHotWord();
        } else {
            mHistory_linear.setVisibility(View.GONE);
        }

        onGuideShow();

        execute();
    }

    /**
     * Subclasses can return false to turn off the history panel. Every history read or write in
     * this class checks it first.
     */
    protected boolean hasHistory() {
        return true;
    }

    /*
    * UI绑定及监听器创建.
    */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        mSearch_rel = (RelativeLayout) findViewById(R.id.search_rel);
        mTop_linear = (LinearLayout) findViewById(R.id.top_linear);
        mSearch_img = (ImageView) findViewById(R.id.search_img);
        mSearch_edt = (EditText) findViewById(R.id.search_edt);
        mCancel_txt = (TextView) findViewById(R.id.cancel_txt);
        mHistory_linear = (LinearLayout) findViewById(R.id.history_linear);
        mRecent_linear = (LinearLayout) findViewById(R.id.recent_linear);
        mHot_linear = (LinearLayout) findViewById(R.id.hot_linear);
        mClear_all = (ImageView) findViewById(R.id.clear_all);
        mRecent_tag_layout = (FlexboxLayout) findViewById(R.id.recent_tag_layout);
        mHot_tag_layout = (FlexboxLayout) findViewById(R.id.hot_tag_layout);
        mResult_linear = (LinearLayout) findViewById(R.id.result_linear);
        mSearch_result_list = (ListView) findViewById(R.id.search_result_list);
        mClear_img = (ImageView) findViewById(R.id.clear_img);
        mReference_txt = (TextView) findViewById(R.id.reference_txt);
        mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        bg_frame = (FrameLayout) findViewById(R.id.bg_frame);
        line = findViewById(R.id.line);

        // 取消按钮事件监听
        mCancel_txt.setOnClickListener(onClickListener);
        mClear_all.setOnClickListener(onClickListener);// 清除所有历史记录
        mClear_img.setOnClickListener(onClickListener);// 清除搜索框内容
        mSearch_rel.setOnClickListener(onClickListener);// 点按搜索框自动获取焦点

        // 延迟弹出键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearch_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearch_edt, 0);
            }
        }, 600);

        mSearch_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resultItemClick(parent, position);
            }
        });

        // EditText字符改变监听器
        mSearch_edt.addTextChangedListener(textWatcher);
        // EditText键盘搜索监听
        mSearch_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action with non-empty raw text is consumed. Text of only
                // spaces passes this check, but startSearch strips it to empty and shows the empty
                // view.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mSearch_edt.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        if (hasHistory()) {
                            searchHistoryPreference.addTag(keyword);
                            refreshRecent();
                        }
                        // Marks the search as explicit, so startSearch hides the keyboard and
                        // shows progress. onKeyboardSearchClick then gives subclasses a hook after
                        // the search is sent.
                        isAutoSearch = false;
                        resetAndSearch();
                        onKeyboardSearchClick();
                        return true;
                    }
                }
                return false;
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is allowed only when the result list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mSearch_result_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1 with the current isAutoSearch, so a list built
                // from typing refreshes without a progress indicator.
                resetAndSearch();
            }
        });
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        MyLoadMoreFooter footer = new MyLoadMoreFooter(this);
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        footer.setVisibility(View.GONE);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // page is advanced before the request. startSearch's callbacks move it back if the
                // request fails or returns a status other than 1, so the same page can be
                // requested again.
                page++;
                startSearch();
            }
        });
    }

    // 更新最近搜索结果
    private void refreshRecent() {
        // Rebuilds every recent chip from the stored list on each call. Clearing first keeps
        // repeated calls from duplicating chips.
        List<String> recentList = searchHistoryPreference.getSearchHistory();

        // When the list is null or empty, only the section is hidden. Old chips are removed on the
        // next non-empty refresh.
        if (recentList == null || recentList.size() == 0) {
            mRecent_linear.setVisibility(View.GONE);
        } else {
            mRecent_tag_layout.removeAllViews();
            mRecent_linear.setVisibility(View.VISIBLE);
            for (String text : recentList) {
                TextView textView = createTagTextView(text);
                mRecent_tag_layout.addView(textView);
            }
        }
    }

    // 更新热门搜索信息
    public void refreshHot(List<String> hotWords) {
        // Called from getHotWord's success callback. It follows the same rebuild-or-hide rule as
        // the recent chips.
        if (hotWords == null || hotWords.size() == 0) {
            mHot_linear.setVisibility(View.GONE);
        } else {
            mHot_tag_layout.removeAllViews();
            mHot_linear.setVisibility(View.VISIBLE);
            for (String text : hotWords) {
                TextView textView = createTagTextView(text);
                mHot_tag_layout.addView(textView);
            }
        }
    }

    // 最近及热门搜索词组件 创建
    private TextView createTagTextView(String text) {
        TextView textView = new TextView(this);
        textView.setBackground(getResources().getDrawable(R.drawable.xml_search_edt_bg));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.colorTextDark61));
        textView.setTextSize(13);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        FlexboxLayout.LayoutParams flexboxLayoutParams = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 12 margins are raw pixels, not dp, so the chip spacing varies with screen density.
        flexboxLayoutParams.setMargins(12, 12, 12, 12);
        textView.setLayoutParams(flexboxLayoutParams);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip's own text becomes the query and moves to the front of the recent
                // history, when history is enabled.
                String content = textView.getText().toString();
                if (hasHistory()) {
                    searchHistoryPreference.addTag(content);
                    refreshRecent();
                }
                // The watcher is detached while the text is set. Otherwise afterTextChanged would
                // start an auto search with isAutoSearch true, before the explicit search below.
                mSearch_edt.removeTextChangedListener(textWatcher);
                mSearch_edt.setText(content);
                mSearch_edt.addTextChangedListener(textWatcher);
                // Puts the cursor after the inserted text, for example at index 4 for the text
                // "test".
                mSearch_edt.setSelection(content.length());
                isAutoSearch = false;
                resetAndSearch();
            }
        });

        return textView;
    }

    /**
     * Every new query goes through here. It resets paging to page 1 of unknown size, empties the
     * adapter, sets the load-more footer back to its starting state, and then requests.
     */
    public void resetAndSearch() {
        page = 1;
        totalPage = 0;
        searchResultListAdapter.setData(null, "");
        mLoadMoreListViewContainer.loadMoreFinish(true, false);
        startSearch();
    }

    protected void resultItemClick(AdapterView<?> parent, int position) {
    }

    protected void onGuideShow() {
    }

    protected void onKeyboardSearchClick() {
    }

    protected void onResultShow() {
    }

    /**
     * Explicit searches hide the keyboard. Typing searches leave it open so that typing can
     * continue.
     */
    protected void startSearch() {
        if (!isAutoSearch) {
            hideSoftInput(); // 当点击历史记录开始搜索时需收起键盘
        }

        //关键字处理
        String keyword = mSearch_edt.getText().toString().trim().replace(" ", "");
        mHistory_linear.setVisibility(View.GONE);
        mResult_linear.setVisibility(View.VISIBLE);
        onResultShow();

        // An empty keyword sends no request. Typing shows a zero count with no empty view, while
        // an explicit search shows the empty view.
        if (TextUtils.isEmpty(keyword)) {
            if (isAutoSearch) {
                mEmpty_layout.setVisibility(View.GONE);
                searchResultListAdapter.setData(null, "");
                mReference_txt.setText(createMatchStr(0));
            } else {
                mEmpty_layout.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isAutoSearch) {
                showProgress();
            }
            ServerRequest serverRequest = createSearchRequest(keyword, page);
            // Example: typing "a" then "ab" sends requests 1 and 2. If the reply to 1 arrives
            // after 2 was sent, 1 != 2 and that reply changes nothing.
            final int requestSeq = ++searchSeq;
            // Index 0 is T from the subclass's extends clause. Response uses this class to parse
            // the reply.
            Class<T> dataClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            serverRequest.execute(new Response<T>(dataClass) {
                @Override
                public void onSucceed(T data) {
                    if (requestSeq != searchSeq) {
                        return;
                    }
                    hideProgress();
                    // Called for every current reply, so a pull-down refresh indicator never stays
                    // open.
                    mPtrFrameLayout.refreshComplete();
                    // Only status code 1 updates the results. Any other code stops the
                    // progress and pull-refresh indicators and rolls back a load-more page.
                    if (data.getStatusCode() != 1) {
                        if (page > 1) {
                            page--;
                            mLoadMoreListViewContainer.loadMoreFinish(false, true);
                        }
                    } else {
                        // The divider hides on zero results, and the count text is updated for
                        // every status-1 reply, including zero.
                        if (data.getTotal() == 0) {
                            line.setVisibility(View.INVISIBLE);
                        } else {
                            line.setVisibility(View.VISIBLE);
                        }
                        mReference_txt.setText(createMatchStr(data.getTotal()));
                        // Zero results after typing leave the empty view hidden. The list was
                        // already cleared by resetAndSearch.
                        if (data.getTotal() == 0) {
                            if (!isAutoSearch) {
                                mEmpty_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mEmpty_layout.setVisibility(View.GONE);
                            totalPage = data.getTotal_page();
                            // A non-zero total with zero pages marks loading as finished without
                            // replacing the list.
                            if (totalPage == 0) {
                                mLoadMoreListViewContainer.loadMoreFinish(true, false);
                            } else {
                                // Page 1 replaces resultBeans with the reply's list. Later pages
                                // append to that same list, so page 2 after page 1 adds to it.
                                if (page == 1) {
                                    resultBeans = data.getResultData();
                                } else {
                                    resultBeans.addAll(data.getResultData());
                                }
                                searchResultListAdapter.setData(resultBeans, keyword);
                                // Only answer-list adapters get the protocol host. Their data is
                                // cast to AnswerListResponseData to read it.
                                if (searchResultListAdapter instanceof MyAnswerListAdapter) {
                                    ((MyAnswerListAdapter) searchResultListAdapter).setProtocol_host(((AnswerListResponseData) data).getData().getProtocol_host());
                                }
                                // Example: page 2 of 3 tells the container more can load, while
                                // page 3 of 3 tells it the end is reached.
                                if (page < totalPage) {
                                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                                } else {
                                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(AppError error) {
                    // Stale errors are dropped in the same way as stale successes.
                    if (requestSeq != searchSeq) {
                        return;
                    }
                    hideProgress();
                    mPtrFrameLayout.refreshComplete();
                    // A failed load-more moves page back, for example from 3 to 2. The footer is
                    // reported in the same state as when more pages remain, so scrolling can
                    // retry. The error is then passed to Response's own onError.
                    if (page > 1) {
                        page--;
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                    super.onError(error);
                }
            });
        }
    }

    // 获取热门搜索
    public void getHotWord() {
        ServerRequest serverRequest = createHotWordRequest();
        // Index 1 is V, the hot-word response type from the subclass's extends clause.
        Class<V> dataClass = (Class<V>)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        serverRequest.execute(new Response<V>(dataClass) {
            @Override
            public void onSucceed(V data) {
                // Only status 1 replaces the hot chips. Any other status or an error leaves the
                // hot section as it was.
                if (data.getStatusCode() == 1) {
                    // 热门搜索词数据处理
                    List<String> hotWords = data.getWord_list();
                    refreshHot(hotWords);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /*
     * EditText输入改变监听
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box goes back to the history view, re-reading hasHistory, and calls
            // onGuideShow again. No request is sent.
            if (TextUtils.isEmpty(s.toString())) {
                mSearch_img.setImageResource(R.drawable.search_grey);
                mClear_img.setVisibility(View.INVISIBLE);
                if (hasHistory()) {
                    mHistory_linear.setVisibility(View.VISIBLE);
                }
                mResult_linear.setVisibility(View.GONE);
                onGuideShow();
            } else {
                mSearch_img.setImageResource(R.drawable.search_grey_highlight);
                mClear_img.setVisibility(View.VISIBLE);
                // Every non-empty edit, including deletions, starts a fresh auto search from page
                // 1.
                isAutoSearch = true;
                resetAndSearch();
            }
        }
    };


    /**
     * One listener serves four views and dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.cancel_txt:
                    // The keyboard is hidden before finishing so it does not stay open during the
                    // exit transition.
                    hideSoftInput();
                    performExitAnimation();
                    break;

                // History is cleared only after the positive button is confirmed. The negative
                // button does nothing, which leaves the dialog to close by itself.
                case R.id.clear_all:
                    IosAlertDialog iosAlertDialog = new IosAlertDialog(BaseSearchActivity.this).builder()
                            .setTitle(getResources().getString(R.string.delete_search_history));
                    iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (hasHistory()) {
                                searchHistoryPreference.clear();
                                refreshRecent();
                            }
                        }
                    });
                    iosAlertDialog.show();
                    break;

                case R.id.clear_img:
                    // Setting empty text triggers the watcher's empty branch, which swaps the
                    // results back to the history panel.
                    mSearch_edt.setText("");
                    break;

                case R.id.search_rel:
                    mSearch_edt.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mSearch_edt, 0);
                    break;

            }
        }
    };

    /*
     * 布局完成后执行进入动画
     */
    @SuppressLint("NewApi")
    private void execute() {
        // Widths and screen positions are only known after layout. The listener removes itself
        // first, so the enter animation runs once.
        mSearch_rel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSearch_rel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                performEnterAnimation();
            }
        });
    }

    /**
     * Places the search box at the caller's position and width, then animates width and margins
     * back to the laid-out values. The history panel and cancel button move in step.
     */
    private void performEnterAnimation() {
        LinearLayout.LayoutParams rel_params = (LinearLayout.LayoutParams) mSearch_rel.getLayoutParams();

        int rel_width = mSearch_rel.getWidth();
        int[] rel_position = new int[2];
        mSearch_rel.getLocationOnScreen(rel_position);
        int originX = rel_position[0], originY = rel_position[1]; // 原本XY值

        // Each missing extra defaults to the box's own value, which makes that offset zero, so
        // that part of the animation does not move.
        float fTargetX = getIntent().getIntExtra(ORIGIN_X_TAG, originX),
                fTargetY = getIntent().getIntExtra(ORIGIN_Y_TAG, originY);
        int nTargetWidth = getIntent().getIntExtra(ORIGIN_WIDTH_TAG, rel_width);

        int origin_margin_start = rel_params.leftMargin;
        int origin_margin_top = rel_params.topMargin;

        int to_margin_start, to_margin_top;

        // Weight is set to 0 so the LinearLayout uses the explicit width instead of spreading out
        // extra space.
        rel_params.width = nTargetWidth;
        rel_params.weight = 0.0f;
        // Example: the caller's box at x = 20, this box at x = 60, leftMargin 16 gives a start
        // margin of 16 + (20 - 60) = -24, which animates back to 16.
        rel_params.leftMargin = (int) (origin_margin_start + (fTargetX - originX));
        to_margin_start = (int) (origin_margin_start + (fTargetX - originX));
        rel_params.topMargin = (int) (origin_margin_top + (fTargetY - originY));
        to_margin_top = (int) (origin_margin_top + (fTargetY - originY));

        mSearch_rel.setLayoutParams(rel_params);

        // The history panel starts at historyToMargin and animates to the top margin saved in
        // originHistoryTopMargin.
        FrameLayout.LayoutParams his_lin_params = (FrameLayout.LayoutParams) mHistory_linear.getLayoutParams();
        originHistoryTopMargin = his_lin_params.topMargin;
        int history_top_from = historyToMargin;
        his_lin_params.topMargin = historyToMargin;
        mHistory_linear.setLayoutParams(his_lin_params);

        LinearLayout.LayoutParams cancel_params = (LinearLayout.LayoutParams) mCancel_txt.getLayoutParams();
        int[] cancelPosition = new int[2];
        mCancel_txt.getLocationOnScreen(cancelPosition);
        int cancel_margin_top = cancel_params.topMargin;

        // The cancel button's right margin is set to 0 once, without animation.
        cancel_params.rightMargin = 0;
        mCancel_txt.setLayoutParams(cancel_params);

        // All five animators start together with the same duration, so the box, history panel and
        // cancel button arrive together.
        widthAnimator(nTargetWidth, rel_width).setDuration(ANIMATION_DURATION).start();
        marginAnimator(to_margin_start, origin_margin_start).setDuration(ANIMATION_DURATION).start();
        t_marginAnimator(mSearch_rel, to_margin_top, origin_margin_top).setDuration(ANIMATION_DURATION).start();
        historyMarginAnimator(history_top_from, originHistoryTopMargin).setDuration(ANIMATION_DURATION).start();
        // The cancel button starts only half the vertical offset away. For a caller 100 px higher
        // (offset -100), it starts 50 px above its resting margin.
        t_marginAnimator(mCancel_txt, (int) (cancel_margin_top + (fTargetY - originY)/2), cancel_margin_top).setDuration(ANIMATION_DURATION).start();
    }

    private void performExitAnimation() {
        // No enter animation is used for the screen behind, and this one leaves with the out set.
        // Back presses use the same exit.
        finish();
        overridePendingTransition(0, R.anim.actionsheet_dialog_out_set);
    }

    @Override
    public void onBackPressed() {
        performExitAnimation();
    }

    /**
     * Each frame reads the current params and writes back only the width, so the margin animators
     * running at the same time on mSearch_rel keep their own changes.
     */
    private ValueAnimator widthAnimator(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearch_rel.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                mSearch_rel.setLayoutParams(params);
            }
        });
        return valueAnimator;
    }

    /**
     * Writes only leftMargin each frame. It runs alongside widthAnimator on the same params
     * object.
     */
    private ValueAnimator marginAnimator(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearch_rel.getLayoutParams();
                params.leftMargin = (int) animation.getAnimatedValue();
                mSearch_rel.setLayoutParams(params);
            }
        });
        return valueAnimator;
    }

    // 基于topMargin 改变的通用动画
    private ValueAnimator t_marginAnimator(View v, int start, int end) {
        View mv = v;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view's params must be LinearLayout.LayoutParams, as they are for mSearch_rel
                // and mCancel_txt in performEnterAnimation.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mv.getLayoutParams();
                params.topMargin = (int) animation.getAnimatedValue();
                mv.setLayoutParams(params);
            }
        });
        return valueAnimator;
    }

    // 通用透明度改变
    private ValueAnimator alphaAnimator(View v, float start, float end) {
        View mv = v;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mv.setAlpha((float) animation.getAnimatedValue());
            }
        });
        return valueAnimator;
    }

    // 搜索历史MT改变
    private ValueAnimator historyMarginAnimator(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The history panel sits in a FrameLayout, so it needs FrameLayout params instead
                // of the LinearLayout cast used by t_marginAnimator.
                FrameLayout.LayoutParams his_params = (FrameLayout.LayoutParams)
                        mHistory_linear.getLayoutParams();
                his_params.topMargin = (int) animation.getAnimatedValue();
                mHistory_linear.setLayoutParams(his_params);
            }
        });
        return valueAnimator;
    }
}
