/*
 * Keeps a short, most-recent-first list of search strings in SharedPreferences, stored as one JSON
 * array string under the key chosen at construction. addTag reads the list through
 * getSearchHistory, reorders it and writes it back through setSearchHistory, while clear wipes the
 * key. The constants give two name and key pairs for separate histories.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistoryPreference {

	public static final String SEARCH_HISTORY_PREFERENCES = "search_history_preferences";
	public static final String SEARCH_HISTORY_STR = "search_history_str";
	
	public static final String SEARCH_HISTORY_PREFERENCES_ARTICLE = "search_history_preferences_article";
	public static final String SEARCH_HISTORY_STR_ARTICLE = "search_history_str_article";

	private String preferenceName = SEARCH_HISTORY_PREFERENCES;
	private String keyName = SEARCH_HISTORY_STR;
	/**
	 * Per instance, so each instance reads and writes the file it opened.
	 */
	private SharedPreferences mSearchPreferences;

	public SearchHistoryPreference(Context context) {
		mSearchPreferences = context.getSharedPreferences(SEARCH_HISTORY_PREFERENCES, Context.MODE_PRIVATE);
	}

	public SearchHistoryPreference(Context context, String preferenceName, String keyName) {
		this.preferenceName = preferenceName;
		this.keyName = keyName;
		mSearchPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	/**
	 * Clears this instance's handle; any later call on this instance throws.
	 */
	public void relese() {
		mSearchPreferences = null;
	}

	/**
	 * After null is written for the key, getSearchHistory sees an empty value and returns null.
	 */
	public void clear() {
		SharedPreferences.Editor editor = mSearchPreferences.edit();
		editor.putString(keyName, null);
		editor.commit();
	}
	
	/**
	 * Returns null, not an empty list, when nothing is stored; on malformed JSON it returns the
	 * entries read before the failure.
	 */
	public List<String> getSearchHistory() {
		String str = mSearchPreferences.getString(keyName, "");
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		JSONArray array;
		try {
			array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * str must be non-null, since trim is called before the emptiness check.
	 */
	public void addTag(String str) {
		if (TextUtils.isEmpty(str.trim())) {
			return;
		}
		str = str.trim();
		List<String> list = getSearchHistory();
		if (list != null && list.size() != 0) {
			int position = 0;
			boolean isNew = true;
			for (int i = 0; i < list.size(); i++) {
				if (str.equals(list.get(i))) {
					isNew = false;
					position = i;
					break;
				}
			}
			// A new entry goes to the front and the list is cut to five, so adding f to
			// [a,b,c,d,e] gives [f,a,b,c,d].
			if (isNew) {
				list.add(0, str);
				if (list.size() > 5) {
					list = list.subList(0, 5);
				}
			} else {
				// Move an existing entry to the front
				String s = list.get(position);
				// A repeat keeps the length unchanged, so adding c to [a,b,c] gives [c,a,b].
				list.remove(position);
				list.add(0, s);
			}
		} else {
			list = new ArrayList<String>();
			list.add(str);
			setSearchHistory(list);
		}
		setSearchHistory(list);
	}

	public void setSearchHistory(List<String> list) {
		if (list == null) {
			return;
		}
		JSONArray array = new JSONArray();
		for (String s : list) {
			array.put(s);
		}
		String str = array.toString();
		// Each call replaces the whole stored array, and commit writes synchronously.
		SharedPreferences.Editor editor = mSearchPreferences.edit();
		editor.putString(keyName, str);
		editor.commit();
	}
}
