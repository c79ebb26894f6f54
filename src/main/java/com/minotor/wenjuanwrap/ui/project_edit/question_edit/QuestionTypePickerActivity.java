/*
 * A picker screen for adding questions to a survey page, with two ways to add them. On the type
 * tab, a grid of question types is built for the project's scene, and tapping a cell returns that
 * type to the caller as the activity result. On the bank tab, question-bank items can be browsed
 * by category pages or searched in a fading overlay, and up to ten of them are collected in
 * selectedQuestions. Selection changes arrive as EventBus events and are copied into the search
 * list and every category fragment through refreshChecked. The add buttons then post the whole
 * selection to the server and close the screen. bindViews must run before the two modules are
 * built, because their setup uses the views it finds.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.GridQuestionType;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.QuestionSelectMessageEvent;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.GetQuestionDetailResponseData;
import com.minotor.wenjuanwrap.network.data.LibCategoryResponseData;
import com.minotor.wenjuanwrap.network.data.QLibAddPostData;
import com.minotor.wenjuanwrap.network.data.QLibReponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.LibSearchResultListAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.QlibDetailAdapter;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QlibSearchHistoryPreference;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.WenjuanSlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionTypePickerActivity extends BaseActivity {

    private TextView mCancel_txt;

    /**
     * Number of grid columns per row. It is 4 on phones; on tablets onCreate recomputes it before
     * any grid is built, since divideDataList and initQtypeLinear both read it.
     */
    private int row_count = 4;

    private LinearLayout mQ_type_linear;

    private LinearLayout mU_type_linear;

    private LinearLayout mGroup_type_linear;

    private TextView mQ_type_txt;

    private View mTab_line1;

    private TextView mQ_store_txt;

    private View mTab_line2;

    /**
     * The type panel and the store panel are shown one at a time by the two tab labels; the search
     * overlay below sits on top of them.
     */
    private View q_type_view;

    private View q_store_view;

    /**
     * Search overlay. Whether it is VISIBLE decides if the back key fades it out or leaves the
     * screen.
     */
    private View q_search_view;

    private WenjuanSlidingTabLayout mTab_layout;

    private ImageView mSearch_img;

    private ViewPager mVp;
    private TextView mAdd_txt;

    private EditText mSearch_edt;

    private ImageView mClear_img;

    private TextView mCancel_txt2;

    private LinearLayout mResult_linear;

    private TextView mReference_txt;

    private View line;

    private PtrFrameLayout mPtrFrameLayout;

    private ListView mSearch_result_list;

    private TextView mAdd_txt2;

    private RelativeLayout mEmpty_layout;

    private ImageView mEmpty_pic;

    private LinearLayout mHistory_linear;

    private LinearLayout mRecent_linear;

    private ImageView mClear_all;

    private FlexboxLayout mRecent_tag_layout;

    /**
     * Grid rows, each holding exactly row_count cells after divideDataList pads the last row with
     * empty placeholder cells.
     */
    private List<List<GridQuestionType>> baseTypeData;
    private List<List<GridQuestionType>> infoTypeData;
    private List<List<GridQuestionType>> groupTypeData;

    private MyPagerAdapter mAdapter;
    /**
     * One bank-list fragment per category, in the same order as mTitles and mCategoryIds, so one
     * position indexes all three.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Stays null until the category request succeeds with a non-null list; the store tab uses that
     * null to decide whether to load categories.
     */
    private String[] mTitles = null;
    private String[] mCategoryIds = null;
    /**
     * Maps category id to category name for the analytics events sent in addQuestions. While it is
     * null, those events are skipped.
     */
    private Map<String, String> categoryMap = null;
    /**
     * Selected bank questions. checkEvent keeps them unique by id and at most ten long, and the
     * search list and fragments mark their rows from this list.
     */
    private List<QLibReponseData.Question> selectedQuestions = new ArrayList<>();

    private QlibSearchHistoryPreference searchHistoryPreference;

    /**
     * Id of the page that receives the new questions, passed through to createQuestions together
     * with pid.
     */
    private String pageId;

    /**
     * Position given to the first added question; the next ones take the following positions. It
     * is -1 when the caller sent no position.
     */
    private int index;

    private TypeModule typeModule;
    private QLibModule qLibModule;

    /**
     * Project id. When it is empty, createNewQuestions returns without sending anything.
     */
    private String pid;

    /**
     * When true, the page-break cell refuses to be picked and shows an error instead.
     */
    private boolean one_page_one_question;

    /**
     * Scene code of the project. It decides which question types the grid lists; a null value
     * falls into the general branch.
     */
    private String sceneType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_view_pick_question);
        pageId = getIntent().getStringExtra("page_id");
        index = getIntent().getIntExtra("newQuestionIndex", -1);
        pid = getIntent().getStringExtra("projectionId");
        sceneType = getIntent().getStringExtra("project_type");
        searchHistoryPreference = new QlibSearchHistoryPreference(this);
        // Must be paired with the unregister in onDestroy. checkEvent only receives selection
        // events while this registration holds.
        EventBus.getDefault().register(this);
        setWhiteTheme();
        if (CommonUtils.isTabletDevice()) {
            // The column count fills the screen with 90 dp cells. For example, a 1800 px wide
            // display where 90 dp is 180 px gives floor(1800 / 180) = 10 columns.
            row_count = (int) Math.floor(CommonUtils.getDisplayWidth() / CommonUtils.dip2px(90.0F));
        }
        // Views must be bound first. The QLibModule constructor attaches its adapter and listeners
        // to mSearch_result_list, mSearch_edt and mPtrFrameLayout, and initQTypeView fills the
        // grid containers.
        bindViews();
        typeModule = new TypeModule();
        qLibModule = new QLibModule();
        typeModule.initQTypeView();
        // Read after the grid is built. This still works because the cell click handlers read the
        // field when a cell is tapped, not when it is created.
        one_page_one_question = getIntent().getBooleanExtra("one_page_one_question", false);

        // The screen opens on the type tab. Categories are not fetched until the store tab is
        // tapped.
        q_store_view.setVisibility(View.GONE);
    }

    public void bindViews() {
        mCancel_txt = (TextView) findViewById(R.id.cancel_txt);
        mQ_type_linear = (LinearLayout) findViewById(R.id.q_type_linear);
        mU_type_linear = (LinearLayout) findViewById(R.id.u_type_linear);
        mGroup_type_linear = (LinearLayout) findViewById(R.id.group_add_linear);
        mQ_type_txt = (TextView) findViewById(R.id.q_type_txt);
        mTab_line1 = findViewById(R.id.tab_line1);
        mQ_store_txt = (TextView) findViewById(R.id.q_store_txt);
        mTab_line2 = findViewById(R.id.tab_line2);
        q_type_view = findViewById(R.id.q_type_view);
        q_store_view = findViewById(R.id.q_store_view);
        q_search_view = findViewById(R.id.q_search_view);
        mTab_layout = (WenjuanSlidingTabLayout) findViewById(R.id.tab_layout);
        mSearch_img = (ImageView) findViewById(R.id.search_img);
        mVp = (ViewPager) findViewById(R.id.vp);
        mAdd_txt = (TextView) findViewById(R.id.add_txt);
        mSearch_edt = (EditText) findViewById(R.id.search_edt);
        mClear_img = (ImageView) findViewById(R.id.clear_img);
        mCancel_txt2 = (TextView) findViewById(R.id.cancel_txt2);
        mResult_linear = (LinearLayout) findViewById(R.id.result_linear);
        mReference_txt = (TextView) findViewById(R.id.reference_txt);
        line = findViewById(R.id.line);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        mSearch_result_list = (ListView) findViewById(R.id.search_result_list);
        mAdd_txt2 = (TextView) findViewById(R.id.add_txt2);
        mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        mEmpty_pic = (ImageView) findViewById(R.id.empty_pic);
        mHistory_linear = (LinearLayout) findViewById(R.id.history_linear);
        mRecent_linear = (LinearLayout) findViewById(R.id.recent_linear);
        mClear_all = (ImageView) findViewById(R.id.clear_all);
        mRecent_tag_layout = (FlexboxLayout) findViewById(R.id.recent_tag_layout);

        // Switches to the type tab by swapping panel visibility, label colours and underline, then
        // logs which tab was chosen.
        mQ_type_txt.setOnClickListener(v -> {
            q_type_view.setVisibility(View.VISIBLE);
            q_store_view.setVisibility(View.GONE);
            mQ_type_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTab_line1.setVisibility(View.VISIBLE);
            mQ_store_txt.setTextColor(getResources().getColor(R.color.colorTextDark));
            mTab_line2.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("wj_type", "题型添加");
            MobclickAgent.onEvent(QuestionTypePickerActivity.this, "add_question_type", params);
        });

        mQ_store_txt.setOnClickListener(v -> {
            q_type_view.setVisibility(View.GONE);
            q_store_view.setVisibility(View.VISIBLE);
            mQ_type_txt.setTextColor(getResources().getColor(R.color.colorTextDark));
            mTab_line1.setVisibility(View.GONE);
            mQ_store_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTab_line2.setVisibility(View.VISIBLE);

            // Categories load lazily, only on the first visit. If that request fails or returns no
            // category list, mTitles stays null and the next tap tries again.
            if (mTitles == null) {
                qLibModule.getCategory();
            }

            Map<String, String> params = new HashMap<>();
            params.put("wj_type", "题库添加");
            MobclickAgent.onEvent(QuestionTypePickerActivity.this, "add_question_type", params);
        });

        mCancel_txt.setOnClickListener(v -> finish());

        // Opens the search overlay with an empty query and the recent-search tags.
        mSearch_img.setOnClickListener(v -> {
            qLibModule.resetSearch();
            MobclickAgent.onEvent(QuestionTypePickerActivity.this, "add_question_search_click");
        });

        // The keyboard is hidden before the overlay fades, so it does not stay up over the tabs
        // below.
        mCancel_txt2.setOnClickListener(v -> {
            hideSoftInput();
            qLibModule.performExitAnimation();
        });

        mClear_img.setOnClickListener(v -> mSearch_edt.setText(""));

        // Asks for confirmation before wiping the stored search history. Only the positive button
        // clears it and rebuilds the recent-tag section, which then hides because the history is
        // empty.
        mClear_all.setOnClickListener(v -> {
            IosAlertDialog dialog = new IosAlertDialog(QuestionTypePickerActivity.this).builder()
                    .setTitle(getResources().getString(R.string.delete_search_history));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), v2 -> {

            });

            dialog.setPositiveButton(getResources().getString(R.string.ok), v1 -> {
                searchHistoryPreference.clear();
                qLibModule.refreshRecent();
            });

            dialog.show();
        });

        // Both add buttons do the same thing; one is on the store tab and the other in the search
        // overlay. refreshAddTxtState keeps their labels and enabled state in step.
        mAdd_txt.setOnClickListener(v -> {
            addQuestions();
        });

        mAdd_txt2.setOnClickListener(v -> {
            addQuestions();
        });
    }

    /**
     * Turns the selection into one post entry per question, giving consecutive positions that
     * start at index. It logs each question's category name when that category is known, then
     * sends the list as JSON. An empty selection sends nothing.
     */
    private void addQuestions() {
        if (selectedQuestions == null || selectedQuestions.size() == 0) {
            return;
        }

        List<QLibAddPostData> datas = new ArrayList<>();

        for (int i = 0; i < selectedQuestions.size(); i++) {
            QLibReponseData.Question question = selectedQuestions.get(i);

            QLibAddPostData data = new QLibAddPostData();
            // Positions follow the order in which questions were selected. With index 3 and three
            // selected questions, they get positions 3, 4 and 5.
            data.setIndex(index + i);
            data.setQuestionlib_id(question.getId());
            datas.add(data);

            // The analytics event needs a category id on the question and the loaded categoryMap.
            // Without either, the question is still added, just not logged.
            if (!TextUtils.isEmpty(question.getCategory_id())) {
                if (categoryMap != null && categoryMap.containsKey(question.getCategory_id())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("wj_type", categoryMap.get(question.getCategory_id()));
                    MobclickAgent.onEvent(QuestionTypePickerActivity.this, "add_question_lib_type", params);
                }
            }
        }

        // The request carries the list as a JSON array string of the post-data objects rather than
        // as separate fields.
        Gson gson = new Gson();
        String questionListStr = gson.toJson(datas);
        createNewQuestions(pid, pageId, questionListStr);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.actionsheet_dialog_out);
    }

    /**
     * Disables both add buttons and shows the plain label when nothing is selected. Otherwise it
     * enables them and puts the selection count into the store_add2 format, for example 3 selected
     * questions give that text with "3".
     */
    private void refreshAddTxtState() {
        if (selectedQuestions.size() == 0) {
            mAdd_txt.setEnabled(false);
            mAdd_txt2.setEnabled(false);
            mAdd_txt.setText(getString(R.string.store_add));
            mAdd_txt2.setText(getString(R.string.store_add));
        } else {
            mAdd_txt.setEnabled(true);
            mAdd_txt2.setEnabled(true);
            mAdd_txt.setText(String.format(getString(R.string.store_add2), selectedQuestions.size() + ""));
            mAdd_txt2.setText(String.format(getString(R.string.store_add2), selectedQuestions.size() + ""));
        }
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is showing, back only fades the overlay out and the activity
        // stays open.
        if (q_search_view.getVisibility() == View.VISIBLE) {
            qLibModule.performExitAnimation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the three question-type grids: base types, personal-info types and import types. The
     * lists chosen depend on sceneType, and each is cut into rows and inflated into its container.
     */
    private class TypeModule {

        private void initQTypeView() {
            baseTypeData = new ArrayList<>();
            infoTypeData = new ArrayList<>();
            groupTypeData = new ArrayList<>();

            List<GridQuestionType> baseQuestionDatas = new ArrayList<>();
            List<GridQuestionType> infoQuestionDatas = new ArrayList<>();
            List<GridQuestionType> groupQuestionDatas = new ArrayList<>();

            // Each label has every 题 character removed before it is shown in a cell. The goods and
            // the two import labels are used as they come.
            GridQuestionType qSingleChosen = new GridQuestionType(GridQuestionType.CreateType.SINGLE_CHOOSE, getString(R.string.question_type_single).replace("题", ""),
                    R.drawable.q_type_single, R.drawable.q_type_single2);
            GridQuestionType qMultiChosen = new GridQuestionType(GridQuestionType.CreateType.MULTI_CHOOSE, getString(R.string.question_type_multi).replace("题", ""),
                    R.drawable.q_type_multi, R.drawable.q_type_multi2);
            GridQuestionType qFill = new GridQuestionType(GridQuestionType.CreateType.FILLING, getString(R.string.question_type_filling).replace("题", ""),
                    R.drawable.q_type_fill, R.drawable.q_type_fill2);
            GridQuestionType qSingleChoseScore = new GridQuestionType(GridQuestionType.CreateType.SINGLE_SCORE, getString(R.string.question_type_single_score).replace("题", ""),
                    R.drawable.q_type_single_score, R.drawable.q_type_single_score2);
            GridQuestionType qScore = new GridQuestionType(GridQuestionType.CreateType.SCORE, getString(R.string.question_type_score).replace("题", ""),
                    R.drawable.q_type_score, R.drawable.q_type_score2);
            GridQuestionType qUploadPic = new GridQuestionType(GridQuestionType.CreateType.UPLOAD_IMG, getString(R.string.question_type_upload_img).replace("题", ""),
                    R.drawable.q_type_upload_img, R.drawable.q_type_upload_img2);
            // Shares the UPLOAD_IMG type and icons with qUploadPic but takes a different label
            // string. Only the exam lists use it, and only the other lists use qUploadPic.
            GridQuestionType qUploadPict = new GridQuestionType(GridQuestionType.CreateType.UPLOAD_IMG, getString(R.string.question_type_upload_img_test).replace("题", ""),
                    R.drawable.q_type_upload_img, R.drawable.q_type_upload_img2);

            GridQuestionType qUploadFile = new GridQuestionType(GridQuestionType.CreateType.UPLOAD, getString(R.string.question_type_upload).replace("题", ""),
                    R.drawable.q_type_upload, R.drawable.q_type_upload2);
            GridQuestionType qDropdown = new GridQuestionType(GridQuestionType.CreateType.DROPDOWN, getString(R.string.question_type_dropdown).replace("题", ""),
                    R.drawable.q_type_dropdown, R.drawable.q_type_dropdown2);
            GridQuestionType qVote = new GridQuestionType(GridQuestionType.CreateType.VOTE, getString(R.string.question_type_vote).replace("题", ""),
                    R.drawable.q_type_vote, R.drawable.q_type_vote2);
            GridQuestionType qOrder = new GridQuestionType(GridQuestionType.CreateType.ORDER, getString(R.string.question_type_order).replace("题", ""),
                    R.drawable.q_type_order, R.drawable.q_type_order2);
            GridQuestionType qRemark = new GridQuestionType(GridQuestionType.CreateType.REMARK, getString(R.string.question_type_remark).replace("题", ""),
                    R.drawable.q_type_remark, R.drawable.q_type_remark2);
            GridQuestionType qMobile = new GridQuestionType(GridQuestionType.CreateType.MOBILE, getString(R.string.question_type_mobile).replace("题", ""),
                    R.drawable.q_type_mobile, R.drawable.q_type_mobile2);
            GridQuestionType qEmail = new GridQuestionType(GridQuestionType.CreateType.EMAIL, getString(R.string.question_type_email).replace("题", ""),
                    R.drawable.q_type_email, R.drawable.q_type_email2);
            GridQuestionType qSex = new GridQuestionType(GridQuestionType.CreateType.SEX, getString(R.string.question_type_sex).replace("题", ""),
                    R.drawable.q_type_sex, R.drawable.q_type_sex2);
            GridQuestionType qDate = new GridQuestionType(GridQuestionType.CreateType.DATE, getString(R.string.question_type_date).replace("题", ""),
                    R.drawable.q_type_date, R.drawable.q_type_date2);
            GridQuestionType qTime = new GridQuestionType(GridQuestionType.CreateType.TIME, getString(R.string.question_type_time).replace("题", ""),
                    R.drawable.q_type_time, R.drawable.q_type_time2);
            GridQuestionType qAddress = new GridQuestionType(GridQuestionType.CreateType.ADDRESS, getString(R.string.question_type_address).replace("题", ""),
                    R.drawable.q_type_address, R.drawable.q_type_address2);
            // Uses the same drawable for the normal and selected states, so tapping this cell does
            // not change its icon.
            GridQuestionType qWorkAge = new GridQuestionType(GridQuestionType.CreateType.WORK_AGE, getString(R.string.question_type_work_age).replace("题", ""),
                    R.drawable.q_type_work_age, R.drawable.q_type_work_age);
            GridQuestionType qNPS = new GridQuestionType(GridQuestionType.CreateType.NPS, getString(R.string.question_type_nps).replace("题", ""),
                    R.drawable.q_type_nps, R.drawable.q_type_nps2);
            GridQuestionType qGoods = new GridQuestionType(GridQuestionType.CreateType.GOODS, getString(R.string.question_type_goods),
                    R.drawable.q_type_goods, R.drawable.q_type_goods2);
            GridQuestionType qPage = new GridQuestionType(GridQuestionType.CreateType.PAGE, getString(R.string.question_type_page).replace("题", ""),
                    R.drawable.q_type_page, R.drawable.q_type_page2);
            GridQuestionType qName = new GridQuestionType(GridQuestionType.CreateType.NAME, getString(R.string.question_type_name).replace("题", ""),
                    R.drawable.q_type_name, R.drawable.q_type_name2);
            GridQuestionType qAge = new GridQuestionType(GridQuestionType.CreateType.AGE, getString(R.string.question_type_age).replace("题", ""),
                    R.drawable.q_type_age, R.drawable.q_type_age2);
            GridQuestionType qJudge = new GridQuestionType(GridQuestionType.CreateType.JUDGE, getString(R.string.question_type_judge).replace("题", ""),
                    R.drawable.q_type_judge, R.drawable.q_type_judge2);
            GridQuestionType qAnswer = new GridQuestionType(GridQuestionType.CreateType.ANSWER, getString(R.string.question_type_answer).replace("题", ""),
                    R.drawable.q_type_short_answer, R.drawable.q_type_short_answer2);
            GridQuestionType qScale = new GridQuestionType(GridQuestionType.CreateType.SCALE, getString(R.string.question_type_scale).replace("题", ""),
                    R.drawable.q_type_scale, R.drawable.q_type_scale2);
            GridQuestionType qMutipleFill = new GridQuestionType(GridQuestionType.CreateType.MULTIPLE_FILLING, getString(R.string.question_type_multiple_filling).replace("题", ""),
                    R.drawable.q_type_multiple_filling, R.drawable.q_type_multiple_filling2);
            GridQuestionType qHorizontalFill = new GridQuestionType(GridQuestionType.CreateType.HORZ_FILLING, getString(R.string.question_type_horz_filling).replace("题", ""),
                    R.drawable.q_type_horz_filling, R.drawable.q_type_horz_filling2);
            GridQuestionType qWorkID = new GridQuestionType(GridQuestionType.CreateType.WORK_ID, getString(R.string.question_type_work_id).replace("题", ""),
                    R.drawable.q_type_work_id, R.drawable.q_type_work_id2);
            GridQuestionType qDepartment = new GridQuestionType(GridQuestionType.CreateType.DEPARTMENT, getString(R.string.question_type_department).replace("题", ""),
                    R.drawable.q_type_department, R.drawable.q_type_department2);
            GridQuestionType qStudentID = new GridQuestionType(GridQuestionType.CreateType.STUDENT_ID, getString(R.string.question_type_stu_id).replace("题", ""),
                    R.drawable.q_type_student_id, R.drawable.q_type_student_id2);
            GridQuestionType qClass = new GridQuestionType(GridQuestionType.CreateType.CLASS, getString(R.string.question_type_class).replace("题", ""),
                    R.drawable.q_type_class, R.drawable.q_type_class2);

            GridQuestionType qTextImport = new GridQuestionType(GridQuestionType.CreateType.TEXT_IMPORT, getString(R.string.question_type_text_import),
                    R.drawable.q_type_text_import, R.drawable.q_type_text_import2);
            GridQuestionType qPhotoImport = new GridQuestionType(GridQuestionType.CreateType.PHOTO_IMPORT, getString(R.string.question_type_photo_import),
                    R.drawable.q_type_photo_import, R.drawable.q_type_photo_import2);

            // Exam-scene projects get 13 base types and 8 info types. A null or empty sceneType
            // fails this test and gets the general lists.
            if (!TextUtils.isEmpty(sceneType) && sceneType.equals(SceneType.SCENE_TYPE_EXAM.getServerCode())) {
                baseQuestionDatas.add(qSingleChosen);
                baseQuestionDatas.add(qMultiChosen);
                baseQuestionDatas.add(qFill);
                baseQuestionDatas.add(qJudge);
                baseQuestionDatas.add(qAnswer);
                baseQuestionDatas.add(qDropdown);
                baseQuestionDatas.add(qUploadPict);
                baseQuestionDatas.add(qUploadFile);
                baseQuestionDatas.add(qMutipleFill);
                baseQuestionDatas.add(qHorizontalFill);
                baseQuestionDatas.add(qScale);
                baseQuestionDatas.add(qRemark);
                baseQuestionDatas.add(qPage);

                infoQuestionDatas.add(qName);
                infoQuestionDatas.add(qSex);
                infoQuestionDatas.add(qWorkID);
                infoQuestionDatas.add(qDepartment);
                infoQuestionDatas.add(qStudentID);
                infoQuestionDatas.add(qClass);
                infoQuestionDatas.add(qMobile);
                infoQuestionDatas.add(qDate);
            } else {
                baseQuestionDatas.add(qSingleChosen);
                // Satisfaction-scene projects gain the single-choice score type here, lose the
                // goods type below and gain the work-age info type. Other scenes get 14 base and 8
                // info types.
                if (TextUtils.equals(sceneType, SceneType.SCENE_TYPE_SATIS.getServerCode())) {
                    baseQuestionDatas.add(qSingleChoseScore);
                }
                baseQuestionDatas.add(qMultiChosen);
                baseQuestionDatas.add(qFill);
                baseQuestionDatas.add(qScore);
                baseQuestionDatas.add(qUploadPic);
                baseQuestionDatas.add(qUploadFile);
                baseQuestionDatas.add(qDropdown);
                baseQuestionDatas.add(qVote);
                baseQuestionDatas.add(qOrder);
                baseQuestionDatas.add(qScale);
                baseQuestionDatas.add(qNPS);
                if (!TextUtils.equals(sceneType, SceneType.SCENE_TYPE_SATIS.getServerCode())) {
                    baseQuestionDatas.add(qGoods);
                }
                baseQuestionDatas.add(qRemark);
                baseQuestionDatas.add(qPage);

                infoQuestionDatas.add(qName);
                infoQuestionDatas.add(qSex);
                infoQuestionDatas.add(qAge);
                infoQuestionDatas.add(qMobile);
                infoQuestionDatas.add(qEmail);
                infoQuestionDatas.add(qDate);
                infoQuestionDatas.add(qTime);
                infoQuestionDatas.add(qAddress);
                if (TextUtils.equals(sceneType, SceneType.SCENE_TYPE_SATIS.getServerCode())) {
                    infoQuestionDatas.add(qWorkAge);
                }
            }

            // The import types are the same for every scene.
            groupQuestionDatas.add(qTextImport);
            groupQuestionDatas.add(qPhotoImport);

            //基础题型
            divideDataList(baseTypeData, baseQuestionDatas);
            //用户信息
            divideDataList(infoTypeData, infoQuestionDatas);
            //文本识别
            divideDataList(groupTypeData, groupQuestionDatas);
            //显示数据
            initQtypeLinear(baseTypeData, mQ_type_linear);
            initQtypeLinear(infoTypeData, mU_type_linear);
            initQtypeLinear(groupTypeData, mGroup_type_linear);
        }

        /**
         * Pads originDataList in place with placeholder cells that have no type, title or icon, up
         * to a multiple of row_count, then cuts it into rows. For example, 13 exam base types with
         * 4 columns get 3 placeholders, giving 16 cells in 4 rows; an empty list gives no rows.
         */
        private void divideDataList(List<List<GridQuestionType>> cutDataList, List<GridQuestionType> originDataList) {
            // Placeholders needed to fill the last row: 0 when the size already divides evenly,
            // otherwise row_count minus the remainder. For example, 14 items give 4 - 2 = 2.
            int count = originDataList.size() % row_count != 0 ? row_count - originDataList.size() % row_count : 0;
            for (int i = 0; i < count; i++) {
                originDataList.add(new GridQuestionType(null, null, 0, 0));
            }

            List<GridQuestionType> tmpList = null;
            for (int i = 0; i < originDataList.size(); i++) {
                GridQuestionType gridQuestionType = originDataList.get(i);
                // A new row list starts at every multiple of row_count, so tmpList is never null
                // when the first cell is added.
                if (i % row_count == 0) {
                    tmpList = new ArrayList<>();
                }
                tmpList.add(gridQuestionType);

                // A row is stored when its last column is filled or when the list ends. After
                // padding, the list always ends on a full row.
                if (i % row_count == row_count - 1 || i == originDataList.size() - 1) {
                    cutDataList.add(tmpList);
                }
            }
        }

        /**
         * Adds one horizontal LinearLayout per row to parentLinear. Each row holds square cells
         * separated by thin vertical lines, and a thin horizontal line separates the rows. A null
         * dataList leaves the container empty.
         */
        private void initQtypeLinear(List<List<GridQuestionType>> dataList, LinearLayout parentLinear) {
            if (dataList == null) {
                return;
            }

            // Usable width is the display width minus 24 dp and 1.5 dp, split evenly into square
            // cells. With 4 columns, the three 0.5 dp separators between the cells add up to that
            // 1.5 dp.
            int totalWidth = (int) (CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24) - CommonUtils.dip2px(1.5f));
            int width = totalWidth / row_count;

            for (int i = 0; i < dataList.size(); i++) {
                final List<GridQuestionType> data = dataList.get(i);

                LinearLayout itemLinear = new LinearLayout(QuestionTypePickerActivity.this);
                itemLinear.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLp.setMargins(0, 0, 0, 0);
                itemLinear.setLayoutParams(itemLp);

                for (int j = 0; j < data.size(); j++) {
                    final GridQuestionType gridQuestionType = data.get(j);
                    View view = LayoutInflater.from(QuestionTypePickerActivity.this).inflate(R.layout.question_type_grid_item, null);
                    LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
                    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    TextView title_txt = (TextView) view.findViewById(R.id.title_txt);

                    // Placeholder cells carry icon 0 and a null title, so they keep the layout's
                    // defaults and only fill space.
                    if (gridQuestionType.getPicRes() != 0) {
                        imageView.setImageResource(gridQuestionType.getPicRes());
                    }

                    if (!TextUtils.isEmpty(gridQuestionType.getTitle())) {
                        title_txt.setText(gridQuestionType.getTitle());
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                    lp.setMargins(0, 0, 0, 0);
                    view.setLayoutParams(lp);
                    itemLinear.addView(view);

                    // A vertical separator follows each real cell except the last in its row.
                    // Placeholders get none, so a padded row's separators stop at the last real
                    // type.
                    if (j != data.size() - 1 && gridQuestionType.getType() != null) {
                        View sepView = new View(QuestionTypePickerActivity.this);
                        sepView.setLayoutParams(new LinearLayout.LayoutParams((int) CommonUtils.dip2px(0.5f), width));
                        sepView.setBackgroundColor(getResources().getColor(R.color.main_background));
                        itemLinear.addView(sepView);
                    }

                    // Placeholders get no click listener, so tapping an empty cell does nothing.
                    if (gridQuestionType.getType() != null) {
                        parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A page break is refused when one_page_one_question is set; an
                                // error message is shown and the picker stays open.
                                if (gridQuestionType.getType() == GridQuestionType.CreateType.PAGE && one_page_one_question) {
                                    show(getString(R.string.one_page_one_question_err), true, 2000L);
                                    return;
                                }
                                // The cell is switched to its selected icon, colour and background
                                // before the result is set and the activity finishes, so the
                                // choice shows during the exit animation.
                                imageView.setImageResource(gridQuestionType.getSelectPicRes());
                                title_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                                parent.setBackgroundColor(getResources().getColor(R.color.lightBg));
                                Intent intent = new Intent();
                                // The caller reads the chosen type from the "data" extra; putExtra
                                // accepts the object only because GridQuestionType is Serializable
                                // or Parcelable.
                                intent.putExtra("data", gridQuestionType);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                }

                if (i != 0) {
                    View sepView = new View(QuestionTypePickerActivity.this);
                    sepView.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int) CommonUtils.dip2px(0.5f)));
                    sepView.setBackgroundColor(getResources().getColor(R.color.main_background));
                    parentLinear.addView(sepView);
                }

                parentLinear.addView(itemLinear);
            }
        }
    }

    /**
     * Serves the category fragments built in getCategory. getPageTitle indexes mTitles with the
     * same position, so the two collections must have the same length; getCategory fills them in
     * the same loop.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can change views directly. CHOOSE
     * toggles a question in or out of the selection, and SHOW_DETAIL opens the option dialog.
     * Events without a question are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkEvent(QuestionSelectMessageEvent messageEvent) {
        if (messageEvent.getData() != null) {
            QLibReponseData.Question question = messageEvent.getData();
            switch (messageEvent.getOperationType()) {
                case CHOOSE:

                    boolean isExit = false;

                    // Deselecting clears the question's own flag and removes the selected entry
                    // with the same id, because the event may carry a different object than the
                    // one stored.
                    if (question.isSelected()) {
                        question.setSelected(false);

                        for (QLibReponseData.Question selected : selectedQuestions) {
                            if (selected.getId().equals(question.getId())) {
                                // Leaving the loop right after remove keeps the for-each iterator
                                // from being advanced over a changed list, which would throw
                                // ConcurrentModificationException.
                                selectedQuestions.remove(selected);
                                break;
                            }
                        }
                    } else {

                        if (!isExit) {
                            // At ten selections a new pick is refused. It returns before any
                            // refresh, so the question's flag stays false and the views stay as
                            // they were.
                            if (selectedQuestions.size() == 10) {
                                show(getString(R.string.qlib_add_max), true);
                                return;
                            }

                            question.setSelected(true);

                            // A question whose id is already in the list is marked selected but
                            // not added a second time, so the count stays correct.
                            for (QLibReponseData.Question question1 : selectedQuestions) {
                                if (question.getId().equals(question1.getId())) {
                                    isExit = true;
                                    break;
                                }
                            }

                            if (!isExit) {
                                selectedQuestions.add(question);
                            }
                        }
                    }

                    // After a change, the button labels, the search results and every category
                    // fragment that implements RefreshAble all re-mark their rows from
                    // selectedQuestions.
                    refreshAddTxtState();
                    qLibModule.refreshChecked();

                    if (mFragments != null) {
                        for (Fragment fragment : mFragments) {
                            if (fragment instanceof RefreshAble) {
                                ((RefreshAble) fragment).refreshChecked();
                            }
                        }
                    }

                    break;
                case SHOW_DETAIL:
                    showDetailDialog(question);
                    break;
            }
        }
    }

    /**
     * Sends the JSON question list to the server for the given project and page while the saving
     * message shows. On success it tells the question list to reload through EventBus and closes.
     * Three limit errors get an explanatory dialog, and other errors go to the default handling in
     * Response.
     */
    protected void createNewQuestions(String projectId, String pageId, String questionList) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        show(getString(R.string.saving), false);

        Api.createQuestions(projectId, pageId, questionList).execute(new Response<GetQuestionDetailResponseData>(GetQuestionDetailResponseData.class) {
            @Override
            public void onSucceed(GetQuestionDetailResponseData data) {
                hideProgress();
                // The ADD event is posted before finish, so subscribers of
                // QuestionListMessageEvent learn of the new questions while this screen closes.
                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.ADD));
                finish();
            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                // Only project-count, question-count and option-count limits are explained here.
                // Each one picks one of two messages depending on the cached package flag.
                if (error == AppError.PROJECT_COUNT_LIMITED || error == AppError.QUESTION_COUNT_MAX || error == AppError.TP_TOO_MANY_OPTION) {
                    String notice = "";
                    // The package flag is read from the local cache and is false when nothing is
                    // cached.
                    Boolean packageStatus = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);

                    switch (error) {
                        case PROJECT_COUNT_LIMITED:
                            notice = packageStatus ? getResources().getString(R.string.limit_project_ultimate) : getResources().getString(R.string.limit_project_normal);
                            break;
                        case QUESTION_COUNT_MAX:
                            notice = packageStatus ? getResources().getString(R.string.limit_question_ultimate)
                                    : getResources().getString(R.string.limit_question_normal);
                            break;
                        case TP_TOO_MANY_OPTION:
                            notice = packageStatus ? getResources().getString(R.string.limit_option_ultimate)
                                    : getResources().getString(R.string.limit_option_normal);
                            break;
                    }

                    final IosAlertDialog dialog = new IosAlertDialog(QuestionTypePickerActivity.this).builder()
                            .setTitle(notice);
                    dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    // Every other error falls back to the default error handling in Response.
                    super.onError(error);
                }
            }
        });
    }

    /**
     * Owns the search overlay: the history tags, the result list, pull-to-refresh and the fade
     * animations. It also loads the bank categories. As a RefreshAble, it re-marks search results
     * from the shared selection.
     */
    private class QLibModule implements RefreshAble {
        /**
         * Results of the latest successful search. It is null before any search and after
         * resetSearch, and refreshChecked does nothing while it is null.
         */
        private List<QLibReponseData.Question> questions;
        private LibSearchResultListAdapter searchResultListAdapter;

        /**
         * True for searches started by typing, false for searches from the keyboard search key or
         * a history tag. Only the false case hides the keyboard, shows progress and shows the
         * empty view for a blank query.
         */
        private boolean isAutoSearch;

        public QLibModule() {
            searchResultListAdapter = new LibSearchResultListAdapter();
            mSearch_result_list.setAdapter(searchResultListAdapter);

            // The keyboard's search key stores a non-empty query as a history tag and runs an
            // explicit search. A blank query returns false, so the key gets its default handling.
            mSearch_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String content = mSearch_edt.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            searchHistoryPreference.addTag(content);
                            refreshRecent();
                            isAutoSearch = false;
                            searchResultListAdapter.setData(null, "");
                            search();
                            MobclickAgent.onEvent(QuestionTypePickerActivity.this, "add_question_search_view");
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Pull-down is allowed only when the result list is scrolled to its top. A pull
            // repeats search() with the current text and the current isAutoSearch value.
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mSearch_result_list, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    search();
                }
            });
        }

        /**
         * Prepares the overlay for a fresh search: it shows the overlay with a fade-in, clears the
         * query and old results, and rebuilds the history tags. After 200 ms it focuses the field
         * and opens the keyboard.
         */
        private void resetSearch() {
            q_search_view.setVisibility(View.VISIBLE);
            refreshRecent();
            performEnterAnimation();
            // The text is cleared while any watcher attached by an earlier opening is still in
            // place, so that watcher shows the history and hides the results.
            mSearch_edt.setText("");
            // Removing the watcher before adding it keeps exactly one registration however many
            // times the overlay is opened, so each edit triggers one search.
            mSearch_edt.removeTextChangedListener(textWatcher);
            mSearch_edt.addTextChangedListener(textWatcher);
            questions = null;
            searchResultListAdapter.setData(null, "");
            mResult_linear.setVisibility(View.GONE);

            // The focus and keyboard request is posted on a new Handler for the current thread's
            // looper. It runs 200 ms later, after the overlay has been made visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearch_edt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSearch_edt, 0);
                }
            }, 200);
        }

        /**
         * Starts the overlay fully transparent and fades it in over 300 ms. The overlay is already
         * VISIBLE when this is called.
         */
        private void performEnterAnimation() {
            q_search_view.setAlpha(0f);
            ValueAnimator va = alphaAnimator(0f, 1f);
            va.setDuration(300);
            va.start();
        }

        /**
         * Fades the overlay out over 300 ms and sets it to GONE only when the animation ends.
         * Until then it still counts as visible for onBackPressed.
         */
        private void performExitAnimation() {
            ValueAnimator va = alphaAnimator(1f, 0f);
            va.setDuration(300);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    q_search_view.setVisibility(View.GONE);
                }
            });
            va.start();
        }

        /**
         * Builds an animator that writes each animated value straight into the overlay's alpha;
         * callers set the duration and start it.
         */
        private ValueAnimator alphaAnimator(float fromAlpha, float toAlpha) {
            ValueAnimator animator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    q_search_view.setAlpha(alpha);
                }
            });
            return animator;
        }

        /**
         * Rebuilds the recent-search tags from the stored history, or hides the section when the
         * history is null or empty. In that case the old tag views stay in the layout but are not
         * shown.
         */
        private void refreshRecent() {
            List<String> list = searchHistoryPreference.getSearchHistory();

            if (list != null && list.size() != 0) {
                mRecent_tag_layout.removeAllViews();
                mRecent_linear.setVisibility(View.VISIBLE);

                for (String str : list) {
                    TextView textView = createTagTextView(str);
                    mRecent_tag_layout.addView(textView);
                }

            } else {
                mRecent_linear.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a one-line tag chip that cuts long text off at the end with an ellipsis. Tapping
         * it searches for its text.
         */
        private TextView createTagTextView(String tag) {
            TextView textView = new TextView(QuestionTypePickerActivity.this);
            textView.setBackground(getResources().getDrawable(R.drawable.xml_search_edt_bg));
            textView.setGravity(Gravity.CENTER);
            textView.setText(tag);
            textView.setTextColor(getResources().getColor(R.color.colorTextDark61));
            textView.setTextSize(13);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp, so the gap between chips changes with screen
            // density; setTextSize above uses sp.
            lp.setMargins(12, 12, 12, 12);
            textView.setLayoutParams(lp);

            // Tapping a tag records it again, puts its text in the field with the cursor at the
            // end, and runs an explicit search. The setText call also fires the attached watcher,
            // which starts a typed search before the explicit one.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = textView.getText().toString();
                    searchHistoryPreference.addTag(text);
                    refreshRecent();
                    mSearch_edt.setText(text);
                    mSearch_edt.setSelection(text.length());
                    isAutoSearch = false;
                    search();
                }
            });

            return textView;
        }

        /**
         * Clears the list and runs a bank search for the query with all spaces removed. A blank
         * query ends early, and the empty view appears only when the search was explicit. Results
         * show only when the response status code is 1, after their selection flags are synced.
         */
        private void search() {
            searchResultListAdapter.setData(null, "");

            if (!isAutoSearch) {
                hideSoftInput();
            }

            // Inner spaces are removed as well as outer ones, so " net work " is sent as
            // "network", and a query of only spaces counts as blank.
            String name = mSearch_edt.getText().toString().trim().replace(" ", "");

            mHistory_linear.setVisibility(View.GONE);

            // A blank query sends no request. A typed search hides the empty view and clears the
            // result count, while an explicit one shows the empty view.
            if (TextUtils.isEmpty(name)) {
                if (isAutoSearch) {
                    mEmpty_layout.setVisibility(View.GONE);
                    mReference_txt.setText("");
                } else {
                    mEmpty_layout.setVisibility(View.VISIBLE);
                }
                return;
            }

            if (!isAutoSearch) {
                showProgress();
            }

            Api.searchLib(name).execute(new Response<QLibReponseData>(QLibReponseData.class) {
                @Override
                public void onSucceed(QLibReponseData data) {
                    hideProgress();
                    mPtrFrameLayout.refreshComplete();
                    mResult_linear.setVisibility(View.VISIBLE);

                    // With any other status code, the result area is shown but the list stays
                    // cleared and the count text is left unchanged.
                    if (data.getStatusCode() == 1) {
                        questions = data.getData().getQuestions();
                        if (questions == null) {
                            questions = new ArrayList<>();
                        }

                        if (questions == null || questions.size() == 0) {
                            line.setVisibility(View.INVISIBLE);
                        } else {
                            line.setVisibility(View.VISIBLE);
                        }

                        // Highlights the first place the count appears in the formatted result
                        // text. For example, 12 results colour the characters "12" found by
                        // indexOf in that text.
                        String size = questions.size() + "";
                        String text = String.format(getString(R.string.qlib_search_result), size);
                        int index = text.indexOf(size);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), index, index + size.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        mReference_txt.setText(style);

                        if (questions.size() == 0) {
                            mEmpty_layout.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty_layout.setVisibility(View.GONE);
                            // Selection flags are set before the adapter receives the list, so
                            // rows already chosen elsewhere appear checked from the start.
                            refreshChecked();
                            searchResultListAdapter.setData(questions, name);
                        }
                    }
                }

                @Override
                public void onError(AppError error) {
                    // On failure, the progress indicator and the pull-to-refresh header are both
                    // ended before the default error handling runs.
                    hideProgress();
                    mPtrFrameLayout.refreshComplete();
                    mResult_linear.setVisibility(View.VISIBLE);
                    super.onError(error);
                }
            });
        }

        /**
         * Watches the search field. Clearing it brings back the history and hides the results; any
         * other edit marks the search as typed and searches right away, with no delay between
         * keystrokes.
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
                if (TextUtils.isEmpty(s.toString())) {
                    mClear_img.setVisibility(View.INVISIBLE);
                    mHistory_linear.setVisibility(View.VISIBLE);
                    mResult_linear.setVisibility(View.GONE);
                } else {
                    isAutoSearch = true;
                    mClear_img.setVisibility(View.VISIBLE);
                    search();
                }
            }
        };


        /**
         * Fetches the bank categories and builds the parallel title and id arrays, categoryMap and
         * one fragment per category in the same order. It then attaches them to the pager and tab
         * strip. A null category list changes nothing, so mTitles stays null and the store tab
         * will call again.
         */
        private void getCategory() {
            showProgress();
            Api.getLibCategory().execute(new Response<LibCategoryResponseData>(LibCategoryResponseData.class) {
                @Override
                public void onSucceed(LibCategoryResponseData data) {
                    hideProgress();

                    if (data.getData().getCategories() != null) {
                        mTitles = new String[data.getData().getCategories().size()];
                        mCategoryIds = new String[data.getData().getCategories().size()];
                        categoryMap = new HashMap<>();

                        for (int i = 0; i < data.getData().getCategories().size(); i++) {
                            mTitles[i] = data.getData().getCategories().get(i).getName();
                            mCategoryIds[i] = data.getData().getCategories().get(i).getId();
                            categoryMap.put(mCategoryIds[i], mTitles[i]);
                        }

                        for (int i = 0; i < mTitles.length; i++) {
                            mFragments.add(QLibListFragment.getInstance(mCategoryIds[i]));
                        }

                        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                        mVp.setAdapter(mAdapter);
                        // The offscreen limit equals the category count, so the pager keeps every
                        // category page alive instead of recreating pages when swiping.
                        mVp.setOffscreenPageLimit(data.getData().getCategories().size());

                        mTab_layout.setTabSpacingDp(5);
                        mTab_layout.setBgId(R.drawable.xml_store_btn_background_blue, R.drawable.xml_store_btn_background_grey);
                        // The tab strip gets the same titles as the adapter, so tab i and page i
                        // show the same category.
                        mTab_layout.setViewPager(mVp, mTitles);
                    }
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);
                    hideProgress();
                }
            });
        }

        /**
         * Sets each search result's selected flag by looking up its id in selectedQuestions, with
         * a nested loop over both lists, then redraws the list. Both ids are logged for each
         * comparison.
         */
        @Override
        public void refreshChecked() {
            if (questions != null && selectedQuestions != null) {
                List<QLibReponseData.Question> originalData = questions;
                List<QLibReponseData.Question> selectedData = selectedQuestions;

                for (QLibReponseData.Question question : originalData) {
                    String questionID = question.getId();
                    LogUtil.e("originData", questionID);

                    boolean select = false;

                    for (QLibReponseData.Question question1 : selectedData) {
                        LogUtil.e("selectedData", question1.getId());
                        if (question1.getId().equals(questionID)) {
                            select = true;
                            break;
                        }
                    }

                    if (select) {
                        question.setSelected(true);
                    } else {
                        question.setSelected(false);
                    }
                }

                searchResultListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows a dialog with a question's title and option list. Questions whose type is 6 get no
     * dialog.
     */
    private void showDetailDialog(QLibReponseData.Question question) {
        if (question.getQuestion_type() == 6) {
            return;
        }

        Dialog dialog = new Dialog(QuestionTypePickerActivity.this, R.style.AlertDialogStyle);

        View detailView = LayoutInflater.from(this).inflate(R.layout.dialog_qlib_detail_layout, null);
        ListView listView = (ListView) detailView.findViewById(R.id.list);
        ImageView close = (ImageView) detailView.findViewById(R.id.close_img);
        TextView title = (TextView) detailView.findViewById(R.id.title_txt);

        title.setText(question.getTitle());

        QlibDetailAdapter adapter = new QlibDetailAdapter();
        listView.setAdapter(adapter);
        adapter.setData(question.getOption_list());
        close.setOnClickListener(v -> dialog.dismiss());

        int width = CommonUtils.getDisplayWidth();
        CommonUtils.getDisplayHeight();
        // The dialog size comes from the display width alone: 80% wide and 96% tall. For example,
        // a width of 1080 gives 864 by 1036 px after the int casts.
        dialog.setContentView(detailView, new ViewGroup.LayoutParams((int) (0.8 * width), (int) (0.96 * width)));
        dialog.show();
    }

    /**
     * Returns the activity's own selection list, not a copy, so later selection changes are
     * visible through it and changes made through it affect the activity.
     */
    public List<QLibReponseData.Question> getSelectList() {
        return selectedQuestions;
    }
}
