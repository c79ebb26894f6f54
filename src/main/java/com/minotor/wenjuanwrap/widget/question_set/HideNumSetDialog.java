/*
 * Bottom sheet where the user picks which questions of a project hide their sequence number, then
 * hands back the ids of the questions that still show one. The constructor copies the question
 * list, registers with EventBus and builds the dialog. Row taps arrive as OptionalNumMessageEvent
 * in checkEvent, and the select-all controls flip every question at once; both paths refresh the
 * adapter and the tri-state checkbox through refreshSelectStatus. A question counts as selected,
 * meaning hidden, when its show_seq is anything but "on". Confirming builds the id set, possibly
 * after a warning about "from_one" numbering, and passes it to onChangeListener.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.OptionalNumMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.OptionalNumAdapter;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 题号显示设置弹框
 */
public class HideNumSetDialog implements View.OnClickListener {

    private RecyclerView mRecycle_list;
    private TextView mJump_txt;//确定
    private TextView mSelect_all_txt;
    private ImageView mClose_btn, mSelect_all_img;

    protected Context context;
    protected Dialog dialog;
    protected Display display;
    protected List<ProjectResponseData.Question_list> allList;//项目中所有题目列表
    protected HideNumSetDialog.onChangeListener onChangeListener;
    private OptionalNumAdapter optionalNumAdapter;
    /**
     * Computed from hidden questions, not shown ones: NONE means every question shows its number
     * and ALL means none does. The select-all controls read it to decide which way to flip.
     */
    private int selectStatus;//0：全不选，1：部分选择，2：全选
    private final static int SELECT_STATUS_NONE = 0;
    private final static int SELECT_STATUS_PART = 1;
    private final static int SELECT_STATUS_ALL = 2;

    /**
     * A null allList gives an empty list. The EventBus subscription made here is dropped only by
     * the dismiss listener, so the dialog is meant to be shown and then dismissed.
     */
    public HideNumSetDialog(Context context, List<ProjectResponseData.Question_list> allList) {
        this.context = context;
        if (allList != null) {
            // The anonymous TypeToken subclass keeps the generic List<Question_list> type at
            // runtime for deepCopyByJson. Every toggle below works on the returned list, and the
            // caller sees the outcome only through onChange.
            Type listType = new TypeToken<List<ProjectResponseData.Question_list>>() {
            }.getType();
            this.allList = QuestionStructUtil.deepCopyByJson(allList, listType);
        } else {
            this.allList = new ArrayList<>();
        }
        // Registration happens before the adapter exists, so no row event can be posted before
        // checkEvent is subscribed. The dismiss listener set in builder undoes it.
        EventBus.getDefault().register(this);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        builder();
    }

    private void builder() {
        View view = initView();
        // The content fills the full screen width and 70% of its height, anchored to the bottom
        // with zero offsets. For example, a 1080×1920 display gives a 1080×1344 sheet.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(display.getWidth(), (int) (display.getHeight() * 0.7f)));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        // Pairs with the register call in the constructor, so a dismissed dialog stops receiving
        // row events.
        dialog.setOnDismissListener(dialog -> EventBus.getDefault().unregister(HideNumSetDialog.this));
    }

