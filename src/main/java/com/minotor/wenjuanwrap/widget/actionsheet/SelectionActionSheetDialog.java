/*
 * Shows the strings of the "data_list" extra as checkable rows under a top bar with a close
 * button. The row given by "selection" shows the check icon. Picking a row returns that row's
 * string under "result" with RESULT_OK, then closes.
 */
package com.minotor.wenjuanwrap.widget.actionsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.minotor.wenjuanwrap.R;

import java.util.List;

public class SelectionActionSheetDialog extends ActionSheetDialog  {
    protected List<String> dataList;
    protected int actionSheetItemMode = ActionSheetItem.STYLE_SELECTION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Selected text keeps the default color, so the check icon alone marks the choice.
        selectionTextColor = defaultTextColor;
        int childCount = cancelLayout.getChildCount();
        // The cancel row's children are made invisible, not gone, so the row still takes up its
        // space.
        for (int i = 0; i < childCount; i++) {
            cancelLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        dataList = getIntent().getStringArrayListExtra("data_list");

        findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
        ImageView closeImageView = findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(view -> finishAfterTransition());
        recyclerView.setBackgroundColor(0xffffffff);
        refreshData();
    }

    @Override
    protected void refreshData() {
        // Without data_list the rows are left as they were.
        if (dataList != null) {
            itemList.clear();
            // Rebuilds the rows with the current mode, so a subclass that changes
            // actionSheetItemMode gets its style.
            for (String title : dataList) {
                itemList.add(new ActionSheetItem(title, actionSheetItemMode));
            }
            super.refreshData();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // The position indexes dataList directly because itemList was built one-to-one from it.
        intent.putExtra("result", dataList.get(position));
        setResult(Activity.RESULT_OK, intent);
        super.onItemClick(position);
    }
}
