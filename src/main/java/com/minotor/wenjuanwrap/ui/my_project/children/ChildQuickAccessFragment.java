/*
 * Quick-access tab that keeps all paging, enrichment and empty-state behaviour of
 * ChildMyProjectFragment. It swaps in the quick-access search request, which takes no folder id,
 * plus its own tab key and title. Because its key differs, no banner placeholder row is ever
 * added.
 */
package com.minotor.wenjuanwrap.ui.my_project.children;

import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.ServerRequest;

public class ChildQuickAccessFragment extends ChildMyProjectFragment {

    public static final String TAB_KEY_QUICK_ACCESS = "filter_tab_quick_access";

    @Override
    public ServerRequest getProjectRequest(String keyword, ProjectFilterResult projectFilterResult, int page) {
        return Api.searchQuickAccess(keyword, projectFilterResult, page);
    }

    @Override
    public String getTabKeyForFilter() {
        return TAB_KEY_QUICK_ACCESS;
    }

    @Override
    public String getTabTitle() {
        return "常用";
    }
}
