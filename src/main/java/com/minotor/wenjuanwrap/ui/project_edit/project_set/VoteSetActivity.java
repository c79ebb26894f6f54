/*
 * Edits a project's vote statistics settings and returns them to the caller. The settings are a
 * master switch, four display checkboxes and two starting counts. The caller passes the master
 * state as an int, plus a Vote_Switch and a Vote_Amount object. onCreate loads these into the
 * views, and each checkbox change is written straight into the shared vote_switch object as a 0 or
 * 1 flag. onCheckedChanged keeps at most three flags set and closes the master switch when none
 * remain. Saving checks the selection and the counts, then sends all three values back under the
 * same keys with RESULT_OK; cancelling after any change asks for confirmation first.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.SoftKeyBoardListener;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

public class VoteSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys, read from the launching intent and reused for the result intent; the
     * primary switch travels as int 1 for open and 0 for closed.
     */
    public static final String VOTE_PRIMARY_SWITCH_TAG = "vote_statistics_primary_switch";
    public static final String VOTE_SWITCH_TAG = "vote_statistics_switch";
    public static final String VOTE_INIT_AMOUNT = "vote_init_amount";

    private CustomSwitchView vote_sw;
    private LinearLayout contentLayout;
    private EditText init_num_total, init_num_today;
    private CheckBox choose_today_num, choose_total_num, choose_vote_num, choose_player_num;
    /**
     * Objects received from the caller; the activity changes them in place and puts them back into
     * the result intent.
     */
    ProjectResponseData.Vote_Amount vote_amount;
    ProjectResponseData.Vote_Switch vote_switch;
    /**
     * Set true by any change to the switch, checkboxes or counts; the back button uses it to
     * decide whether to ask for confirmation.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_vote_set);
        bindViews();
        setWhiteTheme();

        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle("投票统计");

        Intent intent = getIntent();
        // Any value other than 1, including a missing extra (default 0), opens the screen with the
        // switch closed and the options hidden.
        int statisType = intent.getIntExtra(VOTE_PRIMARY_SWITCH_TAG, 0);
        if (statisType == 1) {
            vote_sw.setOpened(true);
        } else {
            vote_sw.setOpened(false);
            contentLayout.setVisibility(View.GONE);
        }

        vote_amount = (ProjectResponseData.Vote_Amount) getIntent().getSerializableExtra(VOTE_INIT_AMOUNT);
        vote_switch = (ProjectResponseData.Vote_Switch) getIntent().getSerializableExtra(VOTE_SWITCH_TAG);
        // The checkbox listeners were attached in bindViews, so each setChecked that changes a box
        // runs onCheckedChanged, which writes the same flag back and sets isEdit.
        choose_today_num.setChecked(vote_switch.isToday_views() == 1 ? true : false);
        choose_total_num.setChecked(vote_switch.isTotal_views() == 1 ? true : false);
        choose_player_num.setChecked(vote_switch.isPlayer_num() == 1 ? true : false);
        choose_vote_num.setChecked(vote_switch.isVote_num() == 1 ? true : false);
        // Resets isEdit after those programmatic check changes, so merely opening the screen does
        // not count as an edit.
        isEdit = false;
        // The counts are filled before the TextWatchers below are added, so setting them here does
        // not mark the screen as edited.
        init_num_total.setText(vote_amount.getTotal() + "");
        init_num_today.setText(vote_amount.getToday() + "");

        // toggleSwitch updates the switch's own look. Hiding contentLayout when the switch goes
        // off leaves the checkbox flags untouched, so they are still sent back.
        vote_sw.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(CustomSwitchView view) {
                        view.toggleSwitch(true);
                        isEdit = true;
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void toggleToOff(CustomSwitchView view) {
                        view.toggleSwitch(false);
                        isEdit = true;
                        contentLayout.setVisibility(View.GONE);
                        hideSoftInput();
                    }
                }
        );

        init_num_total.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEdit = true;
            }
        });

        init_num_today.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEdit = true;
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    private void bindViews() {
        vote_sw = (CustomSwitchView) findViewById(R.id.vote_sw);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        init_num_total = (EditText) findViewById(R.id.init_num_total);
        init_num_today = (EditText) findViewById(R.id.init_num_today);
        choose_today_num = (CheckBox) findViewById(R.id.choose_today_num);
        choose_total_num = (CheckBox) findViewById(R.id.choose_total_num);
        choose_vote_num = (CheckBox) findViewById(R.id.choose_vote_num);
        choose_player_num = (CheckBox) findViewById(R.id.choose_player_num);

        choose_today_num.setOnCheckedChangeListener(this);
        choose_total_num.setOnCheckedChangeListener(this);
        choose_vote_num.setOnCheckedChangeListener(this);
        choose_player_num.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // When nothing was changed the screen closes at once; otherwise only the dialog's OK
        // button closes it, and the cancel listener runs no code.
        if (isEdit) {
            final IosAlertDialog iosAlertDialog = new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.password_cancel));
            iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoteSetActivity.this.finish();
                }
            });
            iosAlertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // An open switch with no option chosen blocks saving; a closed switch saves even with zero
        // options.
        if (voteSwitchCnt() == 0) {
            if (vote_sw.isOpened()) {
                showToast("请至少选择一项");
                return;
            }
        }
        setBackData();
    }

    private void setBackData() {
        Intent intent = new Intent();
        if (vote_sw.isOpened()) {
            intent.putExtra(VOTE_PRIMARY_SWITCH_TAG, 1);
        } else {
            intent.putExtra(VOTE_PRIMARY_SWITCH_TAG, 0);
        }
        int today = 0;
        int total = 0;
        // Empty or non-numeric text, or a number beyond int range, leaves that count at 0.
        try {
            today = Integer.parseInt(init_num_today.getText().toString());
        } catch (Throwable throwable) {

        }
        try {
            total = Integer.parseInt(init_num_total.getText().toString());
        } catch (Throwable throwable) {

        }
        // Checked only when both count options are selected. For example, today 50 and total 20
        // with both boxes checked stops the save with a toast.
        if (today > total && choose_today_num.isChecked() && choose_total_num.isChecked()) {
            showToast("今日初始量不能大于总初始量");
            return;
        }

        // Only the counts whose display is checked overwrite the received amounts; the others keep
        // the values that were passed in.
        if (choose_today_num.isChecked()) {
            vote_amount.setToday(today);
        }
        if (choose_total_num.isChecked()) {
            vote_amount.setTotal(total);
        }
        intent.putExtra(VOTE_INIT_AMOUNT, vote_amount);
        intent.putExtra(VOTE_SWITCH_TAG, vote_switch);
        setResult(RESULT_OK, intent);
        finish();

    }

    protected boolean isNumEmpty(String numString) {
        return TextUtils.isEmpty(numString);
    }

    protected boolean isNumValid(long num) {
        return num > 0;
    }

    /**
     * Counts the flags equal to 1 in vote_switch, giving 0 to 4; it reads the model, not the
     * checkboxes.
     */
    private int voteSwitchCnt() {
        int retCnt = 0;
        retCnt = vote_switch.isVote_num() == 1 ? retCnt + 1 : retCnt;
        retCnt = vote_switch.isPlayer_num() == 1 ? retCnt + 1 : retCnt;
        retCnt = vote_switch.isTotal_views() == 1 ? retCnt + 1 : retCnt;
        retCnt = vote_switch.isToday_views() == 1 ? retCnt + 1 : retCnt;
        return retCnt;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isEdit = true;
        // Mirrors the box into its flag first, so voteSwitchCnt below already includes this
        // change.
        switch (buttonView.getId()) {
            case R.id.choose_today_num:
                if (!isChecked) {
                    vote_switch.setToday_views(0);
                } else {
                    vote_switch.setToday_views(1);
                }
                break;
            case R.id.choose_total_num:
                if (!isChecked) {
                    vote_switch.setTotal_views(0);
                } else {
                    vote_switch.setTotal_views(1);
                }
                break;
            case R.id.choose_player_num:
                if (!isChecked) {
                    vote_switch.setPlayer_num(0);
                } else {
                    vote_switch.setPlayer_num(1);
                }
                break;
            case R.id.choose_vote_num:
                if (!isChecked) {
                    vote_switch.setVote_num(0);
                } else {
                    vote_switch.setVote_num(1);
                }
                break;
        }
        // A fourth selection makes the count 4. The box is unchecked again, which re-enters this
        // method with isChecked false, and its flag is cleared, leaving three.
        if (voteSwitchCnt() > 3 && isChecked) {
            showToast("最多选择三项");
            buttonView.setChecked(false);
            switch (buttonView.getId()) {
                case R.id.choose_today_num:
                    vote_switch.setToday_views(0);
                    break;
                case R.id.choose_total_num:
                    vote_switch.setTotal_views(0);
                    break;
                case R.id.choose_player_num:
                    vote_switch.setPlayer_num(0);
                    break;
                case R.id.choose_vote_num:
                    vote_switch.setVote_num(0);
                    break;
            }
        }
        // Clearing the last option closes the master switch and hides the options, matching the
        // save rule that an open switch needs at least one option.
        if (voteSwitchCnt() == 0) {
            vote_sw.setOpened(false);
            contentLayout.setVisibility(View.GONE);
        }
    }
}
