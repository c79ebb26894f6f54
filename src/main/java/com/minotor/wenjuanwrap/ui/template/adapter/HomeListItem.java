/*
 * Tags one row of a mixed list with a type code from the constants below, and can carry topic info
 * for that row.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import com.minotor.wenjuanwrap.network.data.TopicInfo;

public class HomeListItem {
    public static final int TYPE_SCENE_TYPE = 1;
    public static final int TYPE_PROJECT = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_SEARCH = 4;
    public static final int TYPE_TOPIC = 5;

    /**
     * Defaults to 0, which matches none of the type constants, until set by the constructor or
     * setListType.
     */
    private int listType = 0;

    private TopicInfo topicInfo;

    public HomeListItem() {}
    public HomeListItem(int listType) {
        this.listType = listType;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }
}
