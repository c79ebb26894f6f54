/*
 * Filter editor for fill-in-the-blank questions: the user types text that goes with a rule from
 * createFillingRule, and the confirm button is enabled only while that text is non-empty.
 * initContentView builds the view and selects the first option; sureClick passes the current rule,
 * the option id and the text to saveCondition. Leaving with text typed asks for confirmation
 * first.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ReportFilterRuleBean;
import com.minotor.wenjuanwrap.widget.FilterItem;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.List;

/**
 * 填空题筛选类界面
 */
public class FillingFilterActivity extends BaseFilterEditActivity implements View.OnClickListener {

    protected EditText content_edt;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace-only text counts as non-empty here, since only the empty string disables
            // the button.
            if (TextUtils.isEmpty(editable.toString())){
                mSure_txt.setEnabled(false);
            }else {
                mSure_txt.setEnabled(true);
            }
        }
    };

    protected FilterItem contentLayout;

    @Override
    public View initContentView() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_filling_filter, null);
        contentLayout = (FilterItem) v.findViewById(R.id.content_layout);
        contentLayout.hideArrow();
        content_edt = (EditText) v.findViewById(R.id.content_edt);

        selectDefault();
        return v;
    }

    @Override
    protected void onRuleSelect(ReportFilterRuleBean bean) {
        super.onRuleSelect(bean);

    }

    /**
     * The watcher is attached before setText, so filling in the initial value also sets the
     * confirm button's enabled state at once.
     */
    protected void selectDefault(){
        content_edt.addTextChangedListener(textWatcher);
        content_edt.setText(TextUtils.isEmpty(initValue) ? "" : initValue);
        content_edt.setVisibility(View.VISIBLE);

        // Only the first option is ever chosen, and it stays null when the list is null or empty.
        if (option_list != null && option_list.size() > 0){
            targetOption = option_list.get(0);
        }
    }

    @Override
    public List<ReportFilterRuleBean> initRules() {
        return ReportFilterRuleFactory.createFillingRule();
    }


    @Override
    public void sureClick() {
        // With no option there is no id to save, so the error message is shown instead.
        if (targetOption == null){
            show(getString(R.string.filter_err_empty), true);
        }else {
            saveCondition(currentRule,targetOption.get_id().get$oid(),content_edt.getText().toString());
        }
    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        // An empty field means nothing would be lost, so the screen closes without asking.
        if (TextUtils.isEmpty(content_edt.getText().toString())){
            finish();
        }else {
            new IosAlertDialog(this)
                    .builder()
                    .setTitle(getString(R.string.filter_dialog_title))
                    .setMsg(getString(R.string.filter_dialog_content))
                    .setNegativeButton(getString(R.string.cancel), view1 -> {
                        // 取消也不移除条件
                    })
                    .setPositiveButton(getString(R.string.filter_dialog_ok), view1 -> finish()).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
