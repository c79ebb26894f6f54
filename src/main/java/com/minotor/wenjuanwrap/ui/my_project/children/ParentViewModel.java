/*
 * Holds state shared between the project-list parent screen and its child tabs. The child
 * fragments get it through the activity's ViewModelProvider, so every tab sees one instance. The
 * child fragments publish the current filter and the result count here, and read whether the space
 * can be switched. Tapping the empty-state link sets the space-tip flag for the parent to act on.
 */
package com.minotor.wenjuanwrap.ui.my_project.children;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.minotor.wenjuanwrap.models.ProjectFilterResult;

public class ParentViewModel extends ViewModel {

    /**
     * Set to true when the empty-state link is tapped.
     */
    private MutableLiveData<Boolean> showSpaceTipLiveData;
    /**
     * When this holds TRUE, the empty state shows the tappable switch-space tip. A null or false
     * value gives the plain tip.
     */
    private MutableLiveData<Boolean> canSwitchSpaceLiveData;
    // 是否显示小红点
    private MutableLiveData<Boolean> showDotLiveData;
    // 筛选结果
    private MutableLiveData<ProjectFilterResult> filterResultLiveData;
    // 搜索结果数
    private MutableLiveData<Integer> searchResultCountLiveData;

    /**
     * Each getter creates its holder on first use, so callers can observe or set values without a
     * null check.
     */
    public MutableLiveData<Boolean> getShowSpaceTipLiveData() {
        if (showSpaceTipLiveData == null) {
            showSpaceTipLiveData = new MutableLiveData<>();
        }
        return showSpaceTipLiveData;
    }

    /**
     * Each setter replaces the holder object. Observers registered on the previous instance stay
     * on it and do not see values set on the new one.
     */
    public void setShowSpaceTipLiveData(MutableLiveData<Boolean> showSpaceTipLiveData) {
        this.showSpaceTipLiveData = showSpaceTipLiveData;
    }

    public MutableLiveData<Boolean> getCanSwitchSpaceLiveData() {
        if (canSwitchSpaceLiveData == null) {
            canSwitchSpaceLiveData = new MutableLiveData<>();
        }
        return canSwitchSpaceLiveData;
    }

    public void setCanSwitchSpaceLiveData(MutableLiveData<Boolean> canSwitchSpaceLiveData) {
        this.canSwitchSpaceLiveData = canSwitchSpaceLiveData;
    }

    public MutableLiveData<Boolean> getShowDotLiveData() {
        if (showDotLiveData == null) {
            showDotLiveData = new MutableLiveData<>();
        }
        return showDotLiveData;
    }

    public void setShowDotLiveData(MutableLiveData<Boolean> showDotLiveData) {
        this.showDotLiveData = showDotLiveData;
    }

    public MutableLiveData<ProjectFilterResult> getFilterResultLiveData() {
        if (filterResultLiveData == null) {
            filterResultLiveData = new MutableLiveData<>();
        }
        return filterResultLiveData;
    }

    public void setFilterResultLiveData(MutableLiveData<ProjectFilterResult> filterResultLiveData) {
        this.filterResultLiveData = filterResultLiveData;
    }

    public MutableLiveData<Integer> getSearchResultCountLiveData() {
        if (searchResultCountLiveData == null) {
            searchResultCountLiveData = new MutableLiveData<>();
        }
        return searchResultCountLiveData;
    }

    public void setSearchResultCountLiveData(MutableLiveData<Integer> searchResultCountLiveData) {
        this.searchResultCountLiveData = searchResultCountLiveData;
    }
}
