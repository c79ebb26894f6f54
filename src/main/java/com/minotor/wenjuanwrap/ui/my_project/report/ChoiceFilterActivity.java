/*
 * Filters a choice question by one of its options. The rule list depends on the question type, and
 * the option row starts on the option restored from the condition being edited, or else on the
 * first option. Tapping the row opens an option wheel that replaces targetOption. On confirm, the
 * chosen option's id and cid go to saveCondition.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ReportFilterRuleBean;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.widget.FilterItem;
import com.minotor.wenjuanwrap.widget.FilterOptionPickerDialog;

import java.util.List;

public class ChoiceFilterActivity extends BaseFilterEditActivity implements View.OnClickListener {

    private FilterItem contentLayout;

    @Override
    public List<ReportFilterRuleBean> initRules() {
        // Type 2 gets the single-choice rules, and every other type gets the multi-choice rules.
        return question.getQuestion_type()==2?ReportFilterRuleFactory.createSingleChoiceRule():ReportFilterRuleFactory.createMultiChoiceRule();
    }

    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_choice_filter, null);
        contentLayout = view.findViewById(R.id.content_layout);
        // Every branch that lacks a stored option id passes an empty string, which makes
        // selectTarget pick the first option.
        if (hasInitCondition()){
            if (!TextUtils.isEmpty(initOpId)){
                selectTarget(initOpId);
            }else {
                selectTarget("");
            }
        }else {
            selectTarget("");
        }
        return view;
    }

    @Override
    protected void onRuleSelect(ReportFilterRuleBean bean) {
        super.onRuleSelect(bean);
    }


    @Override
    public void sureClick() {
        // targetOption stays null only when the question has no options, because selectTarget
        // otherwise always assigns one.
        if (targetOption == null) {
            show(getString(R.string.filter_err_empty), true);
            return;
        }
        // The option's id becomes the ops map key and its cid becomes the stored value.
        saveCondition(currentRule, targetOption.get_id().get$oid(), targetOption.getCid());
    }

    private void selectTarget(String initOpId) {
        // With no options the row is left unclickable and targetOption stays null, so confirming
        // shows the empty-filter error.
        if (!hasOption()) {
            contentLayout.setOnClickListener(null);
            return;
        }
        // For option ids [a, b, c], "b" gives sel 1, while an unknown id or an empty string falls
        // back to 0.
        int sel = 0;
        if (!TextUtils.isEmpty(initOpId)){
            for (int i = 0; i < option_list.size(); i++) {
                if (initOpId.equals(option_list.get(i).get_id().get$oid())) {
                    sel = i;
                    break;
                }
            }
        }
        targetOption = option_list.get(sel);
        contentLayout.setContentTxt(targetOption.getTitle());
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_layout:
                if (!hasOption()) {
                    show(getString(R.string.filter_err_empty), true);
                    return;
                }
                // A new wheel dialog is built on every tap, filled with the question's current
                // option list.
                FilterOptionPickerDialog filterOptionPickerDialog = new FilterOptionPickerDialog(this).builder();
                filterOptionPickerDialog.initWheel(option_list);
                filterOptionPickerDialog.setOnSelectListener(new FilterOptionPickerDialog.onSelectListener() {
                    @Override
                    public void onSelect(ProjectResponseData.Option_list obj) {
                        // A null pick keeps the previous selection and row text.
                        if (obj != null) {
                            contentLayout.setContentTxt(obj.getTitle());
                            targetOption = obj;
                        }
                    }
                });
                // The wheel is preselected by cid rather than by id, taking the first option with
                // an equal cid; when the cid is null or unmatched, it opens at index 0.
                int sel = 0;
                String cid = targetOption.getCid();
                for (int i = 0; i < option_list.size(); i++) {
                    if (cid != null && cid.equals(option_list.get(i).getCid())) {
                        sel = i;
                        break;
                    }
                }
                filterOptionPickerDialog.setCurrent(sel);
                filterOptionPickerDialog.show();
                break;
        }
    }
}
