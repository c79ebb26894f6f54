/*
 * Click callbacks from the home adapters for the banner, search, AI entry, template cards and
 * topic more links.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import com.minotor.wenjuanwrap.models.TemplateBean;

public interface TemplateHomeClickListener {
    void onMoreClick(int position);

    void goWenWenAi();

    void onTemplateClick(TemplateBean bean);

    void onSearchClick();

    void onBannerClick();

}
