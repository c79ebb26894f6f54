/*
 * Edits scoring for a scale question, keeping a map of scale scores taken from the question's
 * custom attributes. The per-option item opens ScaleScoreSetActivity with the whole question and
 * the type name. Its OK result replaces the map and is written to the question straight away. Only
 * select and manual_score get a strategy; any other type name gives null.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ScoreCalculateType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.strategy.IAnswerStrategy;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import java.util.HashMap;
import java.util.List;

public class ScaleScoreAnswerActivity extends BaseScoreAnswerActivity {
    private UserCenterItem mMultipleScore_item;
    private HashMap<String, ProjectResponseData.ScaleScore> scaleScoreMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));

        // A null map is replaced by an empty one, so the size checks in checkCanSave and refreshUI
        // always have a map to read.
        scaleScoreMap = question.getCustom_attr_data().getOptions() == null ? new HashMap<>()
                : question.getCustom_attr_data().getOptions();

        mMultipleScore_item = new UserCenterItem(this);
        mMultipleScore_item.setTitle(getString(R.string.answer_set_multiple));
        mMultipleScore_item.setShowLine(true);
        addOption(mMultipleScore_item);

        refreshUI();

        mMultipleScore_item.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Request code 1001 is the one onActivityResult checks for.
            Intent intent = new Intent(this, ScaleScoreSetActivity.class);
            intent.putExtra("wj_data", question);
            intent.putExtra("wj_data_sub", currentCalType.getEnName());
            startActivityForResult(intent, 1001);
        });

    }

    @Override
    CommonAnswerStrategyContext switchStrategy(ScoreCalculateType type) {
        if ("select".equals(type.getEnName())) {
            return new CommonAnswerStrategyContext(new SelectStrategy());
        }

        if ("manual_score".equals(type.getEnName())) {
            return new CommonAnswerStrategyContext(new ManualStrategy());
        }

        return null;
    }

    @Override
    List<ScoreCalculateType> createCalculateType() {
        return AnswerScoreFactory.createScaleTypes();
    }

    @Override
    String getCalType(ProjectResponseData.Question_list question) {
        return question.getCustom_attr_data().getCalculation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 每一项单独计分返回
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The returned map replaces the field and is set on the question at once, before any
            // save step runs.
            scaleScoreMap = (HashMap<String, ProjectResponseData.ScaleScore>) data.getSerializableExtra("wj_data");

            question.getCustom_attr_data().setOptions(scaleScoreMap);
            refreshUI();

            showSaveSuccess();
        }
    }


    class SelectStrategy implements IAnswerStrategy {
        @Override
        public void saveSettingsExcludeBase() {
            // The map is written back only while the current type is select.
            if (currentCalType.getEnName().equals("select")) {
                question.getCustom_attr_data().setOptions(scaleScoreMap);
            }
        }

        @Override
        public boolean checkCanSave() {
            if (currentCalType.getEnName().equals("select")) {
                // An empty map blocks saving for select, so at least one scale score must be set.
                if (scaleScoreMap.size() == 0) {
                    show(getString(R.string.score_answer_empty), true);
                    return false;
                }
            }
            return true;
        }

        /**
         * A type change leaves the map untouched, so scores survive switching away and back.
         */
        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // no-op
        }

        @Override
        public void refreshUI() {
                // 每一项单独计分
                if (scaleScoreMap.size() == 0) {
                    mMultipleScore_item.setDesc(getString(R.string.not_set));
                } else {
                    mMultipleScore_item.setDesc(getString(R.string.already_set));
                }
        }
    }
}
