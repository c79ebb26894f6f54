/*
 * Strategy contract for an answer-settings screen: validate, save non-base settings, redraw, and
 * react to score calculation type changes.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set.strategy;

import com.minotor.wenjuanwrap.models.ScoreCalculateType;

public interface IAnswerStrategy {
    public boolean checkCanSave();
    public void saveSettingsExcludeBase();
    public void refreshUI();
    public void onTypeChange(ScoreCalculateType scoreCalculateType);
}
