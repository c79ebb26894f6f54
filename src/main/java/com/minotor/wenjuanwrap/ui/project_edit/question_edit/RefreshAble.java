/*
 * Declares a single callback, refreshChecked, which implementers act on when it is invoked.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

public interface RefreshAble {
    void refreshChecked();
}
