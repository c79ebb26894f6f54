/*
 * Supplies the wheel text for a list of DateObject rows, using each row's getListItem as its
 * label. setNewData lets a picker swap the backing list.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;

import java.util.ArrayList;

public class StringWheelAdapter extends AbstractWheelTextAdapter {

	public static final int DEFAULT_LENGTH = -1;
	
	// values
	private ArrayList<DateObject> list;
	// length
	private int length;

	/**
	 * Constructor
	 * @param context the current context
	 * @param numericItems the wheel base items
	 */
	public StringWheelAdapter(Context context, ArrayList<DateObject> numericItems, int length) {
		super(context);
		
        // Initializing values
		this.list = numericItems;
        this.length = length;
	}

	/**
	 * Only replaces the reference and notifies no observers; the caller must refresh the wheel,
	 * for example by setting its current item.
	 */
	public void setNewData(ArrayList<DateObject> numericItems){
		this.list = numericItems;
	}
	
	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An out-of-range index returns null.
		if (index >= 0 && index < list.size()) {
			return list.get(index).getListItem();
		}
		return null;
	}

	
}
