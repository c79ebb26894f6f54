/*
 * Edits the scoring settings of one survey question passed in under the "question" extra: the
 * calculation type, whether answers are scored, a manual total score, the answer analysis, and a
 * link to copy scores to other questions. onCreate binds the views, picks the current calculation
 * type from the subclass's list, asks the subclass for a strategy wrapped in
 * CommonAnswerStrategyContext, and snapshots the question as JSON. Edits are written back into the
 * question object by saveBaseSetting (shared fields) and then saveSettingsExcludeBase (strategy
 * fields), in that order, before any comparison, copy or return. Saving returns the changed
 * question with RESULT_OK. Cancelling compares the question with the snapshot and asks before
 * discarding.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ScoreCalculateType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ScoreCopySettingResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.strategy.IAnswerStrategy;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.SwitchOptionItem;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScoreAnswerActivity extends BaseActivity {


    /**
     * Built by the subclass in createCalculateType. Its first entry is the default type, and a
     * list of exactly one entry hides the picker arrow.
     */
    protected List<ScoreCalculateType> scoreCalculateTypes;

    /**
     * Replaced whenever the calculation type changes. It stays null if onCreate finds no types,
     * and then saving strategy settings does nothing and checkCanSave returns false.
     */
    CommonAnswerStrategyContext commonAnswerStrategyContext;


    protected ScoreCalculateType currentCalType;

    protected ProjectResponseData.Question_list question;

    protected UserCenterItem mType_item;// 计算方式
    private UserCenterItem artificial_item;// 人工评分
    private LinearLayout mOption_linear;
    protected UserCenterItem mAnalyse_item;// 答案解析
    private LinearLayout options_linear;
    private SwitchOptionItem switchOptionItem;
    private CustomSwitchView customSwitchView;
    /**
     * Holds "on" or "off" as read from and written to the question. Any value other than "off",
     * including null, opens the switch.
     */
    private String answer_score;
    private LinearLayout group_linear;
    private UserCenterItem score_copy_item;

    /**
     * Filled asynchronously by getScoreCopyList. Until the response arrives it is null, so tapping
     * the copy item shows the empty-list dialog.
     */
    private ArrayList<ScoreCopySettingResponseData.Question_info> score_copy_list;

    protected String analyseDesc;

    /**
     * JSON of the question taken after the first saveBaseSetting, so values that step writes back
     * are not later counted as user edits.
     */
    private String originJson;

    /**
     * Of these request codes, this class's onActivityResult handles only REQUEST_DESC.
     */
    public final static int REQUEST_DESC = 5691;
    public final static int REQUEST_ANSWER = 5692;
    public final static int REQUEST_SCORE = 5693;

    public final static int REQUEST_CODE_SELECT = 1001;
    public final static int REQUEST_CODE_SELECT_ALL = 1002;
    public final static int REQUEST_CODE_SELECT_CORRECT = 1003;


    protected void saveSettingsExcludeBase() {
        if (commonAnswerStrategyContext != null) {
            commonAnswerStrategyContext.saveSettingsExcludeBase();
        }
    }

    /**
     * Returns false when no strategy exists, so saving with the switch on cannot finish in that
     * case.
     */
    protected boolean checkCanSave() {
        if (commonAnswerStrategyContext != null) {
            return commonAnswerStrategyContext.checkCanSave();
        }
        return false;
    }


    /**
     * Forwards every call to the wrapped strategy. refreshUI also switches between the manual
     * score row and the option list before forwarding.
     */
    class CommonAnswerStrategyContext implements IAnswerStrategy {

        private IAnswerStrategy strategy;

        public CommonAnswerStrategyContext(IAnswerStrategy strategy) {
            this.strategy = strategy;
        }

        @Override
        public void saveSettingsExcludeBase() {
            strategy.saveSettingsExcludeBase();
        }

        @Override
        public boolean checkCanSave() {
            return strategy.checkCanSave();
        }

        @Override
        public void onTypeChange(ScoreCalculateType calType) {
            strategy.onTypeChange(calType);
        }

        @Override
        public void refreshUI() {


            // The type is matched by its English name. Manual scoring uses one total-score field,
            // so the per-option rows are hidden.
            if (currentCalType.getEnName().equals("manual_score")) {
                artificial_item.setVisibility(View.VISIBLE);
                mOption_linear.setVisibility(View.GONE);
            } else {

                artificial_item.setVisibility(View.GONE);
                mOption_linear.setVisibility(View.VISIBLE);
            }


            // Runs after the base visibility is set, so the strategy's own refresh works on the
            // row layout that has just been chosen.
            strategy.refreshUI();

        }
    }

    protected void onTypeChange(ScoreCalculateType calculateType) {
        if (commonAnswerStrategyContext != null) {
            commonAnswerStrategyContext.onTypeChange(calculateType);
        }
    }

    /**
     * The score-copy group is shown only when the current type supports copying scores. The rest
     * of the refresh is then delegated to the strategy context.
     */
    protected void refreshUI() {

        if (currentCalType.isSupportCopyScore()) {

            group_linear.setVisibility(View.VISIBLE);
        } else {
            group_linear.setVisibility(View.GONE);
        }

        if (commonAnswerStrategyContext != null) {
            commonAnswerStrategyContext.refreshUI();
        }
    }


    /**
     * Returns the stored type name, which onCreate compares with each type's English name.
     */
    abstract String getCalType(ProjectResponseData.Question_list question);

    abstract List<ScoreCalculateType> createCalculateType();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The question may be absent. In that case the method below returns before any listener,
        // strategy or snapshot is set up.
        question = (ProjectResponseData.Question_list) getIntent().getSerializableExtra("question");


        int layout = R.layout.activity_base_score_answer;
        addContentLayout(layout);
        setWhiteTheme();
        setTitle(getString(R.string.answer_set_title));
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));


        bindViews();

        InputUtil.addScoreLimit(artificial_item.getmEdit(), false);


        artificial_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mType_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));

        if (question == null) {
            return;
        }

        // Read before the switch listener exists. It is applied to the switch near the end of
        // onCreate.
        answer_score = question.getCustom_attr_data().getAnswer_score();

        scoreCalculateTypes = createCalculateType();

        //计算方式
        final String currentType = getCalType(question);

        if (scoreCalculateTypes != null && scoreCalculateTypes.size() > 0) {
            if (scoreCalculateTypes.size() == 1) {
                mType_item.setShowArrow(false);
            }

            // The stored type overrides the default only on an exact name match. For example, with
            // types [a, b] a stored "b" selects b, while a stored "x" or an empty value keeps a.
            currentCalType = scoreCalculateTypes.get(0);

            if (!TextUtils.isEmpty(currentType)) {

                for (int i = 0; i < scoreCalculateTypes.size(); i++) {
                    if (currentType.equals(scoreCalculateTypes.get(i).getEnName())) {
                        currentCalType = scoreCalculateTypes.get(i);
                        break;
                    }
                }
            }

            // Each type gets its own strategy, and the text and listeners below read
            // currentCalType, so this assignment comes first.
            commonAnswerStrategyContext = switchStrategy(currentCalType);


            refreshTypeTxt();

            mType_item.setOnClickListener(v -> {

                CommonPickerDialog<ScoreCalculateType> typeDialog = new CommonPickerDialog<>(this);
                typeDialog.builder();
                typeDialog.initWheel(scoreCalculateTypes);
                typeDialog.setOnSelectListener(new CommonPickerDialog.onSelectListener<ScoreCalculateType>() {
                    @Override
                    public void onSelect(ScoreCalculateType item) {
                        // Compares by identity, so picking the already selected entry changes
                        // nothing. On a change, the strategy is swapped before onTypeChange and
                        // refreshUI so that both reach the new strategy.
                        if (item != currentCalType) {
                            currentCalType = item;

                            commonAnswerStrategyContext = switchStrategy(currentCalType);


                            refreshTypeTxt();
                            onTypeChange(item);
                            refreshUI();
                        }
                    }
                });

                // Finds the wheel position of the current type by name so that the picker opens on
                // it.
                int current = 0;
                for (int i = 0; i < scoreCalculateTypes.size(); i++) {
                    if (currentCalType.getEnName().equals(scoreCalculateTypes.get(i).getEnName())) {
                        current = i;
                        break;
                    }
                }
                typeDialog.setCurrent(current);
                typeDialog.show();
            });

        }


        analyseDesc = question.getCustom_attr_data().getAnswer_analysis();

        refreshDescTxt(analyseDesc);
        // 答案解析
        mAnalyse_item.setOnClickListener(v -> {

            Intent intent = new Intent(BaseScoreAnswerActivity.this,
                    AnswerAnalyseSetActivity.class);
            intent.putExtra("wj_data", analyseDesc);
            intent.putExtra("title", getString(R.string.answer_set_analyse2));
            intent.putExtra("hint", getString(R.string.answer_analyse_hint));
            BaseScoreAnswerActivity.this.startActivityForResult(intent, REQUEST_DESC);

        });


        // Turning the switch on shows the options, and shows the copy group only if the type
        // supports it. Turning it off hides both and marks the question "off".
        customSwitchView.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                LogUtil.e("on", "on");
                view.toggleSwitch(true);
                answer_score = "on";
                group_linear.setVisibility(currentCalType != null && currentCalType.isSupportCopyScore()
                        ? View.VISIBLE : View.GONE);
                options_linear.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                LogUtil.e("off", "off");
                view.toggleSwitch(false);
                answer_score = "off";
                group_linear.setVisibility(View.GONE);
                options_linear.setVisibility(View.GONE);
            }
        });


        // Writes both setting layers into the question first, so the total-score check below sees
        // the value currently on screen rather than the stored one.
        score_copy_item.setOnClickListener(onClickListener -> {

            saveBaseSetting();
            saveSettingsExcludeBase();


            // A total score of 0 means there is nothing to copy, so the user only gets an
            // acknowledgement dialog.
            if (question.getCustom_attr_data().getTotal_score() == 0) {
                new IosAlertDialog(BaseScoreAnswerActivity.this).builder().setTitle(getString(R.string.score_copy_score_empty))
                        .setPositiveButton(getString(R.string.i_know), view -> {
                        })
                        .show();
                return;
            }

            if (score_copy_list != null && score_copy_list.size() > 0) {
                Intent intent = new Intent(BaseScoreAnswerActivity.this, GroupScoreSetActivity.class);
                intent.putExtra("projectionId", question.getProject_id());
                intent.putExtra("wj_data", score_copy_list);
                intent.putExtra("wj_data_sub", question.getCustom_attr_data().getTotal_score());
                BaseScoreAnswerActivity.this.startActivity(intent);
            } else {
                new IosAlertDialog(BaseScoreAnswerActivity.this).builder().setTitle(getString(R.string.score_copy_empty))
                        .setPositiveButton(getString(R.string.i_know),
                                view -> {
                                })
                        .show();
            }

        });

        // Sets the switch from the stored value after its listener is set.
        customSwitchView.setOpened(!"off".equals(answer_score));

        // Normalises the question before the snapshot so that an unedited screen still compares
        // equal on cancel.
        saveBaseSetting();//保存基础设置

        originJson = CommonUtils.getGson().toJson(question);

        getScoreCopyList();
    }

    /**
     * Subclasses map a calculation type to its strategy wrapped in a context. The manual type can
     * use ManualStrategy.
     */
    abstract CommonAnswerStrategyContext switchStrategy(ScoreCalculateType calType);

    final void refreshTypeTxt() {
        if (currentCalType != null) {
            mType_item.setDesc(currentCalType.getCnName());
        }
    }

    private void refreshDescTxt(String desc) {
        if (TextUtils.isEmpty(desc)) {
            mAnalyse_item.setDesc(getString(R.string.not_set));
        } else {
            mAnalyse_item.setDesc(getString(R.string.already_set));
        }
    }

    /**
     * Strategies add per-option rows here, each full width and 50dp high.
     */
    public void addOption(View view) {
        int h = (int) CommonUtils.dip2px(50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        mOption_linear.addView(view, params);

    }

    /**
     * True only for a non-null, non-empty option list.
     */
    public boolean hasOptions() {
        return !(question.getOption_list() == null || question.getOption_list().size() <= 0);
    }


    private void bindViews() {
        mType_item = (UserCenterItem) this.findViewById(R.id.type_item);

        mOption_linear = (LinearLayout) this.findViewById(R.id.option_linear);

        mAnalyse_item = (UserCenterItem) this.findViewById(R.id.analyse_item);

        options_linear = (LinearLayout) this.findViewById(R.id.options_linear);

        switchOptionItem = (SwitchOptionItem) this.findViewById(R.id.switchOptionView);

        artificial_item = (UserCenterItem) this.findViewById(R.id.artificial_item);

        customSwitchView = switchOptionItem.getSwitchView();

        group_linear = (LinearLayout) this.findViewById(R.id.group_linear);
        score_copy_item = (UserCenterItem) this.findViewById(R.id.score_copy_item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return updates the analysis. The text is kept in analyseDesc and
        // reaches the question at the next saveBaseSetting.
        if (requestCode == REQUEST_DESC && resultCode == Activity.RESULT_OK) {

            analyseDesc = data.getStringExtra("wj_data");
            refreshDescTxt(analyseDesc);

            showSaveSuccess();

        }

    }

    /**
     * Saves the screen state into the question and compares its JSON with the snapshot. If they
     * are equal it closes at once, otherwise it asks first. Either way no result is set, so the
     * caller gets nothing back.
     */
    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        final IosAlertDialog alertDialog;

        saveBaseSetting();//存一下基础的信息
        saveSettingsExcludeBase();//存一下策略信息

        String newJson = CommonUtils.getGson().toJson(question);
        // With no question, originJson was never set, and the null check short-circuits before
        // equals is called.
        if (question == null || originJson.equals(newJson)) {//没有修改
            finish();
        } else {

            alertDialog = new IosAlertDialog(
                    this).builder()
                    .setTitle(getResources().getString(R.string.edit_cancel));
            alertDialog.setNegativeButton(
                    getResources().getString(R.string.cancel),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
            alertDialog.setPositiveButton(
                    getResources().getString(R.string.ok),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            alertDialog.show();

        }

    }

    /**
     * Validation runs only while the switch is on. With scoring off, the question is saved and
     * returned without checks.
     */
    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);


        if (customSwitchView.isOpened()) {
            if (checkCanSave()) {
                updateQuestionAndFinish();
            }
        } else {
            updateQuestionAndFinish();
        }


        // Logs the question after the save attempt, whether or not validation passed.
        LogUtil.e("result", CommonUtils.getGson().toJson(question));

    }

    /**
     * Base settings are written before strategy settings, so that a strategy can overwrite shared
     * fields if needed.
     */
    private void updateQuestionAndFinish() {
        saveBaseSetting();
        saveSettingsExcludeBase();

        Intent i = new Intent();
        i.putExtra("question", question);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Copies the switch state, the analysis text and the calculation type into the question. It
     * does nothing when there is no question.
     */
    private void saveBaseSetting() {
        if (question == null) {
            return;
        }
        question.getCustom_attr_data().setAnswer_score(answer_score);
        question.getCustom_attr_data().setAnswer_analysis(analyseDesc);
        saveCalType();
    }

    /**
     * Overridable, so subclasses can store the type differently. It reads currentCalType and needs
     * one to have been chosen.
     */
    protected void saveCalType() {
        question.getCustom_attr_data().setCalculation(currentCalType.getEnName());
    }


    /**
     * Hides the soft keyboard as the screen closes, after the base finish call.
     */
    @Override
    public void finish() {
        super.finish();
        hideSoftInput();
    }

    public void showSaveSuccess() {
        show(getString(R.string.save_success), true);
    }

    public CommonAnswerStrategyContext getCommonAnswerStrategyContext() {
        return commonAnswerStrategyContext;
    }

    /**
     * The total score comes from a single text field. Per-option correctness does not apply here,
     * so saving clears it on every option that has custom attributes.
     */
    class ManualStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {

            String score = artificial_item.getmEdit().getText().toString();
            float totalScore = 0f;

            // Text that cannot be parsed leaves the total at 0. For example, "2.5" saves 2.5,
            // while "" or "abc" saves 0.
            try {
                totalScore = Float.valueOf(score);
            } catch (NumberFormatException exception) {
            }


            question.getCustom_attr_data().setTotal_score(totalScore);

            if (question.getOption_list() != null) {
                for (ProjectResponseData.Option_list option : question.getOption_list()) {
                    if (option.getCustom_attr() != null) {
                        option.getCustom_attr().setIs_correct(null);
                        option.getCustom_attr().setCorrect_answer(null);
                    }
                }
            }
        }

        @Override
        public boolean checkCanSave() {
            // Only emptiness is checked here. The number itself is parsed when the settings are
            // saved.
            if (TextUtils.isEmpty(artificial_item.getmEdit().getText().toString())) {

                show(getString(R.string.score_answer_empty3), true);

                return false;
            }

            return true;
        }

        @Override
        public void refreshUI() {
            // A total of 0 is shown as an empty field rather than as a number.
            float score = question.getCustom_attr_data().getTotal_score();
            if (score == 0) {
                artificial_item.setEdit("");
            } else {
                artificial_item.setEdit(QuestionStructUtil.convertScore(score));
            }
        }

        @Override
        public void onTypeChange(ScoreCalculateType calType) {

        }
    }

    /**
     * Fetches the questions that scores can be copied to for this project and question. On success
     * the list is stored, and errors are left to the base response handler.
     */
    private void getScoreCopyList() {

        Api.getScoreCopyList(question.getProject_id(), question.getQuestion_id()).execute(new Response<ScoreCopySettingResponseData>(ScoreCopySettingResponseData.class) {
            @Override
            public void onSucceed(ScoreCopySettingResponseData data) {

                score_copy_list = data.getData().getSelect_info();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }
}
