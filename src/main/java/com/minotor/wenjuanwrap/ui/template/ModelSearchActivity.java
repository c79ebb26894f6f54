/*
 * Runs the template search screen: a text field on top, and below it either the history panel
 * (recent searches, hot words, industry words, hot templates) or a container holding one of two
 * fragments. Typing non-empty text swaps in the association fragment with suggestions. Pressing
 * the keyboard search action or tapping a tag records the term through SearchHistoryPreference and
 * swaps in the result fragment. Clearing the text shows the history panel again. The hot words,
 * industry words and hot templates are fetched once in onCreate and drawn only when the server
 * reports status code 1.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.flexbox.FlexboxLayout;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.HotModelResponseData;
import com.minotor.wenjuanwrap.network.data.HotWordResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.HotModelAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.SearchHistoryPreference;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ModelSearchActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    protected LinearLayout mHistory_linear;

    private ListView hot_model_list;

    protected LinearLayout mRecent_linear;

    protected LinearLayout mHot_linear;

    protected RelativeLayout mSearch_rel;

    protected FlexboxLayout mRecent_tag_layout;
    protected FlexboxLayout mHot_tag_layout;
    protected FrameLayout resultContainer;
    protected LinearLayout industryLayout;
    protected FlexboxLayout industryFlexbox;
    protected EditText mSearch_edt;
    protected TextView mCancel_txt;
    protected ImageView mClear_all;
    protected ImageView mSearch_img;

    /**
     * Both fragments are created up front in bindViews and reused; the show methods put one of
     * them into the result container, replacing whatever it held.
     */
    private ModelSearchResultFragment modelResultFragment;
    private ModelSearchAssociateFragment searchAssociateFragment;

    /**
     * Assigned in onCreate before refreshRecent reads it; the history clear button and every tag
     * click also write through it.
     */
    protected SearchHistoryPreference searchHistoryPreference;
    protected ImageView mClear_img;

    /**
     * Request code checked in onActivityResult; only a result under this code can open the web
     * page there.
     */
    public static final int REQUEST_CODE_AI_MENU = 1000;

    private HotModelAdapter hotModelAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_model_search);
        // Must run before the hint is set and before the adapter is attached, since it assigns
        // mSearch_edt, hot_model_list and the other view fields used below.
        bindViews();
        this.setStatusBar(getResources().getColor(R.color.white));
        // A missing or empty search_text extra falls back to the default hint string.
        String hintText = getIntent().getStringExtra("search_text");
        if(TextUtils.isEmpty(hintText)){
            mSearch_edt.setHint(R.string.search_hint_want);
        }else{
            mSearch_edt.setHint(hintText);
        }
        fragmentManager = getSupportFragmentManager();
        // Must come before refreshRecent, which reads the history store.
        searchHistoryPreference = createSearchHistoryPreference();
        refreshRecent();
        // The adapter starts empty and is filled by getHotModel's callback; it must exist before
        // that request fires, since the callback and the list's click listener both read it.
        hotModelAdapter = new HotModelAdapter();
        hot_model_list.setAdapter(hotModelAdapter);

        getHotWord();
        getHotModel();
        getHotIndustry();
    }

    /**
     * Overridable hook that chooses the history store; called once from onCreate with this
     * activity as the context.
     */
    public SearchHistoryPreference createSearchHistoryPreference() {
        return new SearchHistoryPreference(this, "search_history_preferences", "search_history_str");
    }

    /**
     * Overridable hook: getHotWord executes whatever request this returns.
     */
    public ServerRequest createHotWordRequest() {
        return Api.getHotWord();
    }

    /**
     * Overridable hook: getHotIndustry executes whatever request this returns.
     */
    public ServerRequest createHotIndustryRequest() {
        return Api.getHotWord();
    }

    /**
     * Runs after a keyboard search has been recorded and started; here it only logs an analytics
     * event.
     */
    protected void onKeyboardSearchClick() {
        MobclickAgent.onEvent(this, "search_click");
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text brings back the history panel and hides the result container. Any
            // non-empty text, even a single space, calls startAssociate on every edit, so each
            // keystroke requests new suggestions.
            if (TextUtils.isEmpty(editable.toString())) {
                mSearch_img.setImageResource(R.drawable.search_grey);
                mClear_img.setVisibility(View.INVISIBLE);
                mHistory_linear.setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.GONE);
            } else {
                mSearch_img.setImageResource(R.drawable.search_grey_highlight);
                mClear_img.setVisibility(View.VISIBLE);
                startAssociate();
            }
        }
    };

    /**
     * Shared handler for the four views registered in bindViews, dispatched by view id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel_txt:
                    // Cancel stops the result fragment's search, hides the keyboard, then finishes
                    // the activity with the exit animation.
                    if (modelResultFragment != null) {
                        modelResultFragment.cancelSearch();
                    }
                    hideSoftInput();
                    performExitAnimation();
                    break;
                case R.id.clear_all: {
                    // Clearing history asks first; only the OK button empties the store and
                    // redraws the recent section, which refreshRecent hides once the store returns
                    // an empty or null list.
                    IosAlertDialog dialog = new IosAlertDialog(ModelSearchActivity.this).builder()
                            .setTitle(getResources().getString(R.string.delete_search_history));
                    dialog.setNegativeButton(getResources().getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.setPositiveButton(getResources().getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchHistoryPreference.clear();
                                    refreshRecent();
                                }
                            });
                    dialog.show();
                    break;
                }
                case R.id.clear_img:
                    // Setting empty text fires the watcher, which restores the history panel; the
                    // result fragment's search is then cancelled.
                    mSearch_edt.setText("");
                    if (modelResultFragment != null) {
                        modelResultFragment.cancelSearch();
                    }
                    break;
                case R.id.search_rel:
                    // Tapping the search bar focuses the field and opens the keyboard; this case
                    // falls through to default, which only breaks.
                    mSearch_edt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSearch_edt, 0);
                default:
                    break;
            }
        }
    };

    protected void startSearch() {
        // Hides the keyboard first, then replaces the history panel with the result container and
        // fills it.
        hideSoftInput();
        mHistory_linear.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        showSearchResultFragment();
    }

    private void startAssociate() {
        mHistory_linear.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        showSearchAssociateFragment();
    }

    /**
     * Puts the suggestion fragment in the container and passes it the key with outer whitespace
     * trimmed and every space removed, so " red  car " becomes "redcar".
     */
    private void showSearchAssociateFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (searchAssociateFragment == null) {
            searchAssociateFragment = new ModelSearchAssociateFragment();
        }
        fragmentTransaction.replace(R.id.resultContainer, searchAssociateFragment);
        // commitAllowingStateLoss lets the swap run even after the activity's state has been
        // saved, in which case the swap is not restored later.
        fragmentTransaction.commitAllowingStateLoss();
        String key = mSearch_edt.getText().toString().trim().replace(" ", "");
        searchAssociateFragment.refreshData(key);
    }

    private void showSearchResultFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment made in bindViews has no arguments, so on the first search with a p_type
        // extra it is swapped for one carrying folderId, p_type and type_id from the intent.
        // Without p_type the bare fragment is kept. Once the new one exists it has arguments and
        // is reused.
        if (modelResultFragment == null || (modelResultFragment.getArguments() == null && getIntent().getStringExtra("p_type") != null)) {
            modelResultFragment = new ModelSearchResultFragment();
            Bundle arguments = new Bundle();
            arguments.putString("folderId",getIntent().getStringExtra("folderId"));
            arguments.putString("p_type",getIntent().getStringExtra("p_type"));
            arguments.putString("type_id",getIntent().getStringExtra("type_id"));
            modelResultFragment.setArguments(arguments);
        }
        fragmentTransaction.replace(R.id.resultContainer, modelResultFragment);
        fragmentTransaction.commitAllowingStateLoss();
        String key = mSearch_edt.getText().toString().trim().replace(" ", "");
        modelResultFragment.refreshData(key);
    }

    private void bindViews() {
        mSearch_rel = (RelativeLayout) findViewById(R.id.search_rel);
        mSearch_img = (ImageView) findViewById(R.id.search_img);
        mSearch_edt = (EditText) findViewById(R.id.search_edt);
        mCancel_txt = (TextView) findViewById(R.id.cancel_txt);
        mHistory_linear = (LinearLayout) findViewById(R.id.history_linear);
        mRecent_linear = (LinearLayout) findViewById(R.id.recent_linear);
        mHot_linear = (LinearLayout) findViewById(R.id.hot_linear);
        industryLayout = findViewById(R.id.industryLayout);
        mClear_all = (ImageView) findViewById(R.id.clear_all);
        mRecent_tag_layout = (FlexboxLayout) findViewById(R.id.recent_tag_layout);
        mHot_tag_layout = (FlexboxLayout) findViewById(R.id.hot_tag_layout);
        industryFlexbox = findViewById(R.id.industryFlexbox);
        resultContainer = (FrameLayout) findViewById(R.id.resultContainer);
        mClear_img = (ImageView) findViewById(R.id.clear_img);
        hot_model_list = findViewById(R.id.hot_model_list);
        modelResultFragment = new ModelSearchResultFragment();
        searchAssociateFragment = new ModelSearchAssociateFragment();
        mCancel_txt.setOnClickListener(onClickListener);
        mClear_all.setOnClickListener(onClickListener);
        mClear_img.setOnClickListener(onClickListener);
        mSearch_rel.setOnClickListener(onClickListener);

        // The keyboard is requested 600 ms after binding rather than at once; the Handler belongs
        // to the main thread because bindViews runs in onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mSearch_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearch_edt, 0);
            }
        }, 600);
        mSearch_edt.addTextChangedListener(textWatcher);
        mSearch_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search action starts the search and returns false; every other editor action
                // returns true, which consumes it.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    startSearchWithHistory();
                    return false;
                }
                return true;
            }
        });
        // Each hot-template row opens its preview, passing the project id, scene type, title and
        // id as extras.
        hot_model_list.setOnItemClickListener((adapterView, view, i, l) -> {
            HotModelResponseData.ResultBean item = hotModelAdapter.getItem(i);
            Intent intent = new Intent(ModelSearchActivity.this, TemplatePreviewActivity.class);
            intent.putExtra("projectionId", item.getProject_id());
            intent.putExtra("scene_type",item.getScene_type());
            intent.putExtra("p_title", item.getTitle_as_txt());
            intent.putExtra("wj_data", item.getId());
            startActivity(intent);
        });
    }

    /**
     * Reads the raw text, so history keeps the spaces the user typed while the result fragment
     * gets the stripped key. Empty text does nothing, but text made only of spaces is still
     * recorded and searched as an empty key.
     */
    public void startSearchWithHistory() {
        String key = mSearch_edt.getText().toString();

        if (!TextUtils.isEmpty(key)) {
            searchHistoryPreference.addTag(key);
            refreshRecent();
            startSearch();
            onKeyboardSearchClick();
        }
    }

    /**
     * Rebuilds the recent tags in the store's order, removing the old tags first so repeated calls
     * don't pile them up; a null or empty list hides the section instead.
     */
    private void refreshRecent() {
        List<String> searchHistory = searchHistoryPreference.getSearchHistory();

        if (searchHistory != null && !searchHistory.isEmpty()) {
            mRecent_tag_layout.removeAllViews();
            mRecent_linear.setVisibility(View.VISIBLE);

            for (String tag : searchHistory) {
                TextView textView = createTagTextView(tag, false);

                mRecent_tag_layout.addView(textView);
            }
        } else {
            mRecent_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Draws server hot words as tags; indices 0, 1 and 2 are marked hot, so a list of five gives
     * three marked tags and two plain ones. A null or empty list hides the section.
     */
    public void refreshHot(List<String> hotList) {
        if (hotList != null && !hotList.isEmpty()) {
            mHot_tag_layout.removeAllViews();
            mHot_linear.setVisibility(View.VISIBLE);
            for (int i = 0; i < hotList.size(); i++) {
                String tag = hotList.get(i);
                boolean isHot = (i < 3);
                TextView textView = createTagTextView(tag, isHot);
                mHot_tag_layout.addView(textView);
            }
        } else {
            mHot_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as refreshHot, applied to the industry row.
     */
    public void refreshIndustry(List<String> hotList) {
        if (hotList != null && !hotList.isEmpty()) {
            industryFlexbox.removeAllViews();
            industryLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < hotList.size(); i++) {
                String tag = hotList.get(i);
                boolean isHot = (i < 3);
                TextView textView = createTagTextView(tag, isHot);
                industryFlexbox.addView(textView);
            }
        } else {
            industryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prefix added to hot tags and stripped again on click, so the search term never contains it.
     */
    private final String hotEmoji = "\uD83D\uDD25";

    private TextView createTagTextView(String text, boolean isHot) {
        TextView textView = new TextView(ModelSearchActivity.this);
        // mutate gives this tag its own drawable state; without it setColor would change the state
        // shared by the resource and recolour every tag built from it.
        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.xml_search_edt_bg_v2).mutate();
        if (isHot) {
            // Hot tags get their own fill colour and the prefix; all other tags get a different
            // fill.
            gradientDrawable.setColor(Color.parseColor("#1AFF6D56"));
            text = hotEmoji + text;
        } else {
            gradientDrawable.setColor(Color.parseColor("#80F1F3F6"));
        }
        textView.setBackground(gradientDrawable);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.colorTextDark66));
        textView.setTextSize(12);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        final FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // A 4 dp margin on each side, converted to pixels, spaces the tags in the flex row.
        int dip = (int) CommonUtils.dip2px(4);
        layoutParams.setMargins(dip, dip, dip, dip);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strip the hot marker before using the tag as a search term
                String replace = textView.getText().toString().replace(hotEmoji, "");
                searchHistoryPreference.addTag(replace);
                refreshRecent();
                // The watcher is detached while the text is set so afterTextChanged does not open
                // suggestions. The clear button it would have shown is made visible by hand. The
                // watcher is then reattached and the cursor moved to the end before the search
                // starts.
                mSearch_edt.removeTextChangedListener(textWatcher);
                mSearch_edt.setText(replace);
                mClear_img.setVisibility(View.VISIBLE);
                mSearch_edt.addTextChangedListener(textWatcher);
                mSearch_edt.setSelection(replace.length());
                startSearch();
            }
        });
        return textView;
    }

    /**
     * Hot words are drawn only when the status code is 1; any other status or an error leaves the
     * section unchanged.
     */
    public void getHotWord() {
        createHotWordRequest().execute(new Response<HotWordResponseData>(HotWordResponseData.class) {
            @Override
            public void onSucceed(HotWordResponseData data) {
                if (data.getStatusCode() == 1) {
                    refreshHot(data.getWord_list());
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Fills the industry row on status code 1 through refreshIndustry; other statuses and errors
     * leave it unchanged.
     */
    public void getHotIndustry() {
        createHotIndustryRequest().execute(new Response<HotWordResponseData>(HotWordResponseData.class) {
            @Override
            public void onSucceed(HotWordResponseData data) {
                if (data.getStatusCode() == 1) {
                    refreshIndustry(data.getWord_list());
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }


    /**
     * Fills the hot-template list on status code 1; the adapter already exists because onCreate
     * creates it before this request.
     */
    public void getHotModel() {
        Api.getHotModels().execute(new Response<HotModelResponseData>(HotModelResponseData.class) {
            @Override
            public void onSucceed(HotModelResponseData data) {
                if (data.getStatusCode() == 1) {
                    hotModelAdapter.setData(data.getData().getResultData());
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * finish, then overridePendingTransition with no enter animation and the out animation
     * resource; back presses and the cancel button both leave this way.
     */
    private void performExitAnimation() {
        finish();
        overridePendingTransition(0, R.anim.actionsheet_dialog_out_set);
    }

    @Override
    public void onBackPressed() {
        performExitAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE_AI_MENU){
            // Only an OK result whose position extra is 0 opens the web page in the white theme; a
            // missing extra reads as -1 and is ignored.
            if (resultCode == RESULT_OK && data != null && data.getIntExtra("position", -1) == 0) {
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("url_tag", "https://survey.example/s/UZBZJvOSpx/");
                intent.putExtra("theme","white");
                startActivity(intent);
            }
        }
    }
}
