/*
 * Lets a view holder expose the TextView that shows a score.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.widget.TextView;

public interface SupportScore {
    public TextView getScoreTextView();
}
