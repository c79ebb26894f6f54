/*
 * Edits one filter condition on a ranking question: the user picks one of the question's options,
 * a comparison rule, and either one rank or a start-to-end rank range. initContentView wires four
 * FilterItem rows and calls selectTarget, which restores any initial option and value.
 * onRuleSelect switches between the single-rank row and the start/end rows. onClick opens wheel
 * pickers that write into detail_score, start_score and end_score. sureClick turns those fields
 * into a value string chosen by the current rule. Ranks run from 1 to the number of options, which
 * selectTarget stores in maxScore.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ReportFilterRuleBean;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.widget.ChooseScorePickerDialog;
import com.minotor.wenjuanwrap.widget.FilterItem;
import com.minotor.wenjuanwrap.widget.FilterOptionPickerDialog;

import java.util.List;

public class OrderFilterActivity extends BaseFilterEditActivity implements View.OnClickListener {

    /**
     * Lower bound of the content and start wheels; wheel indexes below are value minus 1.
     */
    private final int minScore = 1;
    /**
     * Set by selectTarget to the option count and used as the upper bound of the content and end
     * wheels; stays 0 when there are no options.
     */
    private int maxScore;
    private int detail_score;//单题
    /**
     * Range bounds for the in and notin rules; sureClick joins them as "start-end". Both stay 0
     * unless an initial range value is parsed or a picker sets them.
     */
    private int start_score;
    private int end_score;
    private FilterItem contentLayout,targetLayout,startLayout,endLayout;//内容，目标，起始，结束

    @Override
    public View initContentView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_order_filter,null);
        contentLayout = (FilterItem) rootView.findViewById(R.id.content_layout);
        targetLayout = (FilterItem) rootView.findViewById(R.id.target_layout);
        startLayout = (FilterItem) rootView.findViewById(R.id.start_layout);
        endLayout = (FilterItem) rootView.findViewById(R.id.end_layout);
        contentLayout.setOnClickListener(this);
        targetLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        // With an initial condition and option id, that option and value are restored. Every other
        // case selects the first option with a single rank of 1.
        if(hasInitCondition()){
            if(!TextUtils.isEmpty(initOpId)){
                selectTarget(initOpId,initValue);
            }else {
                selectTarget("","");
            }
        }else{
            selectTarget("","");
        }

        return rootView;
    }

    @Override
    public List<ReportFilterRuleBean> initRules() {
        return ReportFilterRuleFactory.createOrderRule();
    }

    @Override
    protected void onRuleSelect(ReportFilterRuleBean rule) {
        super.onRuleSelect(rule);
        // Only in and notin use a range, so only they hide the single-rank row and show the start
        // and end rows.
        boolean range = rule.getCon().equals("in")||rule.getCon().equals("notin");
        contentLayout.setVisibility(range?View.GONE:View.VISIBLE);
        startLayout.setVisibility(range?View.VISIBLE:View.GONE);
        endLayout.setVisibility(range?View.VISIBLE:View.GONE);
    }

    @Override
    public void sureClick() {
        // targetOption stays null when selectTarget found no options, so nothing can be saved.
        if(targetOption==null){
            show(getString(R.string.filter_err_empty),true);
            return;
        }
        // condVal stays null for any rule con outside the three groups below.
        String condVal = null;
        if(currentRule.getCon().equals("==")||currentRule.getCon().equals("!=")
                ||currentRule.getCon().equals(">")||currentRule.getCon().equals("<")){
            condVal = detail_score+"";
        }else if(currentRule.getCon().equals("in")||currentRule.getCon().equals("notin")){
            // For example, start 2 and end 4 give "2-4", the same form selectTarget splits back
            // apart when the condition is reopened.
            condVal = start_score+"-"+end_score;
        }else if(currentRule.getCon().equals("null")||currentRule.getCon().equals("notnull")){
            condVal = "";
        }
        // The chosen option is saved by its $oid, the same id selectTarget matches against.
        saveCondition(currentRule,targetOption.get_id().get$oid(),condVal);
    }

    /**
     * Picks the option whose $oid matches optionId, falling back to index 0 when the id is empty
     * or not found. score must be empty, numeric, or a range such as "2-4", because Integer.valueOf
     * throws on other text.
     */
    private void selectTarget(String optionId,String score){
        // Without options the content row stops responding to clicks and targetOption is left as
        // it was.
        if(!hasOption()){
            contentLayout.setOnClickListener(null);
            return;
        }
        // Stays 0, the first option, when optionId is empty or matches no option's $oid.
        int current = 0;
        if(!TextUtils.isEmpty(optionId)){

            for(int i=0;i<option_list.size();i++){
                if(optionId.equals(option_list.get(i).get_id().get$oid())){
                    current = i;
                    break;
                }
            }

        }
        targetOption = option_list.get(current);
        //显示value
        if(!TextUtils.isEmpty(score)&&score.contains("-")){
            String[] range = score.split("-");
            start_score = Integer.valueOf(range[0]);
            end_score = Integer.valueOf(range[1]);
            startLayout.setContentTxt(String.format(getString(R.string.filter_order_option),start_score+""));
            endLayout.setContentTxt(String.format(getString(R.string.filter_order_option),end_score+""));
            detail_score = 1;
        }else if(!TextUtils.isEmpty(score)){
            detail_score = Integer.valueOf(score);
        }else{
            detail_score = 1;
        }
        contentLayout.setContentTxt(String.format(getString(R.string.filter_order_option),detail_score+""));

        String targetTxt;
        targetTxt = targetOption.getTitle();
        targetLayout.setContentTxt(targetTxt);

        // For example, five options make ranks 1 to 5 available on the content and end wheels.
        maxScore = option_list.size();
        // Restores the listener that the no-option branch above may have cleared.
        contentLayout.setOnClickListener(this);
        // Always returns to the single-rank layout, so onRuleSelect must run after this call for a
        // range rule to show its start and end rows.
        contentLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.target_layout:
                final List<ProjectResponseData.Option_list> options = option_list;
                if(!hasOption()){
                    show(getString(R.string.filter_err_empty),true);
                    return;
                }
                FilterOptionPickerDialog optionPickerDialog = new FilterOptionPickerDialog(this).builder();
                optionPickerDialog.initWheel(options);
                optionPickerDialog.setOnSelectListener(new FilterOptionPickerDialog.onSelectListener() {
                    @Override
                    public void onSelect(ProjectResponseData.Option_list option) {
                        if(option!=null) {
                            targetOption = option;
                            targetLayout.setContentTxt(targetOption.getTitle());
                        }
                    }
                });
                //设置当前几项
                String optionId = targetOption.getCid();
                int current = 0;
                for(int i=0;i<options.size();i++){
                    if(optionId!=null && optionId.equals(options.get(i).getCid())){
                        current = i;
                        break;
                    }
                }
                optionPickerDialog.setCurrent(current);
                optionPickerDialog.show();
                break;
            case R.id.content_layout:
                if(!hasOption()){
                    show(getString(R.string.filter_err_empty),true);
                    return;
                }
                ChooseScorePickerDialog pickerDialog = new ChooseScorePickerDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                pickerDialog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                    @Override
                    public void onSelect(String score) {
                        if(!TextUtils.isEmpty(score)){
                            contentLayout.setContentTxt(String.format(getString(R.string.filter_order_option),score));
                            detail_score = Integer.valueOf(score);
                        }
                    }
                });
                pickerDialog.initwheel(minScore,maxScore,getString(R.string.filter_order_option));
                // Wheel index equals rank minus minScore. For example, rank 3 selects index 2.
                // Index 0 is the wheel's default, so it is not set.
                int curr_score = detail_score-1;
                if(curr_score>0){
                    pickerDialog.setCurrent(curr_score);
                }

                pickerDialog.show();
                break;

            case R.id.start_layout:

                ChooseScorePickerDialog start_dialog = new ChooseScorePickerDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                start_dialog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                    @Override
                    public void onSelect(String score) {
                        if(!TextUtils.isEmpty(score)){
                            startLayout.setContentTxt(String.format(getString(R.string.filter_order_option),score));
                            start_score = Integer.valueOf(score);
                        }
                    }
                });
                // The start wheel stops at end_score - 1, which keeps start below end. For
                // example, end 4 allows starts 1 to 3.
                start_dialog.initwheel(minScore,end_score-1,getString(R.string.filter_order_option));
                int start_start_score = start_score-1;
                if(start_start_score>0){
                    start_dialog.setCurrent(start_start_score);
                }
                start_dialog.show();
                break;

            case R.id.end_layout:

                ChooseScorePickerDialog end_dialog = new ChooseScorePickerDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                end_dialog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                    @Override
                    public void onSelect(String score) {
                        if(!TextUtils.isEmpty(score)){
                            endLayout.setContentTxt(String.format(getString(R.string.filter_order_option),score));
                            end_score = Integer.valueOf(score);
                        }
                    }
                });
                // The end wheel starts at start_score + 1, so its index is end_score - start_score
                // - 1. For example, start 2 and end 4 give a wheel from 3 upward with index 1
                // selected.
                end_dialog.initwheel(start_score+1,maxScore,getString(R.string.filter_order_option));
                int start_end_score = end_score-start_score-1;
                if(start_end_score>0){
                    end_dialog.setCurrent(start_end_score);
                }
                end_dialog.show();
                break;

        }

    }
}
