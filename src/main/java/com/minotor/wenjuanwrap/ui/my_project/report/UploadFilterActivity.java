/*
 * A filter screen for uploads that reuses FillingFilterActivity, supplying its own layout and the
 * upload rule set from ReportFilterRuleFactory. Its views are bound into the inherited
 * contentLayout and content_edt fields, plus a target row of its own.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ReportFilterRuleBean;
import com.minotor.wenjuanwrap.widget.FilterItem;

import java.util.List;

public class UploadFilterActivity extends FillingFilterActivity {

    private FilterItem targetLayout;

    @Override
    public View initContentView() {
        View contentLayout =  LayoutInflater.from(this).inflate(R.layout.activity_upload_filter, null);
        // Assigns the inherited fields from this layout, so the parent's contentLayout and
        // content_edt refer to this screen's views.
        this.contentLayout = (FilterItem) contentLayout.findViewById(R.id.content_layout);
        this.content_edt = (EditText) contentLayout.findViewById(R.id.content_edt);

        this.targetLayout = (FilterItem) contentLayout.findViewById(R.id.target_layout);

        this.targetLayout.hideArrow();
        this.contentLayout.hideArrow();

        // The target row gets the file_title text only when hasOption returns true.
        if(hasOption())
            this.targetLayout.setContentTxt(getString(R.string.file_title));

        // Called last, after every view is bound and both arrows are hidden.
        selectDefault();
        return contentLayout;
    }

    @Override
    public List<ReportFilterRuleBean> initRules() {
        return ReportFilterRuleFactory.createUploadRule();
    }
}
