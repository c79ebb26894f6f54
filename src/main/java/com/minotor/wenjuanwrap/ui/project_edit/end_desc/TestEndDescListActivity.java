/*
 * Lets the user pick which condition drives a project's end-page description and saves that
 * choice. On creation the activity reads the project id and a score-scope string from the intent,
 * then asks the server for the current setting and maps the answer to a ConditionType. selectTab
 * shows the matching fragment in the shared frame: the list fragment for Score, and the option
 * fragment for every other type. The picker dialog also calls selectTab. The title-bar finish
 * button sends a switch request to the server only for Score and shows an error message for the
 * other types.
 */
package com.minotor.wenjuanwrap.ui.project_edit.end_desc;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.EndDescTypeResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.ListUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestEndDescListActivity extends BaseActivity {

    private UserCenterItem mCondition_item;
    private FrameLayout mFrame;
    private ConditionType conditionType;
    /**
     * Built from values(), so the list follows the enum's declaration order. getEndDescType picks
     * entries by index, so reordering the constants changes the mapping.
     */
    private List<ConditionType> conditionTypes = new ArrayList<>(Arrays.asList(ConditionType.values()));

    /**
     * Both fragments are created the first time they are needed and then reused, so only their
     * visibility changes afterwards.
     */
    private EndDescListFragment endDescListFragment;
    private EndDescOptionFragment endDescOptionFragment;
    private String pid;
    private String defaultScoreScope;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("projectionId");
        defaultScoreScope = getIntent().getStringExtra("wj_data");
        addContentLayout(R.layout.activity_test_end_desc_list);
        setTitle(getString(R.string.end_desc));
        setWhiteTheme();
        showBackBtn();
        showRightBtn(getString(R.string.finish));
        bindViews();
        fragmentManager = getSupportFragmentManager();
        // The initial tab is chosen only once the server answers. Until then conditionType stays
        // null, and the finish button does nothing.
        getEndDescType();
    }

    private void bindViews() {
        mCondition_item = findViewById(R.id.condition_item);
        mFrame = findViewById(R.id.frame);

        mCondition_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mCondition_item.setOnClickListener(v -> {
            CommonPickerDialog<ConditionType> dialog = new CommonPickerDialog<>(TestEndDescListActivity.this);
            dialog.builder();
            dialog.initWheel(conditionTypes);
            dialog.setCurrent(ListUtil.getPosition(conditionTypes, conditionType));
            // The lambda parameter shadows the field, so "this." is required to store the user's
            // choice.
            dialog.setOnSelectListener(conditionType -> {
                this.conditionType = conditionType;
                selectTab(conditionType);
            });
            dialog.show();
        });
    }

    /**
     * Updates the item's label and then swaps the frame's content. Score gets the list fragment,
     * built with the same project id and score-scope extras the activity received. Same, Result
     * and Option share one option fragment, which only has its description text replaced.
     */
    private void selectTab(ConditionType conditionType) {
        mCondition_item.setDesc(conditionType.nameCN);
        // Hiding runs in its own transaction before the add or show below, so the fragment that
        // was visible before is hidden first.
        hideFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (conditionType) {
            default:
                if (endDescOptionFragment == null) {
                    endDescOptionFragment = new EndDescOptionFragment();
                    transaction.add(R.id.frame, endDescOptionFragment);
                } else transaction.show(endDescOptionFragment);
                // This is called on both the add path and the show path, so the reused fragment
                // always shows the newly chosen type's name.
                endDescOptionFragment.setDesc(conditionType.getContent());
                break;
            case Score:
                if (endDescListFragment == null) {
                    endDescListFragment = new EndDescListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("projectionId", pid);
                    bundle.putString("wj_data", defaultScoreScope);
                    endDescListFragment.setArguments(bundle);
                    transaction.add(R.id.frame, endDescListFragment);
                } else transaction.show(endDescListFragment);
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (endDescListFragment != null) transaction.hide(endDescListFragment);
        if (endDescOptionFragment != null) transaction.hide(endDescOptionFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // Returns early if the server has not yet supplied a type and the user has not picked one.
        if (conditionType == null) return;
        switch (conditionType) {
            default:
                show(getString(R.string.end_desc_option_save_err, conditionType.getContent()), true);
                break;
            case Score:
                // Only Score's type value, 0, is ever sent here. The other branches just show a
                // message built from the type's display name.
                switchEndDescType(conditionType.type);
                break;
            case Same:
                show(getString(R.string.end_desc_option_save_err, "设置" + conditionType.getContent()), true);
                break;
        }
    }

    //切换结束页设置的类型
    private void switchEndDescType(final int t) {
        // The progress message is not cancellable. Success hides it and closes the activity.
        // Failure handling is whatever Response does by default.
        show(getString(R.string.saving), false);
        Api.switchEndDescType(pid, t).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                hideProgress();
                finish();
            }
        });
    }

    //获取当前的结束页的设置情况，type：-1（默认没设置），0（根据分数显示不同提示语），1（根据选项的显示提示语）
    private void getEndDescType() {
        Api.getEndDescType(pid).execute(new Response<EndDescTypeResponseData>(EndDescTypeResponseData.class) {
            @Override
            public void onSucceed(EndDescTypeResponseData data) {
                // Maps the server answer to list positions. -1 gives Same (index 0). 0 with
                // grade_switch 0 gives Score (index 1), and any other grade_switch gives Result
                // (index 2). 1 gives Option (index 3). For example, setting_type 0 with
                // grade_switch 1 selects Result.
                switch (data.getData().getSetting_type()) {
                    case -1:
                        conditionType = conditionTypes.get(0);
                        break;
                    case 0:
                        if (data.getData().getGrade_switch() == 0) {
                            conditionType = conditionTypes.get(1);
                        } else {
                            conditionType = conditionTypes.get(2);
                        }
                        break;
                    case 1:
                        conditionType = conditionTypes.get(3);
                        break;
                }
                selectTab(conditionType);
            }
        });
    }

    /**
     * The type value is what switchEndDescType sends to the server. getContent supplies the label
     * the wheel picker shows for each constant.
     */
    enum ConditionType implements showInWheelAdapter {
        /**
         * The display names are read through the application instance when the enum class is first
         * loaded.
         */
        Same(-1, MyApplication.getInstance().getResources().getString(R.string.end_desc_condition_op0)),
        Score(0, MyApplication.getInstance().getResources().getString(R.string.end_desc_condition_op1)),
        Result(2, MyApplication.getInstance().getResources().getString(R.string.end_desc_condition_op2)),
        Option(1, MyApplication.getInstance().getResources().getString(R.string.end_desc_condition_op3));

        public final int type;
        public final String nameCN;

        ConditionType(int type, String nameCN) {
            this.type = type;
            this.nameCN = nameCN;
        }

        @Override
        public String getContent() {
            return nameCN;
        }
    }
}
