/*
 * Hosts the editor for one question of a project, either an existing question or a new one.
 * onCreate loads the question from the intent and the project's question list from a temporary
 * store, then snapshots the question's JSON. It also derives the required-answer, rank-list and
 * random-group flags. Subclasses inflate their own editor into the content frame and change the
 * shared `question` object. Saving validates the question, converts titles back to HTML with media
 * restored, and then creates or edits the question on the server. Success posts a
 * QuestionListMessageEvent and finishes. Cancel compares the current JSON with the snapshot to
 * decide whether to ask for confirmation.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.GetQuestionDetailResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectSettingResponseData;
import com.minotor.wenjuanwrap.utils.BigDataTemp;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.MediaStringWrapper;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseQuestionEditActivity extends BaseActivity {

    /**
     * Request codes shared with subclasses for child screens; only SCORE_MULTIPLE_CODE and
     * SET_RELATED_CODE are handled in onActivityResult here.
     */
    public static final int TIP_CODE = 10001;
    public static final int SCORE_MULTIPLE_CODE = 10002;//多选题评分
    public static final int SET_RELATED_CODE = 10003;

    /**
     * Set in onCreate: false when the question's allow_null attribute is exactly "on", true for
     * any other value, including empty or null.
     */
    protected boolean mustChecked;
    protected boolean showChecked;
    protected boolean randomChecked;
    protected boolean multiChecked;
    protected boolean onePhoneChecked;

    protected String pid;

    protected String questionId;
    /**
     * Decoded from JSON kept in BigDataTemp; becomes an empty list when nothing is stored, so
     * size() is always usable.
     */
    protected ArrayList<ProjectResponseData.Question_list> allQuestions;
    protected ProjectResponseData.Question_list question;

    /**
     * For a new question this is allQuestions.size(), e.g. 5 existing questions give 5, one past
     * the last index; otherwise it is the intent's "position" extra, defaulting to -1.
     */
    protected int position;

    protected boolean isCreateNew = false;//是否是新建题
    /**
     * Passed as the location argument of createNewQuestion when saving a new question.
     */
    protected int newQuestionIndex = 0;//新建时候的插入位置
    /**
     * Taken right after initQuestion, before any edits; onTitleBarLeftBtnClick compares the
     * current JSON against it.
     */
    protected String originStructJson;//题目原始的结构数据,  用于监测题目结构是否变化

    //项目属性，用于获得排行设置
    protected ProjectResponseData.Custom_attr2 projectAttr;
    protected String sceneType;//场景类型, "assess" 为考试

    /**
     * Routes the save and cancel text views to the title-bar handlers, so both buttons share the
     * save and discard logic below.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.save:
                    onTitleBarRightBtnClick(view);
                    break;
                case R.id.cancel:
                    onTitleBarLeftBtnClick(view);
                    break;
            }
        }
    };
    protected QuestionSetLayout mQuestion_set;
    private TextView mTitle;
    private TextView mCancel;
    private TextView mSave;
    private FrameLayout mContentLayout;
    /**
     * Computed once in onCreate and exposed through isReferredByRank and isRandomGroup.
     */
    private boolean isReferredByRank;
    private boolean isRandomGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_base);
        bindViews();

        // A missing or empty stored string gives an empty list instead of being passed to Gson.
        String json = (String) BigDataTemp.get(this, "");
        if (TextUtils.isEmpty(json)) {
            allQuestions = new ArrayList<>();
        } else {
            allQuestions = CommonUtils.getGson().fromJson(json, new TypeToken<ArrayList<ProjectResponseData.Question_list>>() {
            }.getType());
        }

        // The "isNew" flag decides both how position is set and, on save, whether
        // createNewQuestion or editQuestionDetail runs.
        isCreateNew = getIntent().getBooleanExtra("isNew", false);

        sceneType = getIntent().getStringExtra("project_type");
        //项目属性
        projectAttr = (ProjectResponseData.Custom_attr2) getIntent().getSerializableExtra("projectAttr");

        if (isCreateNew) {
            newQuestionIndex = getIntent().getIntExtra("newQuestionIndex", 0);
            position = allQuestions.size();
        } else {
            position = getIntent().getIntExtra("position", -1);
        }
        pid = getIntent().getStringExtra("projectionId");

        // initQuestion may call finish() when the extra is missing. finish() does not end
        // onCreate, so the null check below stops the remaining steps from dereferencing a null
        // question.
        initQuestion();
        if (question == null) {
            return;
        }

        // The snapshot includes whatever initQuestion attached to the question, so an untouched
        // question serializes the same way at cancel time.
        originStructJson = new Gson().toJson(question);

        questionId = question.getQuestion_id();
        String allow_null = question.getCustom_attr_data().getAllow_null();
        if(!TextUtils.isEmpty(allow_null) && allow_null.equals("on")){
            mustChecked = false;
        }else {
            mustChecked = true;
        }

        //判断题目是否被排行榜引用
        if (projectAttr != null) {
            if (projectAttr.getRank_list_setting() != null && projectAttr.getRank_list_setting().getRank_list_info() != null) {
                ProjectResponseData.Rank_list_info rank_list_info = projectAttr.getRank_list_setting().getRank_list_info();
                Set<String> ids = new HashSet<>();
                if (rank_list_info.getClass_room() != null && !TextUtils.isEmpty(rank_list_info.getClass_room().getQuestion_id())) {
                    ids.add(rank_list_info.getClass_room().getQuestion_id());
                }
                if (rank_list_info.getName_nickname() != null && !TextUtils.isEmpty(rank_list_info.getName_nickname().getQuestion_id())) {
                    ids.add(rank_list_info.getName_nickname().getQuestion_id());
                }
                if (rank_list_info.getStudent_number() != null && !TextUtils.isEmpty(rank_list_info.getStudent_number().getQuestion_id())) {
                    ids.add(rank_list_info.getStudent_number().getQuestion_id());
                }
                if (!TextUtils.isEmpty(questionId) && ids.contains(questionId)) {
                    isReferredByRank = true;
                }
            }
        }
        //针对新分组乱序
        if(projectAttr!=null){
            String random_question_group = projectAttr.getRandom_question_group();
            if("on".equals(random_question_group)){
                isRandomGroup = true;
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, so the title already shown stays.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public boolean isTestProject() {//是否是考试校验
        return "assess".equals(sceneType);
    }

    @Override
    public void addContentLayout(int resId) {
        View v = LayoutInflater.from(this).inflate(resId, null);
        mContentLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setStatusBar(getResources().getColor(R.color.white));
    }

    /**
     * Overridable loader. It reads the "project" extra. A missing extra shows a toast and finishes
     * the activity. Otherwise it attaches media wrappers to the title and the options before the
     * snapshot is taken.
     */
    protected void initQuestion() {
        question = (ProjectResponseData.Question_list) getIntent().getSerializableExtra("project");
        if (question == null) {
            showToast("题目结构异常，请重试");
            finish();
            return;
        }
        handleAudioInit(question);
    }

    /**
     * Must run after setContentView. It also assigns mErr_tip_txt, which is declared further down.
     */
    private void bindViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mCancel = (TextView) findViewById(R.id.cancel);
        mSave = (TextView) findViewById(R.id.save);
        mContentLayout = (FrameLayout) findViewById(R.id.contentLayout);
        mErr_tip_txt = (TextView) findViewById(R.id.err_tip_txt);

        mCancel.setOnClickListener(onClickListener);
        mSave.setOnClickListener(onClickListener);
    }

    private TextView mErr_tip_txt;

    private void showErrTip() {
        mErr_tip_txt.setVisibility(View.VISIBLE);
        // Fill-after keeps the tip at the animation's end state instead of snapping back.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.errortip_in);
        animation.setFillAfter(true);
        mErr_tip_txt.startAnimation(animation);
    }

    private void hideErrTip() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.errortip_out);
        animation.setFillAfter(true);
        // Visibility turns GONE only when the out animation ends; showError checks for GONE before
        // starting a new cycle.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErr_tip_txt.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mErr_tip_txt.startAnimation(animation);
    }

    /**
     * The text is always replaced. The in animation and the 3000 ms auto-hide start only when the
     * tip is GONE. A second error while the tip is visible therefore just swaps the text and does
     * not schedule another hide.
     */
    public void showError(String err) {
        if (mErr_tip_txt != null) {
            mErr_tip_txt.setText(err);
            if (mErr_tip_txt.getVisibility() == View.GONE) {
                showErrTip();
                mErr_tip_txt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideErrTip();
                    }
                }, 3000);
            }
        }
    }


    /**
     * Builds a MediaStringWrapper from the raw title of the question and of each option. The save
     * helpers below later pass the edited title back through the same wrapper's
     * getStringWithMedia.
     */
    private void handleAudioInit(ProjectResponseData.Question_list question) {
        if (question == null) return;
        String allTitle = question.getTitle();
        MediaStringWrapper mediaStringWrapper = new MediaStringWrapper(allTitle);
        question.setMediaStringWrapper(mediaStringWrapper);

        List<ProjectResponseData.Option_list> option_list = question.getOption_list();
        if (option_list != null && option_list.size() > 0) {
            for (ProjectResponseData.Option_list option : option_list) {
                MediaStringWrapper mediaStringWrapper1 = new MediaStringWrapper(option.getTitle());
                option.setMediaStringWrapper(mediaStringWrapper1);
            }
        }
    }

    /**
     * On save, replaces the question title with the wrapper's getStringWithMedia result for the
     * current title. Without a wrapper the title is left as is.
     */
    private void handleAudioTitleSave(ProjectResponseData.Question_list question) {
        if (question == null) return;
        String allTitle = question.getTitle();
        if (question.getMediaStringWrapper() != null) {
            String stringWithMedia = question.getMediaStringWrapper().getStringWithMedia(allTitle);
            question.setTitle(stringWithMedia);
        }
    }

    /**
     * The same step for one option; it runs only for options that passed through handleAudioInit
     * or otherwise carry a wrapper.
     */
    private void handleAudioOptionSave(ProjectResponseData.Option_list option) {
        if (option == null) return;
        String allTitle = option.getTitle();
        if (option.getMediaStringWrapper() != null) {
            String stringWithMedia = option.getMediaStringWrapper().getStringWithMedia(allTitle);
            option.setTitle(stringWithMedia);
        }
    }

    /**
     * 拿取单个问题详情
     */
    protected void getQuestionDetail(String pid, String qid) {
        // Does nothing when pid is empty. The user id comes from the cache, and errors go to the
        // Response default handling.
        if (TextUtils.isEmpty(pid)) return;
        String user_id = Caches.getString(CacheKey.USER_ID);
        ServerRequest request = Api.getQuestionDetail(user_id, pid, qid);
        request.execute(new Response<GetQuestionDetailResponseData>(GetQuestionDetailResponseData.class) {
            @Override
            public void onSucceed(GetQuestionDetailResponseData data) {

            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
            }
        });
    }

    /**
     * 编辑问题详情
     */
    protected void editQuestionDetail(String pid, String qid, String json) {
        // Returns early on an empty pid, before the saving progress is shown. On success it hides
        // the progress, posts an UPDATE event for the question list and closes the editor.
        if (TextUtils.isEmpty(pid)) return;
        String user_id = Caches.getString(CacheKey.USER_ID);
        show(getString(R.string.saving), false);
        ServerRequest request = Api.editQuestionDetail(user_id, pid, qid, json);
        request.execute(new Response<GetQuestionDetailResponseData>(GetQuestionDetailResponseData.class) {
            @Override
            public void onSucceed(GetQuestionDetailResponseData data) {
                hideProgress();
                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.UPDATE));
                finish();
            }

            @Override
            public void onError(AppError appError) {
                hideProgress();
                // For the three limit errors, the message depends on the cached PACKAGE_STATUS
                // flag. For example, QUESTION_COUNT_MAX with the flag true shows
                // limit_question_ultimate, and with false shows limit_question_normal.
                if (appError == AppError.PROJECT_COUNT_LIMITED ||
                        appError == AppError.QUESTION_COUNT_MAX ||
                        appError == AppError.TP_TOO_MANY_OPTION) {
                    boolean isPackaged = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                    String msg = "";
                    switch (appError) {
                        case PROJECT_COUNT_LIMITED:
                            msg = isPackaged ? getResources().getString(R.string.limit_project_ultimate): getResources().getString(R.string.limit_project_normal);
                            break;
                        case QUESTION_COUNT_MAX:
                            msg = isPackaged ? getResources().getString(R.string.limit_question_ultimate): getResources().getString(R.string.limit_question_normal);
                            break;
                        // Last case, so no break is needed; msg has a value for all three errors
                        // admitted by the check above.
                        case TP_TOO_MANY_OPTION:
                            msg = isPackaged ? getResources().getString(R.string.limit_option_ultimate): getResources().getString(R.string.limit_option_normal);
                    }
                    final IosAlertDialog dialog = new IosAlertDialog(BaseQuestionEditActivity.this).builder().setTitle(msg);
                    dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (appError==AppError.RANK_SET_SCORE_ERR || appError==AppError.RANK_SET_TYPE_ERR){
                    new IosAlertDialog(BaseQuestionEditActivity.this).builder()
                            .setTitle(appError.getMsg())
                            .setPositiveButton(getString(R.string.i_know), v -> {}).show();
                }else if(appError == AppError.GOODS_STORAGE_ERR){
                    new IosAlertDialog(BaseQuestionEditActivity.this).builder()
                            .setTitle(getString(R.string.goods_storage_limit))
                            .setMsg(appError.getMsg())
                            .setPositiveButton(getString(R.string.ok3), v -> {}).show();
                }else if(appError == AppError.PROJECT_ANSWER_SHEET){
                    new IosAlertDialog(BaseQuestionEditActivity.this).builder()
                            .setMsg(appError.getMsg())
                            .setTitle("提示")
                            .setPositiveButton(getString(R.string.answer_sheet_close), v -> {closeAnswerSheet();})
                            .setNegativeButton(getString(R.string.cancel), v -> {}).show();
                }else {
                    // Any other error falls back to the Response default handling.
                    super.onError(appError);
                }
            }
        });
    }

    /**
     * 新建问题
     */
    protected void createNewQuestion(String pid, String page, int location, String json) {
        // Mirrors editQuestionDetail, with two differences: page is the question's page id and
        // location is newQuestionIndex, and success posts ADD instead of UPDATE.
        if (TextUtils.isEmpty(pid)) return;
        String user_id = Caches.getString(CacheKey.USER_ID);
        show(getString(R.string.saving), false);
        ServerRequest request = Api.createNewQuestion(user_id, pid, page, location, json);
        request.execute(new Response<GetQuestionDetailResponseData>(GetQuestionDetailResponseData.class) {
            @Override
            public void onSucceed(GetQuestionDetailResponseData data) {
                hideProgress();
                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.ADD));

                finish();
            }

            @Override
            public void onError(AppError appError) {
                hideProgress();
                if (appError == AppError.PROJECT_COUNT_LIMITED ||
                        appError == AppError.QUESTION_COUNT_MAX ||
                        appError == AppError.TP_TOO_MANY_OPTION) {
                    boolean isPackaged = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                    String msg = "";
                    switch (appError) {
                        case PROJECT_COUNT_LIMITED:
                            msg = isPackaged ? getResources().getString(R.string.limit_project_ultimate): getResources().getString(R.string.limit_project_normal);
                            break;
                        case QUESTION_COUNT_MAX:
                            msg = isPackaged ? getResources().getString(R.string.limit_question_ultimate): getResources().getString(R.string.limit_question_normal);
                            break;
                        case TP_TOO_MANY_OPTION:
                            msg = isPackaged ? getResources().getString(R.string.limit_option_ultimate): getResources().getString(R.string.limit_option_normal);
                    }
                    final IosAlertDialog dialog = new IosAlertDialog(BaseQuestionEditActivity.this).builder().setTitle(msg);
                    dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else if(appError == AppError.PROJECT_ANSWER_SHEET){
                    new IosAlertDialog(BaseQuestionEditActivity.this).builder()
                            .setMsg(appError.getMsg())
                            .setTitle("提示")
                            .setPositiveButton(getString(R.string.answer_sheet_close), v -> {closeAnswerSheet();})
                            .setNegativeButton(getString(R.string.cancel), v -> {}).show();
                }else {
                    super.onError(appError);
                }
            }
        });
    }

    //关闭答题卡
    public void closeAnswerSheet(){
        // Sends answer_sheet_switch = 0 for the project. On any success callback it shows
        // save_success. Only a status code of 1 also updates the local projectAttr copy and posts
        // SETTING_CHANGE so the question list can refresh its settings.
        TreeMap<String,Object> map = new TreeMap<>();
        map.put("answer_sheet_switch",0);
        ServerRequest request = Api.updateProjectSet(pid, map);
        showProgress();
        request.execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
            @Override
            public void onSucceed(ProjectSettingResponseData data) {
                show(getString(R.string.save_success), true);
                hideProgress();
                if(data.getStatusCode()==1){
                    if (projectAttr != null) {
                        projectAttr.setAnswer_sheet_switch("0");
                    }
                    EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.SETTING_CHANGE));
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
            }
        });
    }


    @Override
    protected void onTitleBarRightBtnClick(View btn) {
        super.onTitleBarRightBtnClick(btn);

        hideSoftInput();

        // The emptiness check runs on the result of CommonUtils.delHTMLTag. An empty result shows
        // err_tip_title and stops before anything is converted.
        String deal = CommonUtils.delHTMLTag(question.getTitle());
        if (TextUtils.isEmpty(deal)) {
            showError(getString(R.string.err_tip_title));
            return;
        }
        //标题转回 HTML
        question.setTitle(CommonUtils.convert2Html(question.getTitle()));
        handleAudioTitleSave(question);


        //判断内容是否合法
        Tuple<Boolean, String> tuple = checkContentValid();
        // A failed check shows the tuple's message and aborts. At this point the options and the
        // answer analysis have not been converted yet.
        if (!tuple.t) {
            showError(tuple.v);
            return;
        }

        if (question.getOption_list() != null && question.getOption_list().size() > 0) {
            for (ProjectResponseData.Option_list option : question.getOption_list()) {
                option.setTitle(CommonUtils.convert2Html(option.getTitle()));
                handleAudioOptionSave(option);
            }
        }

        //题目解析转回 HTML
        if(question.getCustom_attr_data() != null){
            question.getCustom_attr_data().setAnswer_analysis(CommonUtils.convert2HtmlV2(question.getCustom_attr_data().getAnswer_analysis()));
        }


        // Runs just before serialization, so the JSON sent reflects its result.
        question.refreshCustom_attr();

        Gson gson = new Gson();
        String json = gson.toJson(question);
        LogUtil.e("save", json);
        //问题保存，网络请求
        if (isCreateNew) {
            createNewQuestion(pid, question.getQuestionpage_id(), newQuestionIndex, json);
        } else {
            editQuestionDetail(pid, questionId, json);
        }
    }



    @Override
    protected void onTitleBarLeftBtnClick(View btn) {
        // Discards edits. A changed question asks for confirmation: the negative button just
        // closes the dialog, and the positive button finishes without saving. An unchanged
        // question finishes directly.
        hideSoftInput();
        Gson gson = new Gson();
        String json = gson.toJson(question);

        if(!originStructJson.equals(json)){
            final IosAlertDialog dialog = new IosAlertDialog(this).builder()
                    .setTitle(getResources().getString(R.string.edit_cancel));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }else {
            finish();
        }
    }

    /**
     * The default accepts everything. Subclasses return (false, message) to block the save and
     * show the message through showError.
     */
    protected Tuple<Boolean, String> checkContentValid() {
        return new Tuple<>(true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCORE_MULTIPLE_CODE) {
            if (resultCode == RESULT_OK) {
                ProjectResponseData.Question_list q = (ProjectResponseData.Question_list) data.getSerializableExtra("question");
                if(q!=null){
                    question.setOption_list(q.getOption_list());
                    question.setCustom_attr_data(q.getCustom_attr_data());
                    show(getString(R.string.save_success), true);
                    onQuestionStructChange();
                }
                List<ProjectResponseData.Option_list> options = (List<ProjectResponseData.Option_list>) data.getSerializableExtra("wj_data");

                if(options!=null){
                    question.setOption_list(options);
                    question.setCustom_attr_data(question.getCustom_attr_data());
                    show(getString(R.string.save_success), true);
                    onQuestionStructChange();
                }
            }
        }else if(requestCode == SET_RELATED_CODE){
            if (resultCode == RESULT_OK) {
                // Related ids are taken from each question's _id.$oid. Questions without an _id
                // are skipped, so the id list can be shorter than the stored question list.
                ArrayList<ProjectResponseData.Question_list> wj_data = (ArrayList<ProjectResponseData.Question_list>) data.getSerializableExtra("wj_data");
                if(wj_data!=null){
                    List<String> ids = new ArrayList<>();
                    for(ProjectResponseData.Question_list q: wj_data){
                        if(q.get_id()!=null){
                            ids.add(q.get_id().get$oid());
                        }
                    }
                    LogUtil.e("related init",ids.toString());
                    question.setRelated_question_id_list(ids);
                    question.setRelated_question_list(wj_data);
                    show(getString(R.string.save_success), true);
                    onQuestionStructChange();
                }
            }
        }
    }

    /**
     * A hook called after a child screen changes the question's structure; it does nothing by
     * default.
     */
    protected void onQuestionStructChange(){}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the question-set layout shows a tip, any touch hides the tips and is consumed, so
        // it never reaches the views underneath.
        if (mQuestion_set != null && mQuestion_set.hasTipShowing()) {
            mQuestion_set.hideTips();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.actionsheet_dialog_out);
    }

    public boolean isReferredByRank() {
        return isReferredByRank;
    }

    public boolean isRandomGroup(){
        return isRandomGroup;
    }
}
