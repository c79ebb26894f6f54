/*
 * Callbacks to run a keyword search or open a topic or template for a SearchAssociateBean.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import com.minotor.wenjuanwrap.models.SearchAssociateBean;

public interface OnAssociateItemClickListener {
    void onStartSearch(String keyword);
    void goTopic(SearchAssociateBean bean);
    void goTemplate(SearchAssociateBean model);
}
