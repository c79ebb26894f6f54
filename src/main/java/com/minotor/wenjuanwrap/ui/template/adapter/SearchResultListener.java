/*
 * Callbacks that SearchResultAdapter raises for AI creation, template taps and the two filter
 * labels.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;

import com.minotor.wenjuanwrap.models.TemplateBean;

public interface SearchResultListener {
    void onAICreateClicked(String aiResult);
    void onTemplateClicked(TemplateBean templateBean);
    void onSceneLabelClicked(View v);
    void onIndustryLabelClicked(View v);

}
