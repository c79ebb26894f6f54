/*
 * Shows the strings of the "data_list" extra as plain centered rows, then returns the tapped row's
 * index under "position" with RESULT_OK and closes.
 */
package com.minotor.wenjuanwrap.widget.actionsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class SimpleActionSheetDialog extends ActionSheetDialog {
    private List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate has created itemList and the adapter; this refreshData call
        // then builds the rows.
        dataList = getIntent().getStringArrayListExtra("data_list");
        refreshData();
    }

    @Override
    protected void refreshData() {
        if (dataList != null) {
            itemList.clear();
            for (String title : dataList) {
                itemList.add(new ActionSheetItem(title));
            }
            super.refreshData();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // The result carries the row index, not its string.
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        super.onItemClick(position);
    }
}
