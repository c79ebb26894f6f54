/*
 * Supplies a wheel with one text row per string in a list, optionally passed through a format
 * pattern; getItemText gives the text for each row and getItemsCount gives the row count.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class AmountStringWheelAdapter extends AbstractWheelTextAdapter {

    public static final int DEFAULT_LENGTH = -1;

    // values
    private ArrayList<String> list;
    /**
     * Format pattern applied with the list entry as its single argument; when null or empty, the
     * entry is shown unchanged.
     */
    private String format;

    /**
     * Constructor
     *
     * @param context the current context
     */
    public AmountStringWheelAdapter(Context context, ArrayList<String> list) {
        this(context, list, null);
    }

    public AmountStringWheelAdapter(Context context, ArrayList<String> list, String format) {
        super(context);
        this.list = list;
        this.format = format;
    }


    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside the list yields null rather than throwing. With format "(%s)" and entry
        // "5", the row reads "(5)".
        if (index >= 0 && index < list.size()) {
            if (TextUtils.isEmpty(format)) {
                return list.get(index);
            } else {
                return String.format(format, list.get(index));
            }
        }
        return null;
    }


}
