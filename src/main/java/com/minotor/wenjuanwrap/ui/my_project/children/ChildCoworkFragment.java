/*
 * Cowork tab, built on ChildMyProjectFragment. Its project list comes from
 * Api.searchCoworkProject, with the keyword, filter result and page passed straight through, and
 * its empty state has its own first line and a cleared second line.
 */
package com.minotor.wenjuanwrap.ui.my_project.children;

import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.ServerRequest;

public class ChildCoworkFragment extends ChildMyProjectFragment {
    /**
     * Key that getTabKeyForFilter returns for this tab.
     */
    public static final String TAB_KEY_COWORK = "filter_tab_cowork";

    @Override
    public String getTabTitle() {
        return "协作";
    }

    @Override
    public String getTabKeyForFilter() {
        return TAB_KEY_COWORK;
    }

    @Override
    public String getEmptyText1() {
        return "还没有来自其他用户共享的项目";
    }

    @Override
    public void showProjectEmptyText3() {
        getEmptyTextView2().setText(null);
    }

    @Override
    public ServerRequest getProjectRequest(String keyword, ProjectFilterResult projectFilterResult,
                                           int page) {
        return Api.searchCoworkProject(keyword, projectFilterResult, page);
    }

}
