/*
 * Lets the user turn a project's score list display on or off and choose which item it shows, then
 * saves the choice and returns it to the caller. On create, the option list is seeded with a "do
 * not display" entry whose qid is empty. Api.getScoreList then appends the server's options and
 * may preselect one whose qid matches the "wj_data_sub" extra. Tapping the option row opens a
 * wheel picker over that list. The finish button posts the switch state and selected qid, then
 * returns a boolean result after a one-second delay. isEdit is raised by any switch toggle or
 * picker tap, and it decides whether leaving asks for confirmation.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AssessRankResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.ScoreListBasicResponseData;
import com.minotor.wenjuanwrap.utils.ListUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.UserCenterSwitchItem;

import java.util.ArrayList;
import java.util.List;

public class ScoreListSetActivity extends BaseActivity implements View.OnClickListener {
    private CustomSwitchView customSwitchView;
    private UserCenterSwitchItem switchItem;
    private UserCenterItem optionItem;
    private TextView desc_txt;
    private String pid;
    private String rspd_name;
    private List<AssessRankResponseData.Id_question> options;
    private AssessRankResponseData.Id_question currentSelection;
    private AssessRankResponseData.Id_question defaultOption;

    /**
     * Set to true by either switch callback and by every tap on the option row, even when the
     * picker cannot open; nothing resets it, so one change makes every later back press ask first.
     */
    private boolean isEdit = false;  //是否进行编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_project_score_list_set);
        bindViews();
        optionItem.setOnClickListener(this);

        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.finish));
        setTitle(getString(R.string.p_setting_score_title));
        // pid is the project identifier passed to both getScoreList and postScoreListSetting;
        // rspd_name is only compared against option qids to preselect an entry.
        pid = getIntent().getStringExtra("wj_data");
        rspd_name = getIntent().getStringExtra("wj_data_sub");

        // The switch starts on, and the loaded data never changes it, so the page opens with the
        // option row visible.
        customSwitchView.setOpened(true);
        customSwitchView.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView customSwitchView) {
                // Each callback sets the switch state itself with toggleSwitch, then keeps the
                // divider line and option row visibility in step with it.
                customSwitchView.toggleSwitch(true);
                isEdit = true;
                switchItem.setShowLine(true);
                optionItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(CustomSwitchView customSwitchView) {
                customSwitchView.toggleSwitch(false);
                isEdit = true;
                switchItem.setShowLine(false);
                optionItem.setVisibility(View.GONE);
            }
        });
        // Seeding the default first means the list is never empty and position 0 is "do not
        // display"; saving with it selected while the switch is on posts an empty qid.
        options = new ArrayList<>();
        defaultOption = new AssessRankResponseData.Id_question();
        defaultOption.setTitle(getString(R.string.do_not_display));
        defaultOption.setQid("");
        options.add(defaultOption);
        currentSelection = defaultOption;
        getBaseData();
    }

    private void bindViews() {
        switchItem = findViewById(R.id.switch_item);
        optionItem = findViewById(R.id.option_item);
        customSwitchView = switchItem.getCheck_sw();
        desc_txt = optionItem.getDescTextView();
    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        if (isEdit) {
            IosAlertDialog iosAlertDialog = new IosAlertDialog(this).builder()
                    .setTitle(getResources().getString(R.string.password_cancel));
            iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            iosAlertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        postSetting();
    }

    private void getBaseData() {
        showProgress();
        Api.getScoreList(pid).execute(new Response<ScoreListBasicResponseData>(ScoreListBasicResponseData.class) {

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                hideProgress();
            }

            @Override
            public void onSucceed(ScoreListBasicResponseData scoreListBasicResponseData) {
                hideProgress();
                // A non-empty key replaces the item's qid, so the later preselection match and the
                // posted qid both use the key; for example, an item with key "q7" is matched and
                // sent as "q7".
                if (scoreListBasicResponseData != null &&
                        scoreListBasicResponseData.getData().getData_list() != null) {
                    for (AssessRankResponseData.Id_question item : scoreListBasicResponseData.getData().getData_list()) {
                        if (!TextUtils.isEmpty(item.getKey())) {
                            item.setQid(item.getKey());
                        }
                        options.add(item);
                    }
                    // Only server items are searched, and the first match wins; with no match or
                    // no extra, currentSelection stays the default entry.
                    if(rspd_name != null){
                        for (AssessRankResponseData.Id_question item : scoreListBasicResponseData.getData().getData_list()) {
                            if(rspd_name.equals(item.getQid())){
                                currentSelection = item;
                                break;
                            }
                        }
                    }

                }
                // Runs even when nothing was loaded, so the option row still shows the default
                // title.
                refreshState();
            }
        });
    }

    private void postSetting() {
        show(getString(R.string.saving), false);
        String open;
        String qid;
        // A qid is sent only while the switch is on; "off" always goes with an empty qid, whatever
        // was picked.
        if (customSwitchView.isOpened()) {
            open = "on";
            qid = currentSelection.getQid();
        } else {
            open = "off";
            qid = "";
        }
        // Copied into an effectively final local so the delayed lambda below can use it.
        String openFinal = open;
        Api.postScoreListSetting(pid, open, qid).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                hideProgress();
                show(getString(R.string.save_success), true);
                // The one-second delay leaves the success message on screen before the result is
                // returned and the activity finishes.
                customSwitchView.postDelayed(() -> setBackData(openFinal), 1000);

            }

            @Override
            public void onError(AppError appError) {
                hideProgress();
                super.onError(appError);
            }
        });
    }

    private void refreshState() {
        // currentSelection starts as the default entry and only picker items replace it, so the
        // fallback text matches the default title anyway.
        if (currentSelection != null) {
            desc_txt.setText(currentSelection.getTitle());
        } else {
            desc_txt.setText(getString(R.string.do_not_display));
        }
    }


    private void setBackData(String open) {
        Intent data = new Intent();
        // Passes back the saved state under "wj_data" as a boolean: true for "on", false
        // otherwise.
        if ("on".equals(open)) {
            data.putExtra("wj_data", true);
        } else {
            data.putExtra("wj_data", false);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        isEdit = true;
        // Size above one means the server added at least one real option beyond the default;
        // otherwise a message is shown instead of the picker.
        if (options != null && options.size() > 1) {
            CommonPickerDialog<AssessRankResponseData.Id_question> dialog = new CommonPickerDialog<AssessRankResponseData.Id_question>(this).builder();
            dialog.initWheel(options);
            // Positions the wheel on the entry that is currently selected, looked up within the
            // same options list.
            dialog.setCurrent(ListUtil.getPosition(options, currentSelection));
            dialog.setOnSelectListener(item -> {
                currentSelection = item;
                refreshState();
            });
            dialog.show();
        } else {
            show(getString(R.string.p_setting_rank_list_option_null),true);
        }

    }
}
