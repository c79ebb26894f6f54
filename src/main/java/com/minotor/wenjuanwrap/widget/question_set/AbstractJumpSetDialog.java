/*
 * Base for a bottom-sheet dialog that edits the jump settings of one question on working copies
 * rather than on the question itself. The constructor registers with EventBus and deep-copies the
 * question's jump constraints and options through JSON. It resets the copied options, then builds
 * the dialog around the view that a subclass returns from initView. JumpSelectMessageEvent posts
 * reach the subclass through handleMsg on the main thread. The copies are written back only when
 * saveChanges is called, and dismissing the dialog unregisters from EventBus and then calls the
 * listener's onRefresh.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.JumpSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.MD5Util;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 跳转设置弹出框的基类
 */

public abstract class AbstractJumpSetDialog {

    protected Context context;
    protected Dialog dialog;
    protected Display display;

    /**
     * The original question; only saveChanges writes to it.
     */
    private ProjectResponseData.Question_list question;
    protected List<ProjectResponseData.Question_list>  allList;
    protected List<ProjectResponseData.Question_list> canJumpList; //此题可显示某某题列表
    /**
     * Working copy of the question's jump constraints, edited by subclasses and handed to the
     * question by saveChanges.
     */
    protected List<ProjectResponseData.JumpConstraint> jumpConstraintsCopy;
    /**
     * Working copy of the question's options, so that selections made in the dialog do not show on
     * the question unless saveChanges runs.
     */
    protected List<ProjectResponseData.Option_list> optionListCopy;
    protected String pid;
    protected onJumpChangeListener onJumpChangeListener;

    public interface onJumpChangeListener{
        void onRefresh();
    }

    public AbstractJumpSetDialog(Context context
            , ProjectResponseData.Question_list question
            , List<ProjectResponseData.Question_list> canJumpList
            , String projectId
            , List<ProjectResponseData.Question_list> allList) {

        // Paired with the unregister in the dismiss listener set in builder.
        EventBus.getDefault().register(this);

        this.context = context;
        this.question = question;
        this.canJumpList = canJumpList;
        this.pid = projectId;
        this.allList = allList;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's size is used by builder to size the dialog.
        display = windowManager.getDefaultDisplay();



        //copy一份jumpConstraint_list2
        jumpConstraintsCopy = QuestionStructUtil.deepCopyByJson(
                question.getJumpconstraint_list2()
                ,new TypeToken<List<ProjectResponseData.JumpConstraint>>(){}.getType()
        );

        optionListCopy = QuestionStructUtil.deepCopyByJson(
                question.getOption_list(), new TypeToken<List<ProjectResponseData.Option_list>>(){}.getType()
        );

        // Every copied option starts with its jump selection cleared. An option with no _id gets a
        // temp id from the MD5 of the current System.nanoTime value plus "tempId".
        for(ProjectResponseData.Option_list optionList : optionListCopy){
            optionList.setJumpSelect(false);
            if(optionList.get_id() == null) {
                optionList.setTemp_id(MD5Util.getMD5String(System.nanoTime() + "tempId"));
            }
        }

        // builder calls the abstract initView while this constructor is still running, so the
        // subclass's instance field initializers and constructor body have not run yet when
        // initView executes.
        builder();
    }


    /**
     * Lays the view out at full display width and 70% of display height, anchored to the bottom
     * with zero offsets; for example, a 1920-pixel-high display gives a 1344-pixel-high dialog.
     */
    private void builder(){
        View view = initView();

        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                display.getWidth(), (int)(display.getHeight()*0.70f)
        );

        dialog.setContentView(view,layoutParams);
        //调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获取对话框当前的参数值
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        // The EventBus unregister and the refresh callback happen on any dismissal, whether or not
        // saveChanges was called, so a listener must be set before the dialog is dismissed to be
        // notified.
        dialog.setOnDismissListener(dialog1 -> {

            EventBus.getDefault().unregister(this);

            if(onJumpChangeListener != null){
                onJumpChangeListener.onRefresh();
            }
        });
    }

    /**
     * Must return the dialog's content view; builder sets its minimum width to the display width.
     */
    abstract View initView();

    public void show(){
        dialog.show();
    }

    public void setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Receives each JumpSelectMessageEvent while this dialog is registered.
     */
    abstract void handleMsg(JumpSelectMessageEvent event);

    /**
     * MAIN thread mode lets handleMsg touch views whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkEvent(final JumpSelectMessageEvent event) {
        handleMsg(event);
    }

    public void setOnJumpChangeListener(AbstractJumpSetDialog.onJumpChangeListener onJumpChangeListener) {
        this.onJumpChangeListener = onJumpChangeListener;
    }

    public ProjectResponseData.Question_list getQuestion() {
        return question;
    }

    /**
     * After this call the question holds the same list objects the dialog keeps, so later edits in
     * the dialog also reach the question.
     */
    public void saveChanges(){
        question.setOption_list(optionListCopy);
        question.setJumpconstraint_list2(jumpConstraintsCopy);
    }

}
