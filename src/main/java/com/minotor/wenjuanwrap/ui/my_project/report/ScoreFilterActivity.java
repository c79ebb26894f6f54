/*
 * Edits a report filter condition for a score or NPS question: the user picks a target option and
 * a score, and the chosen rule decides how that score is written into the saved value.
 * initContentView reads the question's score bounds into minScore and maxScore before calling
 * selectTarget, which restores an earlier condition or falls back to the first option and the
 * lowest score; that order matters because selectTarget uses minScore. The picker dialogs then
 * update the score fields, and sureClick formats them and passes the result to saveCondition with
 * the target option's id.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ReportFilterRuleBean;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.ChooseScorePickerDialog;
import com.minotor.wenjuanwrap.widget.FilterItem;
import com.minotor.wenjuanwrap.widget.FilterOptionPickerDialog;

import java.util.List;

public class ScoreFilterActivity extends BaseFilterEditActivity implements View.OnClickListener {

    private FilterItem contentLayout;
    private FilterItem targetLayout;
    private FilterItem startLayout;
    private FilterItem endLayout;

    /**
     * Score bounds used for the pickers; detail_score is the single score for the compare rules,
     * and start_score with end_score hold a range restored from a "start-end" value.
     */
    private int minScore;
    private int maxScore;
    private int detail_score;
    private int start_score;
    private int end_score;

    @Override
    public View initContentView() {
        View dataView = LayoutInflater.from(this).inflate(R.layout.activity_score_filter, null);
        contentLayout = (FilterItem) dataView.findViewById(R.id.content_layout);
        targetLayout = (FilterItem) dataView.findViewById(R.id.target_layout);
        startLayout = (FilterItem) dataView.findViewById(R.id.start_layout);
        endLayout = (FilterItem) dataView.findViewById(R.id.end_layout);

        targetLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);

        // One option needs no target choice, so its picker is hidden; a null option list leaves
        // the layout's visibility as it is.
        if (question.getOption_list() != null) {
            if (question.getOption_list().size() == 1) {
                targetLayout.setVisibility(View.GONE);
            } else {
                targetLayout.setVisibility(View.VISIBLE);
            }
        }

        int min = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data()
                .getMin_answer_num());
        int max = QuestionStructUtil.convertStringToInt(question.getCustom_attr_data()
                .getMax_answer_num());

        // NPS scores start at 0, other score types at 1
        if (!TextUtils.isEmpty(question.getCustom_attr_data().getDisp_type()) &&
                question.getCustom_attr_data().getDisp_type().equals("nps_score")) {
            minScore = 0;
        } else {
            minScore = 1;
        }
        // Shifts the configured span onto the base score: min 1, max 5 on a plain score gives 1 to
        // 5; min 0, max 10 on NPS gives 0 to 10; min 3, max 7 on a plain score gives 1 to 5.
        maxScore = max - min + minScore;

        // Without a stored option id both branches end the same way: the first option and
        // minScore.
        if (hasInitCondition()){
            if (!TextUtils.isEmpty(initOpId)){
                selectTarget(initOpId, initValue);
            } else {
                selectTarget("", "");
            }
        } else {
            selectTarget("", "");
        }

        return dataView;
    }

    @Override
    public List<ReportFilterRuleBean> initRules() {
        return ReportFilterRuleFactory.createScoreRule();
    }

    @Override
    public void sureClick() {
        String value = null;

        if (targetOption == null){
            show(getString(R.string.filter_err_empty), true);
            return;
        }

        if (currentRule.getCon().equals(ReportFilterRuleFactory.RULE_EQUAL)
                || currentRule.getCon().equals(ReportFilterRuleFactory.RULE_NOT_EQUAL)
                || currentRule.getCon().equals(ReportFilterRuleFactory.RULE_GREATER)
                || currentRule.getCon().equals(ReportFilterRuleFactory.RULE_LESS)) {
            value = detail_score + "";
        } else if (currentRule.getCon().equals(ReportFilterRuleFactory.RULE_IN)
                || currentRule.getCon().equals(ReportFilterRuleFactory.RULE_NOT_IN)) {
            value = start_score + "-" + end_score;
        } else if (currentRule.getCon().equals(ReportFilterRuleFactory.RULE_NULL)
                || currentRule.getCon().equals(ReportFilterRuleFactory.RULE_NOT_NULL)) {
            value = "";
        }

        saveCondition(currentRule, targetOption.get_id().get$oid(), value);
    }

    @Override
    protected void onRuleSelect(ReportFilterRuleBean rule) {
        super.onRuleSelect(rule);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The start wheel begins at minScore and gets end_score - 1 as its second argument.
            // Its initial index is the offset from minScore, so start 4 with minScore 1 selects
            // index 3; an offset of 0 skips setCurrent and leaves the wheel at its default.
            case R.id.start_layout:
                ChooseScorePickerDialog pickerDialog = new ChooseScorePickerDialog(ScoreFilterActivity.this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                pickerDialog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                    @Override
                    public void onSelect(String score) {
                        if (!TextUtils.isEmpty(score)) {
                            startLayout.setContentTxt(score);
                            start_score = Integer.valueOf(score);
                        }
                    }
                });
                int count = end_score - 1;
                pickerDialog.initwheel(minScore, count);
                int current_position = start_score - minScore;
                if (current_position > 0) {
                    pickerDialog.setCurrent(current_position);
                }
                pickerDialog.show();
                break;

            case R.id.end_layout:
                ChooseScorePickerDialog pickerDialog1 = new ChooseScorePickerDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                pickerDialog1.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                    @Override
                    public void onSelect(String score) {
                        if (!TextUtils.isEmpty(score)) {
                            endLayout.setContentTxt(score);
                            end_score = Integer.valueOf(score);
                        }
                    }
                });
                // The end wheel begins one above start_score, so its index is end_score -
                // start_score - 1: start 3 and end 7 select index 3.
                pickerDialog1.initwheel(start_score + 1, maxScore);
                int gap = end_score - start_score - 1;
                if (gap > 0) {
                    pickerDialog1.setCurrent(gap);
                }
                pickerDialog1.show();
                break;

            case R.id.content_layout:
                ChooseScorePickerDialog scoreDiglog = new ChooseScorePickerDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                scoreDiglog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                    @Override
                    public void onSelect(String score) {
                        if (!TextUtils.isEmpty(score)) {
                            contentLayout.setContentTxt(score);
                            detail_score = Integer.valueOf(score);
                        }
                    }
                });
                // The single-score wheel spans minScore to maxScore; detail_score 7 with minScore
                // 1 selects index 6.
                scoreDiglog.initwheel(minScore, maxScore);
                int count1 = detail_score - minScore;
                if (count1 > 0) {
                    scoreDiglog.setCurrent(count1);
                }
                scoreDiglog.show();
                break;

            case R.id.target_layout:
                // Without options there is nothing to pick, so an error is shown instead of the
                // dialog.
                if (!hasOption()){
                    show(getString(R.string.filter_err_empty), true);
                    return;
                }
                FilterOptionPickerDialog dialog = new FilterOptionPickerDialog(this).builder();
                dialog.initWheel(option_list);
                dialog.setOnSelectListener(new FilterOptionPickerDialog.onSelectListener() {
                    @Override
                    public void onSelect(ProjectResponseData.Option_list option) {
                        if (option != null){
                            targetOption = option;
                            targetLayout.setContentTxt(targetOption.getTitle());
                        }
                    }
                });
                // Preselects the row whose cid matches the current target, or the first row when
                // none matches or the cid is null.
                String cid = targetOption.getCid();
                int current = 0;
                for (int i = 0; i < option_list.size(); i++){
                    if (cid != null &&cid.equals(option_list.get(i).getCid())){
                        current = i;
                        break;
                    }
                }
                dialog.setCurrent(current);
                dialog.show();
                break;
        }
    }

    /**
     * Sets targetOption to the option whose id equals opid and restores the score fields from
     * detail. Without options it disables the score picker and returns before targetOption is set,
     * which makes sureClick report the empty error.
     */
    private void selectTarget(String opid, String detail){
        if (!hasOption()){
            contentLayout.setOnClickListener(null);
            return;
        }
        int i = 0;
        if (!TextUtils.isEmpty(opid)){
            // After the loop, i equals the size when no id matched.
            for (i = 0; i < option_list.size(); i++){
                if (opid.equals(option_list.get(i).get_id().get$oid())){
                    break;
                }
            }
        }
        // Fall back to the first option when the id is not found
        if (i >= option_list.size()) {
            i = 0;
        }
        targetOption = option_list.get(i);
        // "3-8" gives start 3 and end 8 with detail_score reset to minScore; "7" gives
        // detail_score 7; an empty detail gives minScore.
        if (!TextUtils.isEmpty(detail) && detail.contains("-")) {
            // A range value has the "start-end" form, so its two scores are restored instead.
            String[] range = detail.split("-");
            start_score = Integer.valueOf(range[0]);
            end_score = Integer.valueOf(range[1]);
            startLayout.setContentTxt(start_score + "");
            endLayout.setContentTxt(end_score + "");
            detail_score = minScore;
        } else if (!TextUtils.isEmpty(detail)) {
            detail_score = Integer.valueOf(detail);
        } else {
            detail_score = minScore;
        }
        contentLayout.setContentTxt(detail_score+"");
        targetLayout.setContentTxt(targetOption.getTitle());
        contentLayout.setOnClickListener(this);
        // The single-score field is always shown and the range fields hidden here, even when a
        // range value was restored.
        contentLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.GONE);
    }
}
