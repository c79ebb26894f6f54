/*
 * Hosts a vertical list of setting rows supplied as QuestionSetAdapter objects and manages the
 * tips they show. Each added row is stretched to full width and inserted into the inner list. If
 * the row has a tip key and the current user's tip flag is zero, its tip is switched on and the
 * row is remembered. hideTips later switches every remembered tip off and forgets those rows.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.sql.UserSettingDao;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import java.util.ArrayList;
import java.util.List;

public class QuestionSetLayout extends LinearLayout {
    private LinearLayout list_linear;
    private View container;

    private List<QuestionSetAdapter> showTipItems;

    public QuestionSetLayout(Context context) {
        super(context);

        init();
    }

    public QuestionSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public QuestionSetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Inflates the layout into this view itself and then binds its children. All three
     * constructors route here, so the fields are ready before any item is added.
     */
    protected void init(){
        LayoutInflater.from(getContext()).
                inflate(R.layout.widget_question_setting, this);

        // Lets child views draw outside their own bounds instead of being clipped by this layout.
        setClipChildren(false);

        bindViews();

    }

    private void bindViews(){
        list_linear = findViewById(R.id.list_linear);
        container = findViewById(R.id.container);

    }

    public void addSettingItem(QuestionSetAdapter adapter,int location) {
        View view = adapter.getContentView();
        view.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A location of -1, which the one-argument overload passes, appends the row at the end of
        // the list.
        list_linear.addView(view,location);
        addToTipList(adapter);
    }

    public void addSettingItem(QuestionSetAdapter adapter) {
        addSettingItem(adapter,-1);
    }

    public void setBottomMargin(int margin) {
        // The cast assumes container sits in a LinearLayout. Only the bottom margin is kept; the
        // left, top and right margins become zero.
        LinearLayout.LayoutParams params
                = (LayoutParams) container.getLayoutParams();
        params.setMargins(0, 0, 0, margin);
        container.setLayoutParams(params);
    }

    public void addToTipList(QuestionSetAdapter qsAdapter){
        if(qsAdapter == null
                || qsAdapter.getTipShownKey() == null){
            return;
        }

        // Tips are shown only while the stored show-score-tip tag for the current user is zero.
        // Any other value skips the row entirely.
        if(UserSettingDao.getInstance()
                .getCurrentSetting(Caches.getString(CacheKey.USER_ID)).getShow_score_tip_tag() != 0){
            return;
        }

        // The list is created lazily, so hasTipShowing has to treat a null list and an empty list
        // alike.
        if(showTipItems == null){
            showTipItems = new ArrayList<>();
        }
        qsAdapter.toggleTip(true);
        showTipItems.add(qsAdapter);
    }

    public boolean hasTipShowing(){
        return showTipItems != null
                && showTipItems.size() > 0;
    }

    public void hideTips(){
        if(!hasTipShowing()){
            return;
        }

        for(QuestionSetAdapter item : showTipItems){
            item.toggleTip(false);
        }
        // Clearing the list after hiding makes hasTipShowing return false until another tip is
        // added.
        showTipItems.clear();
    }

    public interface MustCheckListener {
        void onMustCheck(boolean c);
    }

}
