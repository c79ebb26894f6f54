/*
 * Opens the selection sheet as a color picker whose rows show swatches, titled with the
 * choose-color string.
 */
package com.minotor.wenjuanwrap.widget.actionsheet;

import android.os.Bundle;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

public class QrCodeActionSheetDialog extends SelectionActionSheetDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, whose refreshData builds the rows with this style.
        actionSheetItemMode = ActionSheetItem.STYLE_SELECTION_COLOR;
        super.onCreate(savedInstanceState);
        TextView titleTextView = findViewById(R.id.sheetTitleTextView);
        titleTextView.setText(R.string.choose_color);
    }
}
