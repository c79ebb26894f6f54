/*
 * Scoring screen for upload questions, which offers only manual scoring. switchStrategy returns a
 * ManualStrategy for "manual_score" and null for any other type. The type list comes from
 * AnswerScoreFactory, and the current type is read from the question's calculation attribute.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.os.Bundle;

import com.minotor.wenjuanwrap.models.ScoreCalculateType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;

import java.util.List;

public class UploadScoreAnswerActivity extends BaseScoreAnswerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes once, after the base setup has finished.
        refreshUI();
    }

    @Override
    CommonAnswerStrategyContext switchStrategy(ScoreCalculateType type) {
        if(type.getEnName().equals("manual_score")) {
            return new CommonAnswerStrategyContext(new ManualStrategy());
        }
        return null;
    }

    @Override
    List<ScoreCalculateType> createCalculateType() {
        return AnswerScoreFactory.createUploadTypes();
    }

    @Override
    String getCalType(ProjectResponseData.Question_list question){
        return question.getCustom_attr_data().getCalculation();
    }

    @Override
    protected void onTypeChange(ScoreCalculateType type) {
        super.onTypeChange(type);
    }
}
