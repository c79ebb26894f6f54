package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Text wheel over any list of showInWheelAdapter items; each row shows the item's getContent().
 * A null list counts as zero items.
 */
public class CommonWheelAdapter<T extends showInWheelAdapter> extends AbstractWheelTextAdapter {

    private List<T> list;

    public CommonWheelAdapter(Context context, List<T> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            T item = list.get(index);
            return item == null ? null : item.getContent();
        }
        return null;
    }
}
