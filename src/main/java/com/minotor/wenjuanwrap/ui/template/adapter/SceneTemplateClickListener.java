/*
 * Callbacks the template grid adapter invokes for its create, import, AI and template cards.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import com.minotor.wenjuanwrap.network.data.SceneTemplate;

public interface SceneTemplateClickListener {
    void onCreateClick();
    void onImportClick();
    void onAIClick();

    void onTemplateClick(SceneTemplate aListObject);
}