    private View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hide_num, null);
        mClose_btn = (ImageView) view.findViewById(R.id.close_btn);
        mSelect_all_txt = (TextView) view.findViewById(R.id.select_all_txt);
        mSelect_all_img = (ImageView) view.findViewById(R.id.select_all_img);
        mRecycle_list = (RecyclerView) view.findViewById(R.id.recycle_list);
        mJump_txt = (TextView) view.findViewById(R.id.jump_txt);

        mClose_btn.setOnClickListener(this);
        mSelect_all_txt.setOnClickListener(this);
        mSelect_all_img.setOnClickListener(this);
        mJump_txt.setOnClickListener(this);

        mRecycle_list.setLayoutManager(new LinearLayoutManager(context));
        optionalNumAdapter = new OptionalNumAdapter();
        mRecycle_list.setAdapter(optionalNumAdapter);

        // The rows and the select-all checkbox must reflect the copied list before the view is
        // returned. refreshSelectStatus relies on mSelect_all_img having been found above.
        optionalNumAdapter.setData(this.allList);

        refreshSelectStatus();

        return view;
    }

    public void show() {
        dialog.show();
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean isOutside) {
        dialog.setCanceledOnTouchOutside(isOutside);
    }

    public interface onChangeListener {
        void onChange(Set<String> hideQues);
    }

    public void setOnChangeListener(HideNumSetDialog.onChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 全选框状态
     */
    private void refreshSelectStatus() {
        // Counts questions whose show_seq is not "on". With 5 questions of which 2 show their
        // number, 3 are hidden; that lies between 0 and 5, so the status is PART. 0 hidden gives
        // NONE, 5 hidden gives ALL, and an empty list gives 0 hidden and therefore NONE.
        int unselectNum = 0;
        if (allList != null) {
            for (ProjectResponseData.Question_list question : allList) {
                if (!"on".equals(question.getCustom_attr_data().getShow_seq())) {
                    unselectNum++;
                }
            }
            if (unselectNum == 0) {
                selectStatus = SELECT_STATUS_NONE;
            } else if (unselectNum < allList.size()) {
                selectStatus = SELECT_STATUS_PART;
            } else {
                selectStatus = SELECT_STATUS_ALL;
            }
        } else {
            selectStatus = SELECT_STATUS_NONE;
        }

        switch (selectStatus) {
            case SELECT_STATUS_NONE:
                mSelect_all_img.setImageResource(R.drawable.checkbox_unchecked);
                break;
            case SELECT_STATUS_PART:
                mSelect_all_img.setImageResource(R.drawable.checkbox_part);

                break;
            case SELECT_STATUS_ALL:
                mSelect_all_img.setImageResource(R.drawable.checkbox_checked);

                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkEvent(OptionalNumMessageEvent messageEvent) {

        switch (messageEvent.getOperationType()) {
            case SELECT:
                // The event position indexes allList directly, so the adapter rows must be in
                // allList order. The toggle flips between "on" and null, so a hidden question
                // always ends with null.
                ProjectResponseData.Question_list question = allList.get(messageEvent.getPosition());
                if ("on".equals(question.getCustom_attr_data().getShow_seq())) {
                    question.getCustom_attr_data().setShow_seq(null);
                } else {
                    question.getCustom_attr_data().setShow_seq("on");
                }
                // Resetting the data after each tap keeps the tapped row and the select-all
                // checkbox consistent.
                optionalNumAdapter.setData(this.allList);

                refreshSelectStatus();

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_btn:
                dialog.dismiss();
                break;
            case R.id.select_all_txt:
            case R.id.select_all_img:
                // From NONE or PART every number is hidden, so the next status is ALL. From ALL
                // every number is shown, so the next status is NONE.
                switch (selectStatus) {
                    case SELECT_STATUS_NONE:
                    case SELECT_STATUS_PART:
                        for (ProjectResponseData.Question_list question : allList) {
                            question.getCustom_attr_data().setShow_seq(null);
                        }
                        break;
                    case SELECT_STATUS_ALL:
                        for (ProjectResponseData.Question_list question : allList) {
                            question.getCustom_attr_data().setShow_seq("on");
                        }
                        break;
                }
                optionalNumAdapter.setData(this.allList);
                refreshSelectStatus();
                break;
            case R.id.jump_txt:
                //回传

                Set<String> showSeqQues = new HashSet<>();

                // 如果没有设置题号顺序的题目中出现设置了“双重跳转：从1开始”的题，给出相应提示

                if (ifContainsFromOne(allList)) {
                    // When a question with a hidden number uses "from_one" numbering, the ids are
                    // collected and sent only after the user confirms. Cancelling leaves the sheet
                    // open with the edits kept.
                    new IosAlertDialog(context).builder().setTitle(context.getString(R.string.message_hide_num))
                            .setPositiveButton(context.getString(R.string.ok), view -> {
                                if (allList != null) {
                                    for (ProjectResponseData.Question_list question : allList) {
                                        if ("on".equals(question.getCustom_attr_data().getShow_seq())) {
                                            showSeqQues.add(question.get_id().get$oid());
                                        }
                                    }
                                }
                                if (onChangeListener != null) {
                                    onChangeListener.onChange(showSeqQues);
                                }

                                dialog.dismiss();
                            })
                            .setNegativeButton(context.getString(R.string.cancel), view -> {
                            }).show();
                } else {

                    // Collects the $oid of each question whose show_seq is "on" into a HashSet, so
                    // duplicate ids collapse. The set is sent even when it is empty, and a missing
                    // listener just means nothing is reported before dismissal.
                    if (allList != null) {
                        for (ProjectResponseData.Question_list question : allList) {
                            if ("on".equals(question.getCustom_attr_data().getShow_seq())) {
                                showSeqQues.add(question.get_id().get$oid());
                            }
                        }
                    }
                    if (onChangeListener != null) {
                        onChangeListener.onChange(showSeqQues);
                    }
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 是否有跳转:从1开始
     */
    private Boolean ifContainsFromOne(List<ProjectResponseData.Question_list> questionList) {
        // Stops at the first question that hides its number while its show_seq_rule is "from_one".
        // Questions that show their number are skipped whatever their rule, and an empty list
        // returns false.
        Boolean containsFromOne = false;
        for (ProjectResponseData.Question_list question : questionList) {
            String showSeq = question.getCustom_attr_data().getShow_seq();
            String showSeqRule = question.getCustom_attr_data().getShow_seq_rule();
            if (!"on".equals(showSeq) && "from_one".equals(showSeqRule)) {
                containsFromOne = true;
                break;
            }
        }

        return containsFromOne;
    }
}
