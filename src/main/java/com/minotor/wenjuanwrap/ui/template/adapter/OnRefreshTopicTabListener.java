/*
 * Callback that reports a chosen tab by its string key.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

public interface OnRefreshTopicTabListener {
    void onRefreshTopicTab(String tabKey);
}
