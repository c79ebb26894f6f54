/*
 * Opens MultipleFillingAnswerSetActivity instead of the parent's setting screen. It passes the
 * question, a boolean under "wj_data" that is false for select_all variants and true for
 * select_correct variants (and omitted for other types), and the change flag under "wj_data_sub".
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;

public class MultipleFillingScoreAnswerActivity extends HorzFillingScoreAnswerActivity {

    @Override
    protected void goToSetActivity() {
        Intent intent = new Intent(this, MultipleFillingAnswerSetActivity.class);
        intent.putExtra("question", question);
        if (currentCalType.getEnName().equals("select_all-complete_same")
        ||currentCalType.getEnName().equals("select_all-contain")) {
            intent.putExtra("wj_data", false);
        } else if (currentCalType.getEnName().equals("select_correct-complete_same")
                ||currentCalType.getEnName().equals("select_correct-contain")) {
            intent.putExtra("wj_data", true);
        }

        intent.putExtra("wj_data_sub", hasChangeType);

        // Request code 1001 matches the code the parent's result handling presumably checks.
        startActivityForResult(intent, 1001);
    }
    
}
