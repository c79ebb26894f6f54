/*
 * Contract for one setting row: its view and its type, with optional tip support that defaults to
 * no tip.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.view.View;

public interface QuestionSetAdapter {
    View getContentView();
    QSetType getQSetType();
    default String getTipShownKey(){
        return null;
    }
    default void toggleTip(boolean show){ }
    default boolean getTipShowing() {
        return false;
    }

}
