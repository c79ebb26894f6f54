/*
 * Adapts the generic search screen to template search by supplying its hint, match text, history
 * store, result adapter, and hot-word and search requests through the factory methods of
 * BaseSearchActivity. A click on a result bean opens TemplatePreviewActivity; the bean's p_type
 * string is first turned into the same 1–5 type code the scene list uses. Switching between the
 * result and guide views, and searching from the keyboard, each send an analytics event.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.HotWordResponseData;
import com.minotor.wenjuanwrap.network.data.SearchResultResponseData;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.ui.template.adapter.SearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.SearchHistoryPreference;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SearchActivityV2 extends BaseSearchActivity<SearchResultResponseData,HotWordResponseData,TemplateBean>{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String createHint() {
        return getString(R.string.search_hint_want);
    }

    @Override
    public CharSequence createMatchStr(int matchCount) {
        // The count is passed as a string, so it fills the resource's placeholder as text.
        return String.format(getString(R.string.search_models), matchCount + "");
    }

    @Override
    public SearchHistoryPreference createSearchHistoryPreference() {
        // Search history is kept in a preferences file named "search_history_preferences" under
        // the key "search_history_str".
        return new SearchHistoryPreference(this, "search_history_preferences", "search_history_str");
    }

    @Override
    public BaseSearchResultListAdapter<TemplateBean> createAdapter() {
        return new SearchResultListAdapter();
    }

    @Override
    public ServerRequest createHotWordRequest() {
        return Api.getHotWord();
    }

    @Override
    public ServerRequest createSearchRequest(String keyword, int page) {
        return Api.searchProject(keyword, page);
    }

    @Override
    protected void resultItemClick(AdapterView<?> parent, int position) {
        super.resultItemClick(parent, position);
        // Only result beans open a preview; other items get just the base class handling. Unlike
        // the scene list, no folderId is passed.
        if (parent.getItemAtPosition(position) instanceof SearchResultResponseData.ResultBean) {

            Intent newIntent = new Intent(this, TemplatePreviewActivity.class);
            newIntent.putExtra("projectionId", ((SearchResultResponseData.ResultBean) parent.getItemAtPosition(position)).getProject_id());
            newIntent.putExtra("choose_str", judgeType(((SearchResultResponseData.ResultBean) parent.getItemAtPosition(position)).getP_type()));
            newIntent.putExtra("p_title", ((SearchResultResponseData.ResultBean) parent.getItemAtPosition(position)).getTitle_as_txt());
            newIntent.putExtra("wj_data", ((SearchResultResponseData.ResultBean) parent.getItemAtPosition(position)).getId());
            startActivity(newIntent);

        }
    }

    @Override
    protected void onKeyboardSearchClick() {
        MobclickAgent.onEvent(this,"search_click");
    }

    /**
     * Maps p_type strings to the 1–5 codes sent as "choose_str". For example, "vote" gives 4. Null
     * or unknown types give 1, and the constant-first equals keeps null from throwing.
     */
    private int judgeType(String type) {
        if ("survey".equals(type)) {
            return 1;
        } else if ("satisfaction".equals(type)) {
            return 2;
        } else if ("signup".equals(type)) {
            return 3;
        } else if ("vote".equals(type)) {
            return 4;
        } else if ("assess".equals(type)) {
            return 5;
        }
        return 1;
    }

    @Override
    protected void onResultShow() {
        super.onResultShow();
        trackPageChange("result");
    }

    @Override
    protected void onGuideShow() {
        super.onGuideShow();
        trackPageChange("guide");
    }

    /**
     * Sends an "android_searchpage" event whose JSON carries the view name under "action". A
     * JSONException is only printed, and the event is still sent.
     */
    private void trackPageChange(String title) {
        GrowingIO growingIO = GrowingIO.getInstance();
        JSONObject js = new JSONObject();
        try {
            js.put("action", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        growingIO.track("android_searchpage", js);
    }
}
