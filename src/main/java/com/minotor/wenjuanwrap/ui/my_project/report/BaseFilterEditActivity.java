/*
 * Shows a bottom-anchored screen, 88% of the display tall, for editing one report filter condition
 * on the question passed in the intent. onCreate reads the question, list position and any
 * existing condition, then asks the subclass for its rules through initRules. When there are two
 * or more rules, it builds a rule picker and preselects the rule whose con matches the existing
 * condition. The subclass then supplies its body through initContentView and handles the confirm
 * button in sureClick, as ChoiceFilterActivity does by calling saveCondition, which posts an ADD
 * event over EventBus and closes the screen.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.FilterActivityMessageEvent;
import com.minotor.wenjuanwrap.models.ReportFilterRuleBean;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ReportFilterResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFilterEditActivity extends BaseActivity {

    public static final String FILTER_TAG = "filter";

    public CommonPickerDialog commonPickerDialog;
    public List<ProjectResponseData.Option_list> option_list;
    public ProjectResponseData.Question_list question;
    public ProjectResponseData.Option_list targetOption;
    public List<ReportFilterRuleBean> ruleBeans;
    private FilterItem ruleLayout;
    public ReportFilterRuleBean currentRule;
    private View contentView;

    private FrameLayout mContainer;
    private int position;
    private ReportFilterResponseData.ConditionData selectedCondition;
    public TextView mSure_txt;
    protected String initOpId;
    protected String initValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogStyle(-1, (int) (CommonUtils.getDisplayHeight() * 0.88f), Gravity.BOTTOM, false);

        question = (ProjectResponseData.Question_list) getIntent().getSerializableExtra("question");
        // Defaults to -1 when the intent lacks it, and saveCondition passes it to the posted event
        // unchanged.
        position = getIntent().getIntExtra("position", -1);
        selectedCondition= (ReportFilterResponseData.ConditionData) getIntent().getSerializableExtra(FILTER_TAG);
        // The screen finishes before any layout is added, so the subclass hooks never run without
        // a question.
        if (question == null) {
            finish();
            return;
        }
        option_list = question.getOption_list();
        addContentLayout(R.layout.activity_base_edit_filter);
        setWhiteTheme();
        showBackBtn();

        setTitle(getString(R.string.report_filter_title5));
        bindViews();
        ruleBeans = initRules();
        // With a null, empty or single-entry rule list, no picker is built and currentRule stays
        // null, so the rule row below gets no text and no click handler.
        if (ruleBeans != null && ruleBeans.size() > 1) {
            commonPickerDialog = new CommonPickerDialog<>(this).builder();
            commonPickerDialog.initWheel(ruleBeans);
            currentRule = ruleBeans.get(0);
            if (hasInitCondition()){
                // restore the option id, value and rule of the condition being edited
                for (Map.Entry<String, ReportFilterResponseData.ConditionData.Ops> entry : selectedCondition.getOps().get(0).entrySet()){
                    // Only the first ops map is read; if it holds several entries, the last one
                    // iterated sets initOpId and initValue.
                    String opId=entry.getKey();
                    ReportFilterResponseData.ConditionData.Ops ops=entry.getValue();
                    initOpId=opId;
                    initValue=ops.getValue();
                    for (ReportFilterRuleBean rb:ruleBeans){
                        // Rules are matched by their con string; when none matches, currentRule
                        // keeps the first rule.
                        if (rb.getCon().equals(ops.getCon())){
                            currentRule=rb;
                            break;
                        }
                    }
                }
            }
            commonPickerDialog.setOnSelectListener(new CommonPickerDialog.onSelectListener() {
                @Override
                public void onSelect(Object obj) {
                    if (obj instanceof ReportFilterRuleBean) {
                        onRuleSelect((ReportFilterRuleBean) obj);
                    }
                }
            });
        }

        // initContentView runs after initRules and the restore loop, so subclasses can already
        // read initOpId and initValue here.
        contentView = initContentView();
        mContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ruleLayout = initRuleLayout();
        if (ruleLayout != null && currentRule != null) {
            ruleLayout.setContentTxt(currentRule.getName());
            ruleLayout.setOnClickListener(v -> {
                if (commonPickerDialog != null) {
                    // An identity check is enough because currentRule is always an element of
                    // ruleBeans, taken by index or returned by the picker; if nothing matches, the
                    // wheel opens at index 0.
                    int sel = 0;
                    for (int i = 0; i < ruleBeans.size(); i++) {
                        if (ruleBeans.get(i) == currentRule) {
                            sel = i;
                            break;
                        }
                    }
                    commonPickerDialog.setCurrent(sel);
                    commonPickerDialog.show();
                }
            });
        }
    }

    /**
     * By default the rule row is looked up inside the subclass content view, so it only works
     * after contentView is set; returning null skips the rule row.
     */
    protected FilterItem initRuleLayout() {
        return contentView.findViewById(R.id.rule_layout);
    }

    protected void onRuleSelect(ReportFilterRuleBean bean) {
        currentRule = bean;
        ruleLayout.setContentTxt(currentRule.getName());
    }

    private void bindViews() {
        mContainer=(FrameLayout)findViewById(R.id.container);
        mSure_txt=(TextView)findViewById(R.id.sure_txt);
        mSure_txt.setOnClickListener(v -> {
            sureClick();
        });
    }

    public abstract List<ReportFilterRuleBean> initRules();

    public boolean hasInitCondition(){
        // Edit mode needs a condition with a non-empty question id; a condition without one is
        // treated as a new filter.
        return selectedCondition!=null&&!TextUtils.isEmpty(selectedCondition.getQuestion_id());
    }

    public abstract View initContentView();

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the early finish in onCreate and the one after saving, gets
        // this exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.actionsheet_dialog_out_right);
    }

    public boolean hasOption() {
        return question != null && question.getOption_list() != null && question.getOption_list().size() > 0;
    }


    public abstract void sureClick();

    /**
     * Builds a condition with status 1 and a single ops map keyed by option_id, e.g. [{option_id:
     * {value: cid, con: rule con}}]. The rela value comes from the chosen rule and the question id
     * from the question's _id.
     */
    public void saveCondition(ReportFilterRuleBean currentRule, String option_id, String cid) {
        ReportFilterResponseData.ConditionData conditionData = new ReportFilterResponseData.ConditionData();
        conditionData.setRela(currentRule.getRela());
        conditionData.setStatus(1);
        List<Map<String, ReportFilterResponseData.ConditionData.Ops>> ops = new ArrayList<>();
        Map<String, ReportFilterResponseData.ConditionData.Ops> opsMap = new HashMap<>();
        ReportFilterResponseData.ConditionData.Ops op = new ReportFilterResponseData.ConditionData.Ops();
        op.setValue(cid);
        op.setCon(currentRule.getCon());
        opsMap.put(option_id, op);
        ops.add(opsMap);
        conditionData.setOps(ops);
        conditionData.setQuestion_id(question.get_id().get$oid());
        conditionData.setQuestion_list(question);
        FilterActivityMessageEvent messageEvent = new FilterActivityMessageEvent(FilterActivityMessageEvent.OperationType.ADD);
        messageEvent.setData(conditionData);
        messageEvent.setPosition(position);
        EventBus.getDefault().post(messageEvent);
        // The result is set before finish so that the caller sees RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
