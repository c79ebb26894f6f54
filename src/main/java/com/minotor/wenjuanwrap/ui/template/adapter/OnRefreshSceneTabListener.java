/*
 * Callback passing the SelectedModelTypeBean of a newly chosen tab, as SceneTabAdapter does.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;

public interface OnRefreshSceneTabListener {
    void onRefreshTopicTab(SelectedModelTypeBean tabKey);
}
