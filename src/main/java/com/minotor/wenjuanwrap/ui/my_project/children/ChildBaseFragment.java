/*
 * Base class for child tab fragments where every hook has an empty default: an empty title and
 * filter key, no-op refresh, keyword and filter calls, and a null filter result. Subclasses
 * override only the hooks they use.
 */
package com.minotor.wenjuanwrap.ui.my_project.children;

import androidx.fragment.app.Fragment;

import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ChildBaseFragment extends Fragment {

    public String getTabTitle() {
        return "";
    }

    public void onRefresh(RefreshLayout refreshLayout) {

    }

    public void setKeyword(String keyword) {

    }

    /**
     * 用于Filter 对应tab的key
     */
    public String getTabKeyForFilter() {
        return "";
    }

    public void refreshFilterResult(ProjectFilterResult filterResult) {
        // 默认不做任何事情
    }

    public ProjectFilterResult getProjectFilterResult() {
        // 默认返回null
        return null;
    }

    public void resetFilterResult() {
    }
}
