package com.minotor.wenjuanwrap.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * A View-based adapter contract. getItem and getEmptyItem may reuse convertView instead of
 * inflating a new view. The adapters in this package return null for an index outside 0..count-1.
 */
public interface WheelViewAdapter {

	/**
	 * 元素数量
	 * Gets items count
     * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 获得一个View ，通过convertView参数，其可以重复使用。
	 * Get a View that displays the data at the specified position
	 * in the data set.
     *
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
     * 获得象征空元素的View，通过convertView参数，其可以重复使用。
	 * Gets the View that represents the wheel items
     * before start or after end of items.
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the Object to register
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 *
	 * @param observer the Object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
}
