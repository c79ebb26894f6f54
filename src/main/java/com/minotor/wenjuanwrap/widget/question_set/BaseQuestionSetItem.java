/*
 * Base for one row in a question's specification settings panel. The constructor stores the
 * context, creates the inflater, and lets the subclass inflate contentView in initContentView,
 * then applies the separator visibility. Child views tagged "line" and "tip" are found by tag, and
 * each method skips quietly when contentView or the tagged view is absent. Hiding the tip also
 * records a flag in the user's settings table.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.minotor.wenjuanwrap.sql.UserSettingDao;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

/**
 * 填空题、多选题、的规格设置抽象类
 */
public abstract class BaseQuestionSetItem implements QuestionSetAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected boolean showLine;
    protected View contentView;
    protected boolean isReferredByRank;
    protected boolean isSetRandomGroup;

    public BaseQuestionSetItem(Context context){
        this(context, false);
    }

    public BaseQuestionSetItem(Context context, boolean showLine){
        this.context = context;
        this.showLine = showLine;
        layoutInflater = LayoutInflater.from(context);
        // Runs before the subclass constructor body and field initializers, so subclasses must
        // look up their views here and assign contentView.
        initContentView();
        showLine(showLine);
    }

    protected abstract void initContentView();

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * GONE removes the separator from layout rather than only hiding it.
     */
    public void showLine(boolean showLine){
        if(contentView == null){
            return;
        }
        View line = contentView.findViewWithTag("line");
        if(line != null) {
            if (showLine) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }
    }

    public boolean isReferredByRank() {
        return isReferredByRank;
    }

    public void setReferredByRank(boolean referredByRank) {
        isReferredByRank = referredByRank;
    }

    public void setRandomGroup(boolean randomGroup) {
        isSetRandomGroup = randomGroup;
    }

    public boolean isSetRandomGroup() {
        return isSetRandomGroup;
    }

    /**
     * True only when a "tip" view exists and is currently VISIBLE.
     */
    @Override
    public boolean getTipShowing(){
        if(contentView == null){
            return false;
        }
        View view = contentView.findViewWithTag("tip");
        return view != null && view.getVisibility() == View.VISIBLE;
    }


    @Override
    public void toggleTip(boolean show) {
        if(contentView == null){
            return;
        }
        View view = contentView.findViewWithTag("tip");
        if(view != null){

            if(show){
                view.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.GONE);

                // Whenever getTipShownKey returns non-null, the value 1 is stored under
                // "show_Score_tip" for the user id held in Caches.
                if(getTipShownKey() != null){
                    //把是否显示过这个属性记录在用户的索引表里面
                    String userId = Caches.getString(CacheKey.USER_ID);
                    UserSettingDao.getInstance().updateValue(userId
                            , "show_Score_tip"
                            , 1);
                }
            }
        }
    }

    /**
     * Default no-op; rows that need to redraw after state changes override it.
     */
    public void refreshUI() {
        //do nothing
    }


}
