/*
 * Loads one survey project and its answer settings from the server, shows each setting as a switch
 * or as an already-set/not-set label, and saves the user's changes back. onCreate reads the
 * project id and calls getProjectDetail. That method works out the scene type, flattens and
 * numbers the questions, picks which setting groups are visible, creates a fresh ProjectSetting
 * and calls getSetting. getSetting fills that shared setting object through
 * convertSettingResponse, refreshes every view and only then attaches the listeners. Switch
 * toggles, results from sub-screens and EventBus events change setting and send it with one of the
 * two updateSetting overloads. A successful save calls getSetting again, so the screen always ends
 * up showing the server's stored values.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectSetting;
import com.minotor.wenjuanwrap.models.ProjectSettingMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectSettingPayMessageEvent;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.models.WxMessageAlertMode;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectSettingResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.AnswerCountLimitActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.AnswerNumSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.DisruptQuestionOrderSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.HideNumActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.MessageAlertActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.NoOperationSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.PasswordSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.ProjectBonusListActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.RandomQuestionOrderSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.RankListSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.ScoreListSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.SwitchScreenSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.TestRandomQuestionOrderSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.TestTimeSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.TimeSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.VoteSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.WxBonusSetActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the project id in the "projectionId" intent extra. Every server request and every
 * sub-screen launch uses that id.
 */
