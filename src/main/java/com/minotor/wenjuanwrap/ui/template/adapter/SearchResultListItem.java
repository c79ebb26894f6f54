/*
 * Describes one row of the search-result RecyclerView: its type and, for template rows, the
 * TemplateBean to show.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import com.minotor.wenjuanwrap.models.TemplateBean;

public class SearchResultListItem {
    public final static int TYPE_AI = 1;
    public final static int TYPE_TAB = 2;
    public final static int TYPE_EMPTY = 3;

    /**
     * 0 marks a template row, and onCreateViewHolder also turns it into the template card.
     */
    private int listType = 0;
    private TemplateBean templateBean;

    public SearchResultListItem(int listType) {
        this.listType = listType;
    }

    public SearchResultListItem(TemplateBean bean) {
        this.listType = 0;
        this.templateBean = bean;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public TemplateBean getTemplateBean() {
        return templateBean;
    }
}
