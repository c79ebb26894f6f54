/*
 * Lets the user split the question list passed in as wj_data into ordered, non-overlapping groups
 * of consecutive questions, then posts them with a total score. Each group is a
 * ScoreQuestionStruct holding a start and an end question. The footer button posts an ADD
 * RandomOrderMessageEvent through EventBus. commandEvent handles that and the DELETE, CHOOSE_START
 * and CHOOSE_END operations on the main thread, limiting each picker so a range cannot cross its
 * neighbours. Positions are resolved by question_id through getIndexInQuestions. On save,
 * checkAllValid requires every group to be complete, and then updateSetting posts the IDs of the
 * selectable questions inside every range.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RandomOrderMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ProjectSettingResponseData;
import com.minotor.wenjuanwrap.network.data.ScoreCopySettingResponseData.Question_info;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.GroupScoreSetAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.GroupScorePickerDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupScoreSetActivity extends BaseActivity {

    /**
     * Project id from the projectionId extra, sent with the save request.
     */
    protected String pid;
    /**
     * Groups in list order. Each later group is kept after the previous one's end by the picker
     * limits in commandEvent.
     */
    protected List<ScoreQuestionStruct> orderQuestionStructs;
    protected ListView listView;
    /**
     * Set by every received event, so a back press then asks before leaving.
     */
    protected boolean isEdit = false;
    protected LinearLayout topLinear;
    protected View footerView;
    protected TextView mAdd_new_txt;
    protected TextView mDesc_txt;
    protected LinearLayout add_linear;
    /**
     * Questions that groups are picked from. Indices into this list are the positions used by
     * every range calculation.
     */
    private List<Question_info> select_info;

    /**
     * One group. Both ends stay null until picked, except that a group added after another gets
     * its start preset.
     */
    public static class ScoreQuestionStruct {
        private Question_info start_question;
        private Question_info end_question;

        public Question_info getStart_question() {
            return start_question;
        }

        public void setStart_question(Question_info question) {
            this.start_question = question;
        }

        public Question_info getEnd_question() {
            return end_question;
        }

        public void setEnd_question(Question_info end_question) {
            this.end_question = end_question;
        }
    }

    protected GroupScoreSetAdapter randomViewAdapter;
    /**
     * Score from the wj_data_sub extra, 0 when absent, sent unchanged with the save request.
     */
    private float total_score;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        pid = getIntent().getStringExtra("projectionId");
        select_info = (List<Question_info>) getIntent().getSerializableExtra("wj_data");
        total_score = getIntent().getFloatExtra("wj_data_sub", 0);
        // Registered here and unregistered in onDestroy, so commandEvent only receives events
        // while the screen exists.
        EventBus.getDefault().register(this);
        addContentLayout(R.layout.activity_project_order_set);
        // Created before bindViews, which attaches it to the list.
        randomViewAdapter = new GroupScoreSetAdapter(getString(R.string.score_set));
        // Must run before mDesc_txt and mAdd_new_txt are used below, because bindViews assigns
        // them from the inflated footer.
        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.score_group_set_score));
        String desc = getString(R.string.score_group_set_tip);
        mDesc_txt.setText(desc);
        mAdd_new_txt.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.ADD));
        });
        // Starts empty because no existing groups are loaded, so the user builds the groups from
        // scratch.
        orderQuestionStructs = new ArrayList<>();
        randomViewAdapter.setData(orderQuestionStructs);
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.order_list);
        topLinear = new LinearLayout(this);
        topLinear.setOrientation(LinearLayout.VERTICAL);
        TextView mTopTips = new TextView(this);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.topMargin = (int) CommonUtils.dip2px(18);
        topParams.leftMargin = (int) CommonUtils.dip2px(18);
        mTopTips.setLayoutParams(topParams);
        mTopTips.setTextSize(14);
        mTopTips.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextGrey, null));
        mTopTips.setText(R.string.score_group_h1);
        listView.setAdapter(randomViewAdapter);
        topLinear.addView(mTopTips);
        listView.addHeaderView(topLinear);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        footerView = layoutInflater.inflate(R.layout.item_random_footer, null);
        mAdd_new_txt = footerView.findViewById(R.id.add_new_txt);
        mDesc_txt = footerView.findViewById(R.id.desc_txt);
        add_linear = footerView.findViewById(R.id.add_linear);
        listView.addFooterView(footerView);
    }

    @Override
    public void onBackPressed() {
        // Only the positive button finishes the screen. The negative handler does nothing beyond
        // the tracking call.
        if (isEdit) {
            IosAlertDialog alertDialog = new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.password_cancel));
            alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });
            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    GroupScoreSetActivity.this.finish();
                }
            });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // Nothing is sent while any group is incomplete or no group exists.
        if (checkAllValid()) {
            updateSetting();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commandEvent(RandomOrderMessageEvent event) {
        if (orderQuestionStructs == null) {
            return;
        }
        // Marked as edited before the operation runs, so even a rejected ADD or an ignored index
        // makes a back press ask for confirmation.
        isEdit = true;
        if (event.getOperation().equals(RandomOrderMessageEvent.Operation.ADD)) {
            ScoreQuestionStruct questionStruct = new ScoreQuestionStruct();
            int size = orderQuestionStructs.size();
            // The first group starts empty. A later group requires the previous group to be
            // complete, and its start is preset to the next selectable question after that group's
            // end.
            if (size > 0) {
                ScoreQuestionStruct lastOrderRandom = orderQuestionStructs.get(size - 1);
                // An incomplete last group blocks adding, and the list scrolls to it.
                if (lastOrderRandom.getStart_question() == null || lastOrderRandom.getEnd_question() == null) {
                    show(getString(R.string.random_choose_question), true);
                    listView.setSelection(size - 1);
                    return;
                }
                // Example: with ten questions and the last group ending at index 4, the scan
                // starts at 5 and takes the first entry with can_select set. If the last group
                // ends at index 9, the result is null and no group is added.
                Question_info nextQuestion = getNextValidQuestion(select_info, getIndexInQuestions(lastOrderRandom.getEnd_question()));
                if(nextQuestion == null){
                    show(getString(R.string.score_group_choose_last), true);
                    return;
                }
                questionStruct.setStart_question(nextQuestion);
            }
            orderQuestionStructs.add(questionStruct);
            randomViewAdapter.setData(orderQuestionStructs);
            // Posted so the selection runs after the list has taken the new row.
            listView.post(() -> listView.setSelection(randomViewAdapter.getCount() - 1));
        } else {
            int itemIndex = event.getIndex();
            if (itemIndex < 0 || itemIndex >= orderQuestionStructs.size()) {
                return;
            }
            ScoreQuestionStruct orderRandom = orderQuestionStructs.get(itemIndex);
            // startIndex is the previous group's end and endIndex is the next group's start, each
            // -1 at the list edges. The pickers below use these values to keep ranges from
            // overlapping.
            int startIndex = itemIndex == 0 ? -1 : getIndexInQuestions(orderQuestionStructs.get(itemIndex - 1).getEnd_question());
            int endIndex = itemIndex == orderQuestionStructs.size() - 1 ? -1 : getIndexInQuestions(orderQuestionStructs.get(itemIndex + 1).getStart_question());
            int startIndex_current = getIndexInQuestions(orderRandom.getStart_question());
            int endIndex_current = getIndexInQuestions(orderRandom.getEnd_question());
            LogUtil.e("choose current", startIndex_current + "   " + endIndex_current);
            LogUtil.e("choose previousEndIndex", startIndex + "");
            LogUtil.e("choose nextStartIndex", endIndex + "");
            int max = select_info.size() - 1;

            // The picker's disabled marks are set on temp rather than on select_info, whose
            // can_select flags updateSetting reads.
            List<Question_info> temp = QuestionStructUtil.deepCopyByJson(select_info, new TypeToken<List<Question_info>>() {
            }.getType());
            switch (event.getOperation()) {
                case DELETE:
                    // The row is removed only on confirm. itemIndex was already checked against
                    // the list size when the event arrived.
                    IosAlertDialog alertDialog = new IosAlertDialog(this).builder()
                            .setPositiveButton(getString(R.string.ok), v -> {
                                VdsAgent.lambdaOnClick(v);
                                orderQuestionStructs.remove(itemIndex);
                                randomViewAdapter.notifyDataSetChanged();
                            })
                            .setNegativeButton(getString(R.string.cancel), v -> {
                                VdsAgent.lambdaOnClick(v);
                            }).setTitle(String.format(getString(R.string.random_setting_delete), getString(R.string.score_group_score_set)));
                    alertDialog.show();
                    break;
                case CHOOSE_START:
                    // Start range runs from just after the previous group's end up to this group's
                    // own end. Example: previous end 2 and current end 6 leave indices 3 to 6
                    // selectable; with no previous group and no end chosen, the range is 0 to max.
                    int start_startIndex = startIndex == -1 ? 0 : startIndex + 1;
                    int start_endIndex = endIndex_current == -1 ? max : endIndex_current;
                    GroupScorePickerDialog pickerDialog = new GroupScorePickerDialog(GroupScoreSetActivity.this).builder();
                    for (int i = 0; i < temp.size(); i++) {
                        if (i < start_startIndex || i > start_endIndex) {
                            temp.get(i).setCan_select(false);
                        }
                    }
                    pickerDialog.initwheel(temp);
                    // A start at index 0 also takes the else path, which preselects the first
                    // selectable entry of temp instead.
                    if (startIndex_current > 0) {
                        pickerDialog.setCurrent(startIndex_current);
                    } else {
                        Question_info firstQuestion = getFirstValidQuestion(temp);
                        int firstIndex = getIndexInQuestions(firstQuestion);
                        if (firstIndex >= 0) {
                            pickerDialog.setCurrent(firstIndex);
                        }
                    }
                    pickerDialog.show();
                    // A null pick leaves the group unchanged. Otherwise the adapter is told to
                    // redraw the new start.
                    pickerDialog.setOnAmountSelectListener(s -> {
                        if (s != null) {
                            orderRandom.setStart_question(s);
                            randomViewAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case CHOOSE_END:
                    // End range runs from this group's start (0 if unset) up to just before the
                    // next group's start. Example: current start 3 and next start 8 give indices 3
                    // to 7; with no next group, the range ends at max.
                    int end_startIndex = startIndex_current == -1 ? 0 : startIndex_current;
                    int end_endIndex = endIndex == -1 ? max : endIndex - 1;
                    GroupScorePickerDialog endPickerDialog = new GroupScorePickerDialog(GroupScoreSetActivity.this).builder();
                    for (int i = 0; i < temp.size(); i++) {
                        if (i < end_startIndex || i > end_endIndex) {
                            temp.get(i).setCan_select(false);
                        }
                    }
                    endPickerDialog.initwheel(temp);
                    if (endIndex_current > 0) {
                        endPickerDialog.setCurrent(endIndex_current);
                    } else {
                        Question_info firstQuestion = getFirstValidQuestion(temp);
                        int firstIndex = getIndexInQuestions(firstQuestion);
                        if (firstIndex >= 0) {
                            endPickerDialog.setCurrent(firstIndex);
                        }
                    }
                    endPickerDialog.show();
                    endPickerDialog.setOnAmountSelectListener(s -> {
                        if (s != null) {
                            orderRandom.setEnd_question(s);
                            randomViewAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Matches by question_id rather than by reference, so questions returned from the picker list
     * map back to positions in select_info. Returns -1 for a null question, a null list or no
     * match.
     */
    public int getIndexInQuestions(Question_info question) {
        if (question == null) {
            return -1;
        }
        if (select_info == null) {
            return -1;
        }
        for (int i = 0; i < select_info.size(); i++) {
            Question_info info = select_info.get(i);
            if (info.getQuestion_id().equals(question.getQuestion_id())) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Searches strictly after index. A negative index, or one at or past the last position, gives
     * null.
     */
    public Question_info getNextValidQuestion(List<Question_info> list, int index) {
        if (list == null) {
            return null;
        }
        if (index < 0 || index >= list.size() - 1) {
            return null;
        }
        for (int i = index + 1; i < list.size(); i++) {
            Question_info info = list.get(i);
            if (info.isCan_select()) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first entry with can_select set, or null if none has it.
     */
    public Question_info getFirstValidQuestion(List<Question_info> list) {
        if (list == null) {
            return null;
        }
        for(int i = 0;i<list.size();i++){
            Question_info info = list.get(i);
            if (info.isCan_select()) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * An empty group list also fails. Otherwise the list scrolls to the first group missing an end
     * and stops checking there.
     */
    public boolean checkAllValid() {
        if (orderQuestionStructs != null && orderQuestionStructs.size() > 0) {
            for (int i = 0; i < orderQuestionStructs.size(); i++) {
                if (orderQuestionStructs.get(i).getStart_question() == null || orderQuestionStructs.get(i).getEnd_question() == null) {
                    listView.setSelection(i);
                    show(getString(R.string.random_choose_question), true);
                    return false;
                }
            }
            return true;
        } else {
            show(getString(R.string.random_choose_question), true);
            return false;
        }

    }

    /**
     * Builds one flat list of IDs from every group's inclusive range, keeping only questions with
     * can_select set. Example: groups 0–2 and 4–5, with index 1 not selectable, give the IDs at 0,
     * 2, 4 and 5.
     */
    private void updateSetting() {
        List<String> allIDs = new ArrayList<>();
        for (ScoreQuestionStruct order : orderQuestionStructs) {
            int start = getIndexInQuestions(order.getStart_question());
            int end = getIndexInQuestions(order.getEnd_question());
            for (int i = start; i <= end; i++) {
                if (select_info.get(i).isCan_select()) {
                    allIDs.add(select_info.get(i).getQuestion_id());
                }
            }
        }

        // Sent as a JSON array string together with pid and total_score.
        String snapshot = CommonUtils.getGson().toJson(allIDs);
        ServerRequest r = Api.postScoreCopyList(pid, snapshot, total_score);
        show(getString(R.string.saving), false);
        r.execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
            @Override
            public void onSucceed(ProjectSettingResponseData projectSettingResponseData) {
                hideProgress();
                show(getString(R.string.group_set_success), false);
                // Waits 500 ms so the success message stays visible, then refreshes project detail
                // and closes the screen.
                listView.postDelayed(() -> {
                    hideProgress();
                    AppManager.refreshProjectDetail();
                    finish();
                }, 500);

            }

            @Override
            public void onError(AppError error) {
                // On failure the screen stays open with the groups intact, so the user can retry
                // the save.
                hideProgress();
                super.onError(error);

            }
        });
    }
}