public class ProjectSettingActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. Each onActivityResult branch matches one of these
     * values, so any new code must be unique within this list.
     */
    public static final int PASSWORD_REQUEST = 1000;  //设置问卷密码
    public static final int PERIOD_REQUEST = 1001;  //设置问卷填写时间段
    public static final int ANSWER_NUM_REQUEST = 1002;  //设置问卷数据上限
    public static final int TEST_TIME_REQUEST = 1004;   //限制考试总时间
    public static final int RANDOM_REQUEST = 1005;   //随机抽题
    public static final int DISTURB_REQUEST = 1006;   //随机打乱题目
    public static final int ANSWER_COUNT_LIMIT = 1007;  //答题次数限制
    public static final int SHOW_NUM_REQUEST = 1008;  //是否隐藏题目序号
    public static final int NO_OPERATION_REQUEST = 1009;  //长时间未操作强制交卷
    public static final int SCORE_LIST_REQUEST = 1010;   //答题结束显示成绩单
    public static final int RANK_REQUEST = 1011;        //测验项目排名
    public static final int LEAVE_SCREEN_REQUEST = 1012;     //切屏交卷
    public static final int VOTE_SET = 1013;      //投票题及结果设置
    public static final int MESSAGE_ALERT_REQUEST = 1014;      //消息提醒

    /**
     * Project id from the launching intent. It is sent with every load and save request and passed
     * on to the sub-screens.
     */
    private String pid;
    /**
     * Project detail from the last successful getProjectDetail. The one-page-one-question toggle
     * reads its page id list. Parameters named data in convertSettingResponse and onActivityResult
     * hide this field inside those methods.
     */
    private ProjectResponseData.Data data;
    /**
     * Server code of the project's scene. It is assigned only while still null, so later detail
     * loads keep the first value. It stays null when p_type is not 2 and scene_type matches none
     * of the four known strings.
     */
    private String sceneType;
    /**
     * Every question of every page, in page order. It is handed to the hide-number screen through
     * MyProjectEditDepository, and the SHOW_NUM_REQUEST branch edits these same objects in place.
     */
    private ArrayList<ProjectResponseData.Question_list> questions;

    /**
     * Switches whose toggles go through onStateChangedListener. Their ids are the cases of
     * toggleToOn and toggleToOff.
     */
    private CustomSwitchView mWx_once_sw;
    private CustomSwitchView mWx_way_sw;
    private CustomSwitchView mWx_record_sw;
    private CustomSwitchView mAllow_result_sw;
    private CustomSwitchView test_answer_check_sw;
    private CustomSwitchView one_page_one_question_sw;
    private CustomSwitchView wx_share_forbid_sw;
    private CustomSwitchView copy_limit_check_sw;

    /**
     * Rows that open a sub-screen through onClickListener, and the section containers whose
     * visibility depends on the scene type.
     */
    private LinearLayout mAnswer_psw_layout;
    private LinearLayout mAnswer_period_layout;
    private LinearLayout mAnswer_num_layout;
    private LinearLayout mShow_result_linear;
    private LinearLayout mAnswer_count_limit_layout;
    private LinearLayout time_limit_layout;
    private LinearLayout test_setting_group;
    private LinearLayout random_q_layout;
    private LinearLayout random_disturb_layout;
    private LinearLayout wx_bonus_layout;
    private LinearLayout cheating_setting_group;
    private LinearLayout no_operation_limit_layout;
    private LinearLayout test_random_q_layout;
    private LinearLayout score_list_layout;
    private LinearLayout rank_list_layout;
    private CustomSwitchView test_mode_check_sw;
    private LinearLayout test_mode_layout;
    private LinearLayout switch_screen_limit_layout;
    private LinearLayout vote_layout;
    private TextView vote_new;

    /**
     * Labels that show only the already_set or not_set string for their setting. getSetting and
     * onActivityResult rewrite them.
     */
    private TextView mAnswer_psw_txt;
    private TextView mAnswer_period_txt;
    private TextView mAnswer_num_txt;
    private TextView answer_once_txt;
    private TextView mHide_number_txt;
    private TextView test_time_txt;
    private TextView test_setting_title;
    private TextView random_q_txt;
    private TextView random_disturb_txt;
    private TextView wx_bonus_txt;
    private TextView cheating_setting_title;
    private TextView no_operation_txt;
    private TextView test_random_q_txt;
    private View random_q_line;
    private View vote_line;
    private View vote_rank_line;
    private TextView score_list_txt;
    private TextView rank_list_txt;
    private ScrollView mScrollview;

    /**
     * True only for the exam scene. It shows the exam and anti-cheating groups, picks the exam
     * variant of the random-question screen, and is passed as "wj_data" to the bonus screens.
     */
    private boolean showTestSetting;
    /**
     * Working copy of the project settings, shared by every handler and sent whole by the full
     * updateSetting. It is null until getProjectDetail succeeds, and it is replaced by a new
     * instance on each detail load.
     */
    private ProjectSetting setting;
    /**
     * Becomes true after the first settings load with status code 1 and is never reset. Until then
     * getSetting leaves all listeners detached, even after an error.
     */
    private boolean settingLoaded;
    private TextView switch_screen_txt;
    private LinearLayout vote_rank_layout;
    private TextView vote_layout_text;
    private CustomSwitchView vote_rank_sw;
    /**
     * Set to true when any question has a vote display type. The vote row refuses to open its
     * screen while this is false. Nothing in this class sets it back to false.
     */
    private boolean hasVoteQ=false;
    private RelativeLayout message_alert_layout;
    private TextView message_alert_txt;
    private TextView message_alert_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view setup must come before getProjectDetail, because the request callbacks write to
        // the views found by bindViews.
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. checkEvent and payComplete receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        pid = getIntent().getStringExtra("projectionId");
        addContentLayout(R.layout.activity_project_setting);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.project_setting_title));
        bindViews();
        getProjectDetail(pid);
    }

    /**
     * Looks up every view used by this screen. It must run after addContentLayout has inflated the
     * layout, and it attaches no listeners, which keeps the controls inert until settings load.
     */
    private void bindViews() {
        mWx_once_sw = (CustomSwitchView) this.findViewById(R.id.wx_once_sw);
        mWx_way_sw = (CustomSwitchView) this.findViewById(R.id.wx_way_sw);
        mWx_record_sw = (CustomSwitchView) this.findViewById(R.id.wx_record_sw);
        answer_once_txt = (TextView) this.findViewById(R.id.answer_once_txt);
        mAnswer_psw_layout = (LinearLayout) this.findViewById(R.id.answer_psw_layout);
        mAnswer_psw_txt = (TextView) this.findViewById(R.id.answer_psw_txt);
        mAnswer_period_layout = (LinearLayout) this.findViewById(R.id.answer_period_layout);
        mAnswer_period_txt = (TextView) this.findViewById(R.id.answer_period_txt);
        mAnswer_num_layout = (LinearLayout) this.findViewById(R.id.answer_num_layout);
        mAnswer_num_txt = (TextView) this.findViewById(R.id.answer_num_txt);
        mHide_number_txt = (TextView) this.findViewById(R.id.hide_number_txt);
        mAllow_result_sw = (CustomSwitchView) this.findViewById(R.id.allow_result_sw);
        mScrollview = (ScrollView) this.findViewById(R.id.scrollview);
        mShow_result_linear = (LinearLayout) this.findViewById(R.id.show_result_linear);
        mAnswer_count_limit_layout = (LinearLayout) this.findViewById(R.id.answer_count_limit_layout);
        time_limit_layout = (LinearLayout) this.findViewById(R.id.time_limit_layout);
        test_answer_check_sw = (CustomSwitchView) this.findViewById(R.id.test_answer_check_sw);
        test_time_txt = (TextView) this.findViewById(R.id.test_time_txt);
        test_setting_title = (TextView) this.findViewById(R.id.test_setting_title);
        test_setting_group = (LinearLayout) this.findViewById(R.id.test_setting_group);
        random_q_layout = (LinearLayout) this.findViewById(R.id.random_q_layout);
        random_q_txt = (TextView) this.findViewById(R.id.random_q_txt);
        random_disturb_layout = (LinearLayout) this.findViewById(R.id.random_disturb_layout);
        random_disturb_txt = (TextView) this.findViewById(R.id.random_disturb_txt);
        one_page_one_question_sw = (CustomSwitchView) this.findViewById(R.id.one_page_one_question_sw);
        wx_bonus_layout = (LinearLayout) this.findViewById(R.id.wx_bonus_layout);
        wx_bonus_txt = (TextView) this.findViewById(R.id.wx_bonus_txt);
        wx_share_forbid_sw = (CustomSwitchView) this.findViewById(R.id.wx_share_forbid_sw);
        cheating_setting_title = (TextView) this.findViewById(R.id.cheating_setting_title);
        cheating_setting_group = (LinearLayout) this.findViewById(R.id.cheating_setting_group);
        copy_limit_check_sw = (CustomSwitchView) this.findViewById(R.id.copy_limit_check_sw);
        no_operation_limit_layout = (LinearLayout) this.findViewById(R.id.no_operation_limit_layout);
        no_operation_txt = (TextView) this.findViewById(R.id.no_operation_txt);
        test_random_q_layout = (LinearLayout) this.findViewById(R.id.test_random_q_layout);
        test_random_q_txt = (TextView) this.findViewById(R.id.test_random_q_txt);
        random_q_line = this.findViewById(R.id.random_q_line);
        score_list_txt = (TextView) this.findViewById(R.id.score_list_txt);
        score_list_layout = (LinearLayout) this.findViewById(R.id.score_list_layout);
        rank_list_txt = (TextView) this.findViewById(R.id.rank_list_txt);
        rank_list_layout = (LinearLayout) this.findViewById(R.id.rank_list_layout);
        test_mode_check_sw = this.findViewById(R.id.test_mode_check_sw);
        test_mode_layout = (LinearLayout) this.findViewById(R.id.test_mode_layout);
        switch_screen_txt = (TextView) this.findViewById(R.id.switch_screen_txt);
        switch_screen_limit_layout = (LinearLayout) this.findViewById(R.id.switch_screen_limit_layout);
        vote_layout = (LinearLayout) this.findViewById(R.id.vote_layout);
        vote_rank_layout = (LinearLayout) this.findViewById(R.id.vote_rank_layout);
        vote_new = (TextView) this.findViewById(R.id.vote_new);
        vote_layout_text = (TextView) findViewById(R.id.vote_layout_text);
        vote_rank_sw = (CustomSwitchView) this.findViewById(R.id.vote_rank_sw);
        vote_line=this.findViewById(R.id.vote_line);
        vote_rank_line=this.findViewById(R.id.vote_rank_line);
        message_alert_layout = this.findViewById(R.id.message_alert_layout);
        message_alert_txt = this.findViewById(R.id.message_alert_txt);
        message_alert_tip = this.findViewById(R.id.messageAlertTip);
    }

    private void getProjectDetail(String pid) {
        // The progress indicator is hidden in both callbacks. Only the detail load shows it;
        // settings reloads run without it.
        showProgress();
        Api.editProject(Caches.getString(CacheKey.USER_ID), pid).execute(new Response<ProjectResponseData>(ProjectResponseData.class) {
            @Override
            public void onSucceed(ProjectResponseData response) {
                hideProgress();
                // A project status of -1 or -2 stops the screen. It shows the edit_err_delete
                // message, refreshes the project list and, after 1300 ms, returns to the home
                // activity list. setting is never created on this path, so the listeners stay
                // detached.
                if (response.getData().getStatus() == -1 || response.getData().getStatus() == -2) {
                    show(getString(R.string.edit_err_delete), true);
                    AppManager.refreshMyProjectList();
                    // The 1300 ms delay keeps this screen and its message up for a moment before
                    // navigating home.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            AppManager.goHomeActivityList(ProjectSettingActivity.this);
                        }
                    }, 1300);
                } else {
                    data = response.getData();
                    // Derives the scene only on the first load. p_type 2 means exam whatever
                    // scene_type says. Otherwise "brand" maps to default, "satis" to satis,
                    // "apply" to form 2 and "vote_scene" to vote. For example, p_type 1 with
                    // scene_type "apply" gives the FORM_2 server code.
                    if (sceneType == null) {
                        if (data.getP_type() == 2) {
                            sceneType = SceneType.SCENE_TYPE_EXAM.getServerCode();
                        } else {
                            if ("brand".equals(data.getScene_type())) {
                                sceneType = SceneType.SCENE_TYPE_DEFAULT.getServerCode();
                            } else if ("satis".equals(data.getScene_type())) {
                                sceneType = SceneType.SCENE_TYPE_SATIS.getServerCode();
                            } else if ("apply".equals(data.getScene_type())) {
                                sceneType = SceneType.SCENE_TYPE_FORM_2.getServerCode();
                            } else if ("vote_scene".equals(data.getScene_type())) {
                                sceneType = SceneType.SCENE_TYPE_VOTE.getServerCode();
                            }
                        }
                    }

                    // Scans every question on every page for one of the four vote display types. A
                    // single match is enough to set hasVoteQ. Questions with an empty disp_type
                    // are skipped.
                    for (ProjectResponseData.Questionpage_list node:data.getQuestionpage_list()) {
                        for (ProjectResponseData.Question_list kt :node.getQuestion_list()) {
                            String label= kt.getCustom_attr_data().getDisp_type();
                            if (!TextUtils.isEmpty(label)) {
                                if (label.equals("singlevote") || label.equals("multiplevote") ||
                                        label.equals("imagevote_single") || label.equals("imagevote_multiple")) {
                                    hasVoteQ=true;
                                }
                            }
                        }
                    }

                    // The "new" badge on the vote row appears only for vote scenes whose custom
                    // attributes have vote_has_new_label equal to 1. Every other case hides it.
                    if (SceneType.SCENE_TYPE_VOTE.getServerCode().equals(sceneType)) {
                        if (1 == response.getData().getCustom_attr().getVote_has_new_label()) {
                            vote_new.setVisibility(View.VISIBLE);
                        } else {
                            vote_new.setVisibility(View.GONE);
                        }
                    } else {
                        vote_new.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(response.getData().getCustom_attr().getOne_page_one_question())) {
                        if (response.getData().getCustom_attr().getOne_page_one_question().equals("1")) {
                        }
                    }

                    // Flattens the pages into questions. Each question takes its id from
                    // question_id_list at the same index, so the two lists of a page must be
                    // parallel. Numbering runs across pages and counts only questions with a
                    // non-empty cid and show_seq "on". For example, page one with A(on) and B(off)
                    // and page two with C(on) gives A "1" and C "2", while B gets no number.
                    questions = new ArrayList<>();
                    int seqNum = 0;
                    for (int i = 0; i < response.getData().getQuestionpage_list().size(); i++) {
                        ProjectResponseData.Questionpage_list page = response.getData().getQuestionpage_list().get(i);
                        for (int j = 0; j < page.getQuestion_list().size(); j++) {
                            ProjectResponseData.Question_list q = page.getQuestion_list().get(j);
                            q.setQuestion_id(page.getQuestion_id_list().get(j));
                            if (!TextUtils.isEmpty(q.getCid()) && "on".equals(q.getCustom_attr_data().getShow_seq())) {
                                seqNum++;
                                q.setApp_seq_num(seqNum + "");
                            }
                        }
                        questions.addAll(page.getQuestion_list());
                    }

                    // The vote scene hides the results section. The exam scene hides it too and
                    // shows the exam and anti-cheating groups. Every other scene, including a null
                    // sceneType, shows the results section.
                    showTestSetting = false;
                    boolean showResult = true;
                    if (SceneType.SCENE_TYPE_VOTE.getServerCode().equals(sceneType)) {
                        showResult = false;
                    } else {
                        if (SceneType.SCENE_TYPE_EXAM.getServerCode().equals(sceneType)) {
                            showResult = false;
                            showTestSetting = true;
                        }
                    }
                    if (showResult) {
                        mShow_result_linear.setVisibility(View.VISIBLE);
                    } else {
                        mShow_result_linear.setVisibility(View.GONE);
                    }

                    // In the exam layout the plain random-question row and its divider are hidden.
                    // The exam group holds its own random row, which opens the same RANDOM_REQUEST
                    // flow.
                    if (showTestSetting) {
                        test_setting_title.setVisibility(View.VISIBLE);
                        test_setting_group.setVisibility(View.VISIBLE);
                        cheating_setting_title.setVisibility(View.VISIBLE);
                        cheating_setting_group.setVisibility(View.VISIBLE);
                        random_q_layout.setVisibility(View.GONE);
                        random_q_line.setVisibility(View.GONE);
                    } else {
                        test_setting_title.setVisibility(View.GONE);
                        test_setting_group.setVisibility(View.GONE);
                        cheating_setting_title.setVisibility(View.GONE);
                        cheating_setting_group.setVisibility(View.GONE);
                        random_q_layout.setVisibility(View.VISIBLE);
                        random_q_line.setVisibility(View.VISIBLE);
                    }
                    // A fresh object is needed because convertSettingResponse copies the vote
                    // fields only for vote scenes. Any other scene keeps ProjectSetting's defaults
                    // for those fields.
                    setting = new ProjectSetting();
                    getSetting();
                }
            }

            @Override
            public void onError(AppError error) {
                // On failure setting stays null and getSetting is never called, so no listener is
                // attached and the screen stays read-only.
                hideProgress();
                super.onError(error);
            }
        });
    }

    /**
     * Both branches must list the same views. A view added only to the attach branch would stay
     * active while getSetting refills the screen. A view added only to the detach branch would
     * never respond. All switches share one state listener and all rows share one click listener,
     * and both dispatch on the view id.
     */
    private void setupListeners(boolean isSetup) {
        if (isSetup) {
            mWx_once_sw.setOnStateChangedListener(onStateChangedListener);
            mWx_way_sw.setOnStateChangedListener(onStateChangedListener);
            mWx_record_sw.setOnStateChangedListener(onStateChangedListener);
            mHide_number_txt.setOnClickListener(onClickListener);
            mAllow_result_sw.setOnStateChangedListener(onStateChangedListener);
            mAnswer_psw_layout.setOnClickListener(onClickListener);
            mAnswer_period_layout.setOnClickListener(onClickListener);
            mAnswer_num_layout.setOnClickListener(onClickListener);
            mAnswer_count_limit_layout.setOnClickListener(onClickListener);
            time_limit_layout.setOnClickListener(onClickListener);
            test_answer_check_sw.setOnStateChangedListener(onStateChangedListener);
            random_q_layout.setOnClickListener(onClickListener);
            random_disturb_layout.setOnClickListener(onClickListener);
            one_page_one_question_sw.setOnStateChangedListener(onStateChangedListener);
            wx_bonus_layout.setOnClickListener(onClickListener);
            wx_share_forbid_sw.setOnStateChangedListener(onStateChangedListener);
            copy_limit_check_sw.setOnStateChangedListener(onStateChangedListener);
            no_operation_limit_layout.setOnClickListener(onClickListener);
            test_random_q_layout.setOnClickListener(onClickListener);
            score_list_layout.setOnClickListener(onClickListener);
            rank_list_layout.setOnClickListener(onClickListener);
            test_mode_check_sw.setOnStateChangedListener(onStateChangedListener);
            switch_screen_limit_layout.setOnClickListener(onClickListener);
            vote_rank_sw.setOnStateChangedListener(onStateChangedListener);
            vote_layout.setOnClickListener(onClickListener);
            message_alert_layout.setOnClickListener(onClickListener);
        } else {
            mWx_once_sw.setOnStateChangedListener(null);
            mWx_way_sw.setOnStateChangedListener(null);
            mWx_record_sw.setOnStateChangedListener(null);
            mHide_number_txt.setOnClickListener(null);
            mAllow_result_sw.setOnStateChangedListener(null);
            mAnswer_psw_layout.setOnClickListener(null);
            mAnswer_period_layout.setOnClickListener(null);
            mAnswer_num_layout.setOnClickListener(null);
            mAnswer_count_limit_layout.setOnClickListener(null);
            time_limit_layout.setOnClickListener(null);
            test_answer_check_sw.setOnStateChangedListener(null);
            random_q_layout.setOnClickListener(null);
            random_disturb_layout.setOnClickListener(null);
            one_page_one_question_sw.setOnStateChangedListener(null);
            wx_bonus_layout.setOnClickListener(null);
            wx_share_forbid_sw.setOnStateChangedListener(null);
            copy_limit_check_sw.setOnStateChangedListener(null);
            no_operation_limit_layout.setOnClickListener(null);
            test_random_q_layout.setOnClickListener(null);
            score_list_layout.setOnClickListener(null);
            rank_list_layout.setOnClickListener(null);
            test_mode_check_sw.setOnStateChangedListener(null);
            switch_screen_limit_layout.setOnClickListener(null);
            vote_rank_sw.setOnStateChangedListener(null);
            vote_layout.setOnClickListener(null);
            message_alert_layout.setOnClickListener(null);
        }
    }

    /**
     * Reloads the settings from the server into setting and the views. It runs after the first
     * detail load, after each save with status code 1, after some sub-screen results, and on
     * payment completion.
     */
    private void getSetting() {
        // Listeners are detached while the request is in flight and the views are refilled, then
        // reattached on both success and error once the settings have loaded at least once.
        // Listeners are first attached here, so no toggle or click runs before setting holds the
        // server's values.
        setupListeners(false);
        Api.getProjectSet(pid).execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
            @Override
            public void onSucceed(ProjectSettingResponseData response) {
                // Only status code 1 refreshes setting and the views; any other code leaves both
                // as they were and only reattaches the listeners if settings loaded before.
                if (response.getStatusCode() == 1) {
                    // Must run before the view updates below, because they read setting and not
                    // the raw response.
                    convertSettingResponse(response.getData());

                    // Integer flags show as on for any non-zero value. String flags must equal
                    // "on" or "1" exactly, so null or "off" shows as off.
                    mWx_once_sw.setOpened(setting.getWx_unique_limit() == 0 ? false : true);
                    mWx_way_sw.setOpened(setting.getIs_weixin_rspd_only() == 0 ? false : true);
                    mWx_record_sw.setOpened(setting.getGet_weixinuserinfo_btn() == 0 ? false : true);
                    mAllow_result_sw.setOpened(setting.getShow_share_result() == 0 ? false : true);
                    test_answer_check_sw.setOpened("on".equals(setting.getAnswer_analysis_swicth()));
                    one_page_one_question_sw.setOpened("1".equals(setting.getOne_page_one_question()));
                    wx_share_forbid_sw.setOpened("on".equals(setting.getForbid_wx_share()));
                    copy_limit_check_sw.setOpened(setting.getCopy_paste() == 0 ? false : true);

                    test_mode_check_sw.setOpened(setting.getExercise_mode() == 0 ? false : true);

                    // Each label below is a two-way choice: a stored value gives already_set, and
                    // an empty value or off gives not_set. For example, an empty password string
                    // shows not_set.
                    if (TextUtils.isEmpty(setting.getPassword())) {
                        mAnswer_psw_txt.setText(getString(R.string.not_set));
                    } else {
                        mAnswer_psw_txt.setText(getString(R.string.already_set));
                    }

                    // The answer period counts as set when either the begin date or the finish
                    // date is non-empty.
                    if (TextUtils.isEmpty(setting.getBegin_date()) && TextUtils.isEmpty(setting.getFinish_date())) {
                        mAnswer_period_txt.setText(getString(R.string.not_set));
                    } else {
                        mAnswer_period_txt.setText(getString(R.string.already_set));
                    }

                    if (TextUtils.isEmpty(setting.getSurvey_count())) {
                        mAnswer_num_txt.setText(getString(R.string.not_set));
                    } else {
                        mAnswer_num_txt.setText(getString(R.string.already_set));
                    }

                    // The answer-count label is driven by limit_per_pc. convertSettingResponse
                    // sets that to 1 only when the server sent "on".
                    if (setting.getLimit_per_pc() == 0) {
                        answer_once_txt.setText(getString(R.string.not_set));
                    } else {
                        answer_once_txt.setText(getString(R.string.already_set));
                    }

                    if (TextUtils.isEmpty(setting.getSubmit_time())) {
                        test_time_txt.setText(getString(R.string.not_set));
                    } else {
                        test_time_txt.setText(getString(R.string.already_set));
                    }

                    if ("on".equals(setting.getDisrupt_switch())) {
                        random_disturb_txt.setText(getString(R.string.already_set));
                    } else {
                        random_disturb_txt.setText(getString(R.string.not_set));
                    }

                    // One switch value drives both the plain and the exam random-question labels,
                    // because only one of the two rows is visible in any scene.
                    if ("on".equals(setting.getRandom_switch())) {
                        random_q_txt.setText(getString(R.string.already_set));
                        test_random_q_txt.setText(getString(R.string.already_set));
                    } else {
                        random_q_txt.setText(getString(R.string.not_set));
                        test_random_q_txt.setText(getString(R.string.not_set));
                    }

                    // The bonus row is shown only when lucky money is enabled for the project, and
                    // its label then reports whether a bonus is already configured.
                    if (setting.isIs_on_lucky_money()) {
                        wx_bonus_layout.setVisibility(View.VISIBLE);
                        if (setting.isIs_set_lucky_money()) {
                            wx_bonus_txt.setText(getString(R.string.already_set));
                        } else {
                            wx_bonus_txt.setText(getString(R.string.not_set));
                        }
                    } else {
                        wx_bonus_layout.setVisibility(View.GONE);
                    }

                    // The long-idle and leave-screen labels compare with exactly 1, so any other
                    // value, including 2, shows not_set.
                    if (setting.getLong_idle() == 1) {
                        no_operation_txt.setText(getString(R.string.already_set));
                    } else {
                        no_operation_txt.setText(getString(R.string.not_set));
                    }

                    if ("on".equals(setting.getShow_transcript())) {
                        score_list_txt.setText(getString(R.string.already_set));
                    } else {
                        score_list_txt.setText(getString(R.string.not_set));
                    }
                    if ("on".equals(setting.getShow_rank_list())) {
                        rank_list_txt.setText(getString(R.string.already_set));
                    } else {
                        rank_list_txt.setText(getString(R.string.not_set));
                    }

                    if (setting.getLeave_screen() == 1) {
                        switch_screen_txt.setText(getString(R.string.already_set));
                    } else {
                        switch_screen_txt.setText(getString(R.string.not_set));
                    }
                    // The hide-number label comes from the question list, not from setting, so a
                    // settings reload leaves it unchanged.
                    refreshHideNum();
                    refreshMessageAlertInfo();
                    settingLoaded = true;
                }
                if (settingLoaded) {
                    setupListeners(true);
                }
            }

            @Override
            public void onError(AppError error) {
                // The default error handling runs first. Listeners come back only if an earlier
                // load succeeded, so a first-load failure leaves the screen inert.
                super.onError(error);
                if (settingLoaded) {
                    setupListeners(true);
                }
            }
        });
    }

    /**
     * With alerts on, the tip appends the readable text of the alert mode. If findTextByKey
     * returns an empty or null text, the tip falls back to the not-open wording while the label
     * still reads already_set.
     */
    private void refreshMessageAlertInfo() {
        if (setting.isMessageAlertOpen()) {
            message_alert_txt.setText(getString(R.string.already_set));
            String alertModeText = WxMessageAlertMode.findTextByKey(setting.getMessageAlertMode());
            if (TextUtils.isEmpty(alertModeText)) {
                message_alert_tip.setText(getString(R.string.message_alert_tip_not_open));
            } else {
                message_alert_tip.setText(getString(R.string.message_alert_tip_open) + alertModeText);
            }
        } else {
            message_alert_txt.setText(getString(R.string.not_set));
            message_alert_tip.setText(getString(R.string.message_alert_tip_not_open));
        }
    }

    /**
     * Shows already_set when at least one real question has show_seq other than "on". A question
     * counts as real only when it has a non-empty cid, an id and custom attributes; others are
     * skipped. For example, three real questions with one set to "off" gives already_set. A null
     * or empty list gives not_set.
     */
    private void refreshHideNum() {
        boolean hide = false;
        if (questions != null) {
            for (ProjectResponseData.Question_list q : questions) {
                if (TextUtils.isEmpty(q.getCid()) || q.get_id() == null || q.getCustom_attr_data() == null) {
                    continue;
                }
                if (!"on".equals(q.getCustom_attr_data().getShow_seq())) {
                    hide = true;
                    break;
                }
            }
        }
        if (hide) {
            mHide_number_txt.setText(getString(R.string.already_set));
        } else {
            mHide_number_txt.setText(getString(R.string.not_set));
        }
    }

    /**
     * Sends a fixed list of setting's fields in one request. Exercise mode, leave-screen and vote
     * values are not in that list; they are sent through the map overload instead. showSuccess
     * controls the save toast, and isChange controls the SETTING_CHANGE event.
     */
    private void updateSetting(final boolean showSuccess, boolean isChange) {
        Api.updateProjectSet(pid, setting.getShow_seq(), setting.getLimit_per_pc(), setting.getIs_weixin_rspd_only(),
                setting.getPassword(), setting.getBegin_date(), setting.getFinish_date(), setting.getWx_unique_limit(),
                setting.getGet_weixinuserinfo_btn(), setting.getShow_share_result(), setting.getSurvey_count(),
                setting.getAnswer_analysis_swicth(), setting.getSubmit_time(), setting.getSubmit_time_minutes(),
                setting.getLimit_freq(), setting.getLimit_num(), setting.getOne_page_one_question(), setting.getForbid_wx_share(),
                setting.getCopy_paste(), setting.getLong_idle(), setting.getLong_idle_time()).execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
            @Override
            public void onSucceed(ProjectSettingResponseData response) {
                // The toast depends only on showSuccess. It appears for any successful callback,
                // whatever the status code.
                if (showSuccess) {
                    show(getString(R.string.save_success), true);

                }
                // Status code 1 triggers a reload, so the views show what the server stored. With
                // isChange set, a SETTING_CHANGE event is also posted for subscribers elsewhere.
                if (response.getStatusCode() == 1) {
                    getSetting();
                    if (isChange) {
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.SETTING_CHANGE));
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                // Only the default handling runs here. The local setting value and the switch keep
                // the new state until the next successful getSetting.
                super.onError(error);
            }
        });
    }

    // 只提交 map 中的设置项
    private void updateSetting(TreeMap<String, Object> treeMap, boolean showSuccess, boolean isChange) {
        // Sends only the keys in the map, under the server's field names, with TreeMap keeping the
        // keys sorted. Unlike the full overload, errors go to handleSaveErr, which can turn the
        // test-mode switch back off.
        Api.updateProjectSet(pid, treeMap).execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
            @Override
            public void onSucceed(ProjectSettingResponseData response) {
                if (showSuccess) {
                    show(getString(R.string.save_success), true);

                }
                if (response.getStatusCode() == 1) {
                    getSetting();
                    if (isChange) {
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.SETTING_CHANGE));
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                handleSaveErr(error);
            }
        });
    }

    /**
     * The two exercise errors both show a dialog titled can_not_open_test_model with the server's
     * message, then set the test-mode switch back to off. setting keeps exercise_mode 1 until the
     * next reload. Every other error goes to the shared response error handler.
     */
    private void handleSaveErr(AppError error) {
        if (error == AppError.EXERCISE_ERR_QUESTION_TYPE) {
            new IosAlertDialog(ProjectSettingActivity.this).builder()
                    .setTitle(getString(R.string.can_not_open_test_model))
                    .setMsg(error.getMsg())
                    .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            test_mode_check_sw.setOpened(false);
        } else if (error == AppError.EXERCISE_ERR_JUMP_ERR) {
            new IosAlertDialog(ProjectSettingActivity.this).builder()
                    .setTitle(getString(R.string.can_not_open_test_model))
                    .setMsg(error.getMsg())
                    .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            test_mode_check_sw.setOpened(false);
        } else {
            Response.handleResponseError(error);
        }
    }

    /**
     * Converts the server's settings into setting. Six string flags become integers: "on" gives 1,
     * and null, empty or any other string gives 0. For example, "off" gives 0. The vote block also
     * changes view visibility, so this must run on the main thread after bindViews. The remaining
     * fields are copied as they arrive, with no conversion.
     */
    private void convertSettingResponse(ProjectSettingResponseData.Data data) {
        if (TextUtils.isEmpty(data.getGet_weixinuserinfo_btn())) {
            setting.setGet_weixinuserinfo_btn(0);
        } else {
            if (data.getGet_weixinuserinfo_btn().equals("on")) {
                setting.setGet_weixinuserinfo_btn(1);
            } else {
                setting.setGet_weixinuserinfo_btn(0);
            }
        }

        if (TextUtils.isEmpty(data.getIs_weixin_rspd_only())) {
            setting.setIs_weixin_rspd_only(0);
        } else {
            if (data.getIs_weixin_rspd_only().equals("on")) {
                setting.setIs_weixin_rspd_only(1);
            } else {
                setting.setIs_weixin_rspd_only(0);
            }
        }

        if (TextUtils.isEmpty(data.getLimit_per_pc())) {
            setting.setLimit_per_pc(0);
        } else {
            if (data.getLimit_per_pc().equals("on")) {
                setting.setLimit_per_pc(1);
            } else {
                setting.setLimit_per_pc(0);
            }
        }

        if (TextUtils.isEmpty(data.getShow_seq())) {
            setting.setShow_seq(0);
        } else {
            if (data.getShow_seq().equals("on")) {
                setting.setShow_seq(1);
            } else {
                setting.setShow_seq(0);
            }
        }
        if (TextUtils.isEmpty(data.getShow_share_result())) {
            setting.setShow_share_result(0);
        } else {
            if (data.getShow_share_result().equals("on")) {
                setting.setShow_share_result(1);
            } else {
                setting.setShow_share_result(0);
            }
        }

        if (TextUtils.isEmpty(data.getWx_unique_limit())) {
            setting.setWx_unique_limit(0);
        } else {
            if (data.getWx_unique_limit().equals("on")) {
                setting.setWx_unique_limit(1);
            } else {
                setting.setWx_unique_limit(0);
            }
        }
        // toggleToOff reads this flag to decide whether turning off the WeChat-only switch needs a
        // confirmation dialog.
        setting.setCheckpoints(data.isCheckpoints());
        //多结果设置
        if (SceneType.SCENE_TYPE_VOTE.getServerCode().equals(sceneType)) { //投票才有多结果
            vote_layout.setVisibility(View.VISIBLE);
            vote_line.setVisibility(View.VISIBLE);
            // A primary switch of 1 reveals the rank row and its divider. The vote label uses
            // fixed Chinese text here rather than string resources.
            if (1 == data.getVote_statistics_primary_switch()) {
                vote_rank_layout.setVisibility(View.VISIBLE);
                vote_rank_line.setVisibility(View.VISIBLE);
                vote_layout_text.setText("已设置");
            } else {
                vote_rank_layout.setVisibility(View.GONE);
                vote_rank_line.setVisibility(View.GONE);
                vote_layout_text.setText("未设置");
            }
            vote_rank_sw.setOpened(1 == data.getShow_vote_rank() ? true : false);
            setting.setVote_statistics_primary_switch(data.getVote_statistics_primary_switch()); //多结果总开关 0 关 1 开
            setting.setVote_init_amount(data.getVote_init_amount());   //多结果自定义总票数
            setting.setVote_statistics_switch(data.getVote_statistics_switch());   //多结果结果项
            setting.setShow_vote_rank(data.getShow_vote_rank());    //结果排名开关 1开 0 关
        }

        // These fields are copied without conversion. String flags such as disrupt_switch keep
        // their "on"/"off" form, and getSetting compares them as strings.
        setting.setBegin_date(data.getBegin_date());
        setting.setFinish_date(data.getFinish_date());
        setting.setPassword(data.getPassword());
        setting.setSurvey_count(data.getSurvey_count());
        setting.setLimit_freq(data.getLimit_freq());
        setting.setLimit_num(data.getLimit_num());
        setting.setAnswer_analysis_swicth(data.getAnswer_analysis_swicth());
        setting.setSubmit_time(data.getSubmit_time());
        setting.setSubmit_time_minutes(data.getSubmit_time_minutes());
        setting.setDisrupt_switch(data.getDisrupt_switch());
        setting.setDisrupt_switch_code(data.getDisrupt_switch_code());
        setting.setRandom_switch(data.getRandom_switch());
        setting.setRandom_switch_code(data.getRandom_switch_code());
        setting.setOne_page_one_question(data.getOne_page_one_question());
        setting.setIs_on_lucky_money(data.isIs_on_lucky_money());
        setting.setIs_set_lucky_money(data.isIs_set_lucky_money());
        setting.setLucky_money_count(data.getLucky_money_count());
        setting.setForbid_wx_share(data.getForbid_wx_share());
        setting.setCopy_paste(data.getCopy_paste());
        setting.setLong_idle(data.getLong_idle());
        setting.setLong_idle_time(data.getLong_idle_time());
        setting.setShow_rank_list(data.getShow_rank_list());
        setting.setRank_list_setting(data.getRank_list_setting());
        setting.setShow_transcript(data.getShow_transcript());
        setting.setTranscript_rspd_name(data.getTranscript_rspd_name());
        setting.setRandom_question_group(data.getRandom_question_group());
        setting.setExercise_mode(data.getExercise_mode());
        setting.setLeave_screen(data.getLeave_screen());
        setting.setLeave_screen_times(data.getLeave_screen_times());
        setting.setMessageAlertOpen(data.isMessageAlertOpen());
        setting.setMessageAlertMode(data.getMessageAlertMode());
        setting.setNightNotify(data.isNightNotify());
        setting.setNotifyOthersType(data.getNotifyOthersType());
    }

    /**
     * Handles every switch. Each case updates setting, sets the switch's visual state through
     * toggleSwitch and sends a save. The label in type is reported through statsChange, and the
     * default stats_value_other is used by the vote-rank cases.
     */
    private final CustomSwitchView.OnStateChangedListener onStateChangedListener = new CustomSwitchView.OnStateChangedListener() {

        @Override
        public void toggleToOn(final CustomSwitchView switchView) {
            // No request is sent before settings exist, because every case below writes into
            // setting.
            if (setting == null) {
                return;
            }
            String type = getString(R.string.stats_value_other);
            TreeMap<String, Object> tree = new TreeMap<>();
            switch (switchView.getId()) {
                case R.id.wx_once_sw:  //只能填写一次
                    setting.setWx_unique_limit(1);
                    // The handler sets the switch's visual state itself, and only after setting
                    // holds the new value.
                    switchView.toggleSwitch(true);
                    updateSetting(false, false);
                    type = "每个微信号只能答一次";
                    break;
                case R.id.wx_way_sw:  //限制访问方式
                    setting.setIs_weixin_rspd_only(1);
                    switchView.toggleSwitch(true);
                    updateSetting(false, false);
                    type = "只能通过微信答题";
                    break;
                case R.id.wx_record_sw:  //记录微信信息
                    setting.setGet_weixinuserinfo_btn(1);
                    switchView.toggleSwitch(true);
                    updateSetting(false, false);
                    type = "记录微信用户昵称、头像信息";
                    break;
                case R.id.allow_result_sw: //允许显示统计结果
                    setting.setShow_share_result(1);
                    switchView.toggleSwitch(true);
                    updateSetting(false, false);
                    type = "提交答卷后可查看统计结果";
                    break;
                case R.id.test_answer_check_sw: //显示正确答案
                    setting.setAnswer_analysis_swicth("on");
                    switchView.toggleSwitch(true);
                    updateSetting(false, false);
                    type = "提交答卷后可查看正确的答案和解析";
                    break;
                case R.id.one_page_one_question_sw: //每页显示一题
                    boolean canOpenOnePageOne = false;
                    // One question per page is allowed at once when the project has exactly one
                    // page or no page id list. With more pages, a non-cancelable dialog asks
                    // first: cancel sets the switch back off, and OK turns it on and saves. The
                    // statistics event is sent right away, before the user answers.
                    if (data.getQuestionpage_id_list() == null || data.getQuestionpage_id_list().size() == 1) {
                        canOpenOnePageOne = true;
                    }
                    if (canOpenOnePageOne) {
                        toggleOnOnePageOneQuestion(switchView);
                    } else {
                        IosAlertDialog iosAlertDialog = new IosAlertDialog(ProjectSettingActivity.this).builder();
                        iosAlertDialog.setNegativeButton(getString(R.string.cancel),
                                v -> {
                                    switchView.toggleSwitch(false);
                                })
                                .setPositiveButton(getString(R.string.ok),
                                        v -> {
                                            toggleOnOnePageOneQuestion(switchView);
                                        })
                                .setTitle(getString(R.string.one_page_open_tip))
                                .setCancelable(false);
                        iosAlertDialog.show();
                    }
                    type = "每页显示一题";
                    break;
                case R.id.wx_share_forbid_sw: //不允许微信分享
                    setting.setForbid_wx_share("on");
                    switchView.toggleSwitch(true);
                    updateSetting(false, false);
                    type = "禁止微信右上角分享";
                    break;
                case R.id.copy_limit_check_sw:  //限制复制
                    setting.setCopy_paste(1);
                    switchView.toggleSwitch(true);
                    updateSetting(false, false);
                    type = "答题禁止文字复制粘贴";
                    break;
                // Test mode is saved through the map overload with isChange true. If the server
                // rejects the question types or jump logic, handleSaveErr turns the switch back
                // off.
                case R.id.test_mode_check_sw:  //测验模式
                    type = getString(R.string.test_mode);
                    setting.setExercise_mode(1);
                    switchView.toggleSwitch(true);
                    tree.put("exercise_mode", setting.getExercise_mode());
                    updateSetting(tree, false, true);
                    break;
                // The vote rank flag is sent alone under show_vote_rank, without the save toast
                // and without a change event.
                case R.id.vote_rank_sw:    //结果排名开关
                    setting.setShow_vote_rank(1);
                    switchView.toggleSwitch(true);
                    tree.put("show_vote_rank", setting.getShow_vote_rank());
                    updateSetting(tree, false, false);
                    break;

            }
            statsChange(type);
        }

        @Override
        public void toggleToOff(CustomSwitchView switchView) {
            // Unlike toggleToOn, the switch turns off before the null check, so it moves even when
            // no setting exists yet.
            switchView.toggleSwitch(false);
            if (setting == null) {
                return;
            }
            String type = getString(R.string.stats_value_other);
            TreeMap<String, Object> tree = new TreeMap<>();
            switch (switchView.getId()) {
                case R.id.wx_once_sw:  //只能填写一次
                    setting.setWx_unique_limit(0);
                    updateSetting(false, false);
                    type = "每个微信号只能答一次";
                    break;
                case R.id.wx_way_sw:  //限制访问方式
                    setting.setIs_weixin_rspd_only(0);
                    // setting already holds 0 at this point. For checkpoint projects nothing is
                    // sent until the user confirms; cancel turns the switch and setting back on
                    // and closes the dialog.
                    if (setting.isCheckpoints()) {//如果是闯关项目，选择关闭 弹框提示
                        IosAlertDialog iosAlertDialog = new IosAlertDialog(ProjectSettingActivity.this).builder();
                        iosAlertDialog.setTitle("提示")
                                .setMsg("关闭只能通过微信答题后，闯关模式在非微信端将失效")
                                .setPositiveButton("仍要关闭", v -> {
                                    updateSetting(false, false);
                                })
                                .setNegativeButton("取消", v -> {
                                    setting.setIs_weixin_rspd_only(1);
                                    switchView.toggleSwitch(true);
                                    iosAlertDialog.dismiss();
                                });
                        iosAlertDialog.show();

                    } else {
                        updateSetting(false, false);
                    }
                    type = "只能通过微信答题";
                    break;
                case R.id.wx_record_sw:  //记录微信信息
                    setting.setGet_weixinuserinfo_btn(0);
                    updateSetting(false, false);
                    type = "记录微信用户昵称、头像信息";
                    break;
                case R.id.allow_result_sw: //允许显示统计结果
                    setting.setShow_share_result(0);
                    updateSetting(false, false);
                    type = "提交答卷后可查看统计结果";
                    break;
                case R.id.test_answer_check_sw: //显示正确答案
                    setting.setAnswer_analysis_swicth("off");
                    updateSetting(false, false);
                    type = "提交答卷后可查看正确的答案和解析";
                    break;

                // Turning off one question per page needs no confirmation, but it still posts
                // SETTING_CHANGE through isChange true.
                case R.id.one_page_one_question_sw: //每页显示一题
                    setting.setOne_page_one_question("0");
                    updateSetting(false, true);
                    type = "每页显示一题";
                    break;
                case R.id.wx_share_forbid_sw: //不允许微信分享
                    setting.setForbid_wx_share("off");
                    updateSetting(false, false);
                    type = "禁止微信右上角分享";
                    break;
                case R.id.copy_limit_check_sw:  //限制复制
                    setting.setCopy_paste(0);
                    updateSetting(false, false);
                    type = "答题禁止文字复制粘贴";
                    break;
                // Same map path as turning test mode on, now with exercise_mode 0.
                case R.id.test_mode_check_sw:  //测验模式
                    type = getString(R.string.test_mode);
                    setting.setExercise_mode(0);
                    switchView.toggleSwitch(false);
                    tree.put("exercise_mode", setting.getExercise_mode());
                    updateSetting(tree, false, true);
                    break;
                case R.id.vote_rank_sw:    //结果排名开关
                    setting.setShow_vote_rank(0);
                    switchView.toggleSwitch(false);
                    tree.put("show_vote_rank", setting.getShow_vote_rank());
                    updateSetting(tree, false, false);
                    break;
            }
            statsChange(type);
        }
    };

    /**
     * Each row opens its sub-screen with the current values as extras. Most use
     * startActivityForResult with the matching request code. The two bonus screens are started
     * without a request code, so onActivityResult gets nothing from them.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.answer_psw_layout:
                    intent.setClass(ProjectSettingActivity.this, PasswordSetActivity.class);
                    intent.putExtra("password", setting.getPassword());
                    startActivityForResult(intent, PASSWORD_REQUEST);
                    break;
                case R.id.answer_period_layout:
                    intent.setClass(ProjectSettingActivity.this, TimeSetActivity.class);
                    intent.putExtra("start_time", setting.getBegin_date());
                    intent.putExtra("end_time", setting.getFinish_date());
                    startActivityForResult(intent, PERIOD_REQUEST);
                    break;
                case R.id.answer_num_layout:
                    intent.setClass(ProjectSettingActivity.this, AnswerNumSetActivity.class);
                    intent.putExtra("answer_num", setting.getSurvey_count());
                    startActivityForResult(intent, ANSWER_NUM_REQUEST);
                    break;
                // The question list goes through the static MyProjectEditDepository rather than an
                // extra. The result comes back as a set of ids in the SHOW_NUM_REQUEST branch.
                case R.id.hide_number_txt:
                    intent.setClass(ProjectSettingActivity.this, HideNumActivity.class);
                    intent.putExtra("projectionId", pid);
                    MyProjectEditDepository.setQuestions(questions);
                    startActivityForResult(intent, SHOW_NUM_REQUEST);
                    break;
                case R.id.answer_count_limit_layout:
                    intent.setClass(ProjectSettingActivity.this, AnswerCountLimitActivity.class);
                    intent.putExtra("answer_limit", setting.getLimit_per_pc());
                    intent.putExtra("answer_limit_type", setting.getLimit_freq());
                    intent.putExtra("answer_limit_num", setting.getLimit_num());
                    startActivityForResult(intent, ANSWER_COUNT_LIMIT);
                    break;
                case R.id.time_limit_layout:
                    intent.setClass(ProjectSettingActivity.this, TestTimeSetActivity.class);
                    intent.putExtra("answer_num", setting.getSubmit_time_minutes());
                    startActivityForResult(intent, TEST_TIME_REQUEST);
                    break;
                case R.id.random_q_layout:
                case R.id.test_random_q_layout:
                    // Both random rows share this case. A non-null string from
                    // getProjectStateString blocks the screen, and that string becomes the dialog
                    // title instead. In the exam layout, the test variant gets
                    // random_question_group "on" as a boolean extra.
                    String eStr = QuestionStructUtil.getProjectStateString(1, setting.getRandom_switch_code());
                    if (eStr != null) {
                        IosAlertDialog iosAlertDialog = new IosAlertDialog(ProjectSettingActivity.this).builder();
                        iosAlertDialog.setTitle(eStr)
                                .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        iosAlertDialog.show();
                    } else {
                        if (showTestSetting) {
                            intent.setClass(ProjectSettingActivity.this, TestRandomQuestionOrderSetActivity.class);
                            intent.putExtra("wj_data", "on".equals(setting.getRandom_question_group()));
                        } else {
                            intent.setClass(ProjectSettingActivity.this, RandomQuestionOrderSetActivity.class);
                        }
                        intent.putExtra("projectionId", pid);
                        startActivityForResult(intent, RANDOM_REQUEST);
                    }
                    break;
                case R.id.random_disturb_layout:
                    // Same check as the random rows, using the disrupt switch code. A non-null
                    // string shows a dialog instead of opening the disrupt screen.
                    String disturbStr = QuestionStructUtil.getProjectStateString(2, setting.getDisrupt_switch_code());
                    if (disturbStr != null) {
                        IosAlertDialog iosAlertDialog = new IosAlertDialog(ProjectSettingActivity.this).builder();
                        iosAlertDialog.setTitle(disturbStr)
                                .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        iosAlertDialog.show();
                    } else {
                        intent.setClass(ProjectSettingActivity.this, DisruptQuestionOrderSetActivity.class);
                        intent.putExtra("projectionId", pid);
                        startActivityForResult(intent, DISTURB_REQUEST);
                    }
                    break;
                case R.id.wx_bonus_layout:
                    //如果是外协用户或者企业成员 则提示不能设置微信红包
                    boolean isoutCowork = Caches.getBoolean(CacheKey.IS_OUT_COWORK, true);
                    boolean isEntMember = false;
                    CurrentSpaceData spaceData = CommonUtils.getCurrentSpaceFromLocal();
                    // A member counts as an enterprise member only when the space type is "2" and
                    // the user is not an admin. The cached out-cowork flag defaults to true, so
                    // with no cached value the bonus row shows the refusal message.
                    if (spaceData != null && spaceData.getSpaceType().equals("2") && !spaceData.isAdmin()) {
                        isEntMember = true;
                    }
                    if (isoutCowork || isEntMember) {
                        show(getString(R.string.ent_member_cannot_set_wx_bonus), true, 2000L);
                    } else {
                        // With at least one bonus already configured, the list screen opens; with
                        // zero, the setup screen opens.
                        if (setting.getLucky_money_count() > 0) {
                            intent.setClass(ProjectSettingActivity.this, ProjectBonusListActivity.class);
                            intent.putExtra("wj_data", showTestSetting);
                            intent.putExtra("projectionId", pid);
                            startActivity(intent);
                        } else {
                            intent.setClass(ProjectSettingActivity.this, WxBonusSetActivity.class);
                            intent.putExtra("wj_data", showTestSetting);
                            intent.putExtra("projectionId", pid);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.no_operation_limit_layout:
                    intent.setClass(ProjectSettingActivity.this, NoOperationSetActivity.class);
                    intent.putExtra("answer_num", setting.getLong_idle_time());
                    startActivityForResult(intent, NO_OPERATION_REQUEST);
                    break;
                case R.id.score_list_layout:
                    intent.setClass(ProjectSettingActivity.this, ScoreListSetActivity.class);
                    intent.putExtra("wj_data", pid);
                    intent.putExtra("wj_data_sub", setting.getTranscript_rspd_name());
                    startActivityForResult(intent, SCORE_LIST_REQUEST);
                    break;
                case R.id.rank_list_layout:
                    intent.setClass(ProjectSettingActivity.this, RankListSetActivity.class);
                    intent.putExtra("wj_data", pid);
                    intent.putExtra("wj_data_sub", setting.getRank_list_setting());
                    startActivityForResult(intent, RANK_REQUEST);
                    break;
                case R.id.switch_screen_limit_layout:
                    intent.setClass(ProjectSettingActivity.this, SwitchScreenSetActivity.class);
                    // The integer count is turned into a string, matching the string extra that
                    // the LEAVE_SCREEN_REQUEST branch reads back.
                    intent.putExtra("answer_num", setting.getLeave_screen_times() + "");
                    startActivityForResult(intent, LEAVE_SCREEN_REQUEST);
                    break;
                case R.id.vote_layout:
                    // Without any vote question the screen is not opened, and only a toast is
                    // shown.
                    if (!hasVoteQ){
                        showToast("当前项目未添加投票题");
                        return;
                    }
                    intent.setClass(ProjectSettingActivity.this, VoteSetActivity.class);
                    intent.putExtra("vote_statistics_primary_switch", setting.getVote_statistics_primary_switch());
                    intent.putExtra("vote_statistics_switch", setting.getVote_statistics_switch());
                    intent.putExtra("vote_init_amount", setting.getVote_init_amount());
                    startActivityForResult(intent, VOTE_SET);
                    break;
                case R.id.message_alert_layout:
                    // The current alert values are passed in, and the MESSAGE_ALERT_REQUEST branch
                    // reads the edited ones back under the same keys.
                    intent.setClass(ProjectSettingActivity.this, MessageAlertActivity.class);
                    intent.putExtra("project_id", pid);
                    intent.putExtra("alert_open", setting.isMessageAlertOpen());
                    intent.putExtra("alert_mode", setting.getMessageAlertMode());
                    intent.putExtra("night_notify", setting.isNightNotify());
                    intent.putExtra("notify_others_type", setting.getNotifyOthersType());
                    startActivityForResult(intent, MESSAGE_ALERT_REQUEST);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One map shared by the branches that save through the map overload. Each branch fills it
        // only with its own keys.
        TreeMap<String, Object> tree = new TreeMap<>();

        if (requestCode == PASSWORD_REQUEST) {   //设置答题密码
            if (resultCode == RESULT_OK) {
                // An empty result stores "" rather than null, so the full save sends an empty
                // password and the label shows not_set.
                String result = data.getStringExtra("password");
                if (!TextUtils.isEmpty(result)) {
                    setting.setPassword(result);
                    mAnswer_psw_txt.setText(getString(R.string.already_set));
                } else {
                    setting.setPassword("");
                    mAnswer_psw_txt.setText(getString(R.string.not_set));
                }
                statsChange("答题访问密码");
                updateSetting(true, false);
            }
        } else if (requestCode == ANSWER_NUM_REQUEST) { //设置问卷数据上限
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("answer_num");
                if (!TextUtils.isEmpty(result)) {
                    setting.setSurvey_count(result);
                    mAnswer_num_txt.setText(getString(R.string.already_set));
                } else {
                    setting.setSurvey_count("");
                    mAnswer_num_txt.setText(getString(R.string.not_set));
                }
                statsChange("答题数据上限");
                updateSetting(true, false);
            }
        } else if (requestCode == ANSWER_COUNT_LIMIT) { //设置答题次数限制
            if (resultCode == RESULT_OK) {
                String limitFreq = data.getStringExtra("answer_limit_type");
                String limitNum = data.getStringExtra("answer_limit_num");

                // limit_per_pc follows the frequency. A non-empty frequency gives 1, and an empty
                // or null one gives 0, while both raw strings are stored as received.
                setting.setLimit_freq(limitFreq);
                setting.setLimit_num(limitNum);
                if (!TextUtils.isEmpty(limitFreq)) {
                    setting.setLimit_per_pc(1);
                } else {
                    setting.setLimit_per_pc(0);
                }
                statsChange("答题数据上限");
                updateSetting(true, false);
            }
        } else if (requestCode == TEST_TIME_REQUEST) {  //限制考试总时间
            if (resultCode == RESULT_OK) {
                // A non-empty value such as "30" stores submit_time "on" with 30 minutes. An empty
                // value stores "off" and clears the minutes.
                String result = data.getStringExtra("answer_num");
                if (!TextUtils.isEmpty(result)) {
                    setting.setSubmit_time("on");
                    setting.setSubmit_time_minutes(result);
                    test_time_txt.setText(getString(R.string.already_set));
                } else {
                    setting.setSubmit_time("off");
                    setting.setSubmit_time_minutes("");
                    test_time_txt.setText(getString(R.string.not_set));
                }
                statsChange("限制考试总时间");
                updateSetting(true, false);
            }
        } else if (requestCode == RANDOM_REQUEST) {   //随机抽取题目
            if (resultCode == RESULT_OK) {
                // The label is set from the returned "order" first. The getSetting below runs for
                // any result code and then overwrites it with the server's value. No save is sent
                // from this branch.
                String result = data.getStringExtra("order");
                if ("on".equals(result)) {
                    random_q_txt.setText(getString(R.string.already_set));
                } else {
                    random_q_txt.setText(getString(R.string.not_set));
                }
                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.REFRESH));
                statsChange("随机抽题");
            }
            getSetting();
        } else if (requestCode == DISTURB_REQUEST) {   //随机打乱题目
            if (resultCode == RESULT_OK) {
                // Same pattern as the random branch: local label, REFRESH event on RESULT_OK, and
                // a reload whatever the result.
                String result = data.getStringExtra("order");
                if ("on".equals(result)) {
                    random_disturb_txt.setText(getString(R.string.already_set));
                } else {
                    random_disturb_txt.setText(getString(R.string.not_set));
                }
                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.REFRESH));
                statsChange("随机打乱题目顺序");
            }
            getSetting();
        } else if (requestCode == SHOW_NUM_REQUEST) {
            if (resultCode == RESULT_OK) {
                // ids holds the oids of questions whose numbers should show. For example, with
                // questions A and B and ids holding only A's oid, A gets show_seq "on" and B gets
                // null, and refreshHideNum then shows already_set. No save request is sent from
                // here; only the SETTING_CHANGE event is posted.
                HashSet<String> ids = (HashSet<String>) data.getSerializableExtra("wj_data");
                if (questions != null) {
                    for (ProjectResponseData.Question_list q : questions) {
                        if (TextUtils.isEmpty(q.getCid()) || q.get_id() == null || q.getCustom_attr_data() == null) {
                            continue;
                        }
                        if (ids.contains(q.get_id().get$oid())) {
                            q.getCustom_attr_data().setShow_seq("on");
                        } else {
                            q.getCustom_attr_data().setShow_seq(null);
                        }
                    }
                }
                refreshHideNum();
                statsChange("隐藏题目序号");
                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.SETTING_CHANGE));
            }
        } else if (requestCode == NO_OPERATION_REQUEST) { //长时间未操作强制交卷
            if (resultCode == RESULT_OK) {
                // A non-empty time turns long_idle on and stores the time. An empty value turns it
                // off and clears the time.
                String time = data.getStringExtra("answer_num");
                if (!TextUtils.isEmpty(time)) {
                    setting.setLong_idle(1);
                    setting.setLong_idle_time(time);
                    no_operation_txt.setText(getString(R.string.already_set));
                } else {
                    setting.setLong_idle(0);
                    setting.setLong_idle_time("");
                    no_operation_txt.setText(getString(R.string.not_set));
                }
                statsChange("长时间未操作强制交卷");
                updateSetting(true, false);
            }
        } else if (requestCode == SCORE_LIST_REQUEST) { // 答题结束显示成绩单
            if (resultCode == RESULT_OK) {
                // The label follows the returned boolean, then getSetting reloads the stored
                // values and the project detail is refreshed elsewhere.
                if (data.getBooleanExtra("wj_data", false)) {
                    score_list_txt.setText(getString(R.string.already_set));
                } else {
                    score_list_txt.setText(getString(R.string.not_set));
                }
                getSetting();
                AppManager.refreshProjectDetail();
                statsChange(getString(R.string.p_setting_score_list));
            }
        } else if (requestCode == RANK_REQUEST) { // 测验项目排名
            if (resultCode == RESULT_OK) {
                // Same pattern as the score-list branch, for the rank list.
                if (data.getBooleanExtra("wj_data", false)) {
                    rank_list_txt.setText(getString(R.string.already_set));
                } else {
                    rank_list_txt.setText(getString(R.string.not_set));
                }
                getSetting();
                AppManager.refreshProjectDetail();
                statsChange(getString(R.string.p_setting_rank_list));
            }
        } else if (requestCode == LEAVE_SCREEN_REQUEST) { // 切屏交卷
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("answer_num");
                // Integer.valueOf throws NumberFormatException for null or non-numeric text, which
                // leaves times at 0. For example, "5" gives leave_screen 1 with 5 times, and ""
                // gives leave_screen 0 with 0 times. Only these two keys are saved.
                int times = 0;
                try {
                    times = Integer.valueOf(result);
                } catch (NumberFormatException e) {

                }
                if (!TextUtils.isEmpty(result)) {
                    setting.setLeave_screen(1);
                    setting.setLeave_screen_times(times);
                    switch_screen_txt.setText(getString(R.string.already_set));
                } else {
                    setting.setLeave_screen(0);
                    setting.setLeave_screen_times(times);
                    switch_screen_txt.setText(getString(R.string.not_set));
                }
                statsChange(getString(R.string.switch_screen));
                tree.put("leave_screen", setting.getLeave_screen());
                tree.put("leave_screen_times", setting.getLeave_screen_times());
                updateSetting(tree, true, false);
            }
        } else if (requestCode == VOTE_SET) {   //投票结果设置
            if (resultCode == RESULT_OK) {
                //投票初始票数
                ProjectResponseData.Vote_Amount vote_amount = (ProjectResponseData.Vote_Amount) data.getSerializableExtra("vote_init_amount");
                //结果项
                ProjectResponseData.Vote_Switch vote_switch = (ProjectResponseData.Vote_Switch) data.getSerializableExtra("vote_statistics_switch");
                // The first object holds the today and total initial amounts. The second holds
                // only the result flags equal to 1. For example, today_views 1 with the other
                // flags 0 gives {"today_views":1}, so flags that are off are left out rather than
                // sent as 0.
                JSONObject jsonObject1 = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject1.put("today", vote_amount.getToday());
                    jsonObject1.put("total", vote_amount.getTotal());
                    //0 关 1 开
                    if (1 == vote_switch.isToday_views()) {
                        jsonObject2.put("today_views", 1);
                    }
                    if (1 == vote_switch.isTotal_views()) {
                        jsonObject2.put("total_views", 1);
                    }
                    if (1 == vote_switch.isPlayer_num()) {
                        jsonObject2.put("player_num", 1);
                    }
                    if (1 == vote_switch.isVote_num()) {
                        jsonObject2.put("vote_num", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // show_vote_rank is given the same primary-switch value as
                // vote_statistics_primary_switch. The save uses isChange true.
                tree.put("vote_statistics_primary_switch", data.getIntExtra("vote_statistics_primary_switch", 0));
                tree.put("vote_init_amount", jsonObject1);
                tree.put("show_vote_rank", data.getIntExtra("vote_statistics_primary_switch", 0));
                tree.put("vote_statistics_switch", jsonObject2);
                updateSetting(tree, true, true);
            }
        } else if (requestCode == MESSAGE_ALERT_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Only setting and the labels change here; this branch sends no save request. A
                // missing boolean extra keeps the current value, while a missing string extra
                // stores null.
                if (data != null) {
                    setting.setMessageAlertOpen(data.getBooleanExtra("alert_open", setting.isMessageAlertOpen()));
                    setting.setNightNotify(data.getBooleanExtra("night_notify", setting.isNightNotify()));
                    setting.setMessageAlertMode(data.getStringExtra("alert_mode"));
                    setting.setNotifyOthersType(data.getStringExtra("notify_others_type"));
                }
                refreshMessageAlertInfo();
            }
        }
    }

    /**
     * 统计数据
     */
    private void statsChange(String str) {
        // Sends the analytics event "question_setting" with the changed setting's label under
        // set_type.
        Map<String, String> map = new HashMap<>();
        map.put("set_type", str);
        MobclickAgent.onEvent(this, "question_setting", map);
    }

    /**
     * Shared by the direct path and the confirmed-dialog path of the one-question-per-page switch.
     * It saves with isChange true, so SETTING_CHANGE is posted after a successful save.
     */
    private void toggleOnOnePageOneQuestion(CustomSwitchView switchView) {
        switchView.toggleSwitch(true);
        setting.setOne_page_one_question("1");
        updateSetting(false, true);
    }

    /**
     * Receives the answer period on the main thread. setting must already exist when this event
     * arrives. Empty or null dates are stored as "", and the full save runs without a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkEvent(ProjectSettingMessageEvent event) {
        String begin_date = event.getBegin_date();
        String end_date = event.getEnd_date();
        if (!TextUtils.isEmpty(begin_date)) {
            setting.setBegin_date(begin_date);
        } else {
            setting.setBegin_date("");
        }
        if (!TextUtils.isEmpty(end_date)) {
            setting.setFinish_date(end_date);
        } else {
            setting.setFinish_date("");
        }
        updateSetting(false, false);
    }

    /**
     * Reloading after payment refreshes the bonus row and its label from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payComplete(ProjectSettingPayMessageEvent event) {
        getSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the subscriber methods stop receiving
        // events once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
