/*
 * Keeps a short, most-recent-first list of search terms, stored as a JSON array string under one
 * key in a private SharedPreferences file. The constructor assigns a static preferences reference
 * that every instance shares, so all methods must run after some instance is built and before
 * relese sets it to null. addTag reads the list with getSearchHistory, reorders it, and writes it
 * back with setSearchHistory.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用于缓存搜索的历史记录
 */
public class QlibSearchHistoryPreference {
    private static SharedPreferences mSearchPreferences;
    private static final String SEARCH_HISTORY_PREFERENCES = "qlib_search_history_preferences";
    private static final String SEARCH_HISTORY_STR = "qlib_search_history_str";

    public QlibSearchHistoryPreference(Context context) {
        mSearchPreferences = context.getSharedPreferences(SEARCH_HISTORY_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void relese() {
        mSearchPreferences = null;
    }

    public void clear() {
        SharedPreferences.Editor editor = mSearchPreferences.edit();
        // Storing null removes the key, so getSearchHistory then sees the default empty string and
        // returns null.
        editor.putString(SEARCH_HISTORY_STR, null);
        editor.commit();
    }

    public List<String> getSearchHistory() {
        String searchHistoryStr = mSearchPreferences.getString(SEARCH_HISTORY_STR, "");
        if (TextUtils.isEmpty(searchHistoryStr)) {
            // Returns null rather than an empty list when nothing is stored, so callers must check
            // for it.
            return null;
        }
        List<String> searchHistory = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(searchHistoryStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                searchHistory.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchHistory;
    }

    /**
     * 往搜索历史中添加一个Tag
     */
    public void addTag(String tag) {
        // Blank or whitespace-only tags are ignored; a null tag throws before this check.
        if (TextUtils.isEmpty(tag.trim())) {
            return;
        }
        tag = tag.trim();
        List<String> oldSearchHistory = getSearchHistory();
        if (oldSearchHistory == null || oldSearchHistory.size() == 0) {
            oldSearchHistory = new ArrayList<>();
            oldSearchHistory.add(tag);
            setSearchHistory(oldSearchHistory);
        } else {
            boolean isNewTag = true;
            int pos = 0;
            // The match is exact and case-sensitive, against the trimmed tag.
            for (int i = 0; i < oldSearchHistory.size(); i++) {
                if (tag.equals(oldSearchHistory.get(i))) {
                    isNewTag = false;
                    pos = i;
                    break;
                }
            }
            if (isNewTag) {
                // New tags go to the front and the list keeps only the first five: [a,b,c,d,e]
                // plus f gives [f,a,b,c,d].
                oldSearchHistory.add(0, tag);
                int maxSize = 5;
                if (oldSearchHistory.size() > maxSize) {
                    oldSearchHistory = oldSearchHistory.subList(0, maxSize);
                }
            } else {
                // An existing tag moves to the front without being duplicated: [a,b,c] plus b
                // gives [b,a,c].
                String theTag = oldSearchHistory.get(pos);
                oldSearchHistory.remove(pos);
                oldSearchHistory.add(0, theTag);
            }
        }
        setSearchHistory(oldSearchHistory);
    }

    public void setSearchHistory(List<String> searchHistory) {
        // Null is ignored rather than clearing the history; clear does that. commit writes
        // synchronously.
        if (searchHistory == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (String history : searchHistory) {
            jsonArray.put(history);
        }
        String searchHistoryStr = jsonArray.toString();
        SharedPreferences.Editor editor = mSearchPreferences.edit();
        editor.putString(SEARCH_HISTORY_STR, searchHistoryStr);
        editor.commit();
    }
}
