/*
 * Renders each bonus record as a list row in which the record's state picks the colours, the
 * seek-bar thumb and whether the change-probability and cancel actions are enabled, after which
 * the amount, count, type and claimed share are filled in. setData swaps in a new list and asks
 * the list to rebind. getView reuses inflated rows through a ViewHolder kept in the view tag. The
 * three action texts pass clicks, with the row position, to the listener from
 * setOnOperateListener, which is read only when a click happens.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.WxBonusListResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

/**
 * 微信红包类别列表ListView适配器
 */
public class BonusListAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount then reports 0, but getItem and getView index into it
     * directly.
     */
    private List<WxBonusListResponseData.Bonus> bonuses;
    /**
     * Looked up inside each click handler, so a listener set after rows are bound still receives
     * their clicks.
     */
    private OnOperateListener onOperateListener;

    /**
     * Keeps the caller's list reference and triggers a full rebind; later changes to that list
     * show only after another notify.
     */
    public void setData(List<WxBonusListResponseData.Bonus> bonuses) {
        this.bonuses = bonuses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bonuses == null ? 0 : bonuses.size();
    }

    @Override
    public WxBonusListResponseData.Bonus getItem(int position) {
        // Relies on setData having supplied a non-null list and on position staying below
        // getCount.
        return bonuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wx_bonus_list_item, null);

            holder = new ViewHolder();

            holder.mTop_container = (LinearLayout)convertView.findViewById(R.id.top_container);
            holder.mBonus_account_txt = (TextView)convertView.findViewById(R.id.bonus_account_txt);
            holder.mBonus_count_txt = (TextView)convertView.findViewById(R.id.bonus_count_txt);
            holder.mBonus_type_txt = (TextView)convertView.findViewById(R.id.bonus_type_txt);
            holder.mBonus_seekBar = (SeekBar)convertView.findViewById(R.id.bonus_seekBar);
            holder.mCurrent_txt = (TextView)convertView.findViewById(R.id.current_txt);
            holder.mSurplus_txt = (TextView)convertView.findViewById(R.id.surplus_txt);

            holder.mProbability_txt = (TextView)convertView.findViewById(R.id.probability_txt);
            holder.mCancel_txt = (TextView)convertView.findViewById(R.id.cancel_txt);
            holder.mList_txt = (TextView)convertView.findViewById(R.id.list_txt);
            holder.mState_txt = (TextView)convertView.findViewById(R.id.state_txt);

            // The holder travels with the view, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

            //设置seekBar 不可触摸
            holder.mBonus_seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch keeps the bar display-only so it cannot be dragged. It
                    // is set once at inflation because the listener survives recycling.
                    return true;
                }
            });

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Each value set below is set on every bind, because a recycled row otherwise keeps what
        // the previous record left there.
        final WxBonusListResponseData.Bonus bonus = bonuses.get(position);

        // A fixed 16dp square is used for the thumb; setThumb needs explicit bounds to draw at
        // that size.
        Rect resourceBounds = new Rect(0, 0,
                (int) CommonUtils.dip2px(16), (int) CommonUtils.dip2px(16));

        boolean canChangeProbability = true;
        boolean canCancel = true;

        Drawable drawable;
        // State 5 is the only state that leaves both actions enabled. Its colour depends only on
        // whether anyone has claimed yet: 0 pickers is yellow, and any other count is red.
        if (bonus.getState() == 5){
            if (bonus.getPicker_count() == 0){
                //0笔领取 = 待发放
                holder.mState_txt.setText(context.getString(R.string.wx_bonus_state_pending));
                holder.mTop_container.setBackgroundResource(R.drawable.wx_bonus_bg_yellow);
                holder.mState_txt.setTextColor(context.getResources().getColor(R.color.status_yellow));

                drawable = context.getResources().getDrawable(R.drawable.xml_wx_bonus_seekbar_thumb_yellow);
                drawable.setBounds(resourceBounds);
                holder.mBonus_seekBar.setThumb(drawable);
                holder.mBonus_seekBar.setThumbOffset(0);

            }else {
                //非0笔领取 = 发放中
                holder.mState_txt.setText(context.getString(R.string.wx_bonus_state_giving));
                holder.mTop_container.setBackgroundResource(R.drawable.wx_bonus_bg_red);
                holder.mState_txt.setTextColor(context.getResources().getColor(R.color.status_red));

                drawable = context.getResources().getDrawable(R.drawable.xml_wx_bonus_seekbar_thumb_red);
                drawable.setBounds(resourceBounds);
                holder.mBonus_seekBar.setThumb(drawable);
                holder.mBonus_seekBar.setThumbOffset(0);
            }

            canChangeProbability = true;
            canCancel = true;
        }else {
            // Every state other than 5 shows the description supplied with the record and grey
            // styling.
            holder.mState_txt.setText(bonus.getStatus_desc());
            holder.mTop_container.setBackgroundResource(R.drawable.wx_bonus_bg_grey);
            holder.mState_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));

            drawable = context.getResources().getDrawable(R.drawable.xml_wx_bonus_seekbar_thumb_grey);
            drawable.setBounds(resourceBounds);
            holder.mBonus_seekBar.setThumb(drawable);
            holder.mBonus_seekBar.setThumbOffset(0);

            // States 1, 2, 3 and 6 disable both actions. Any other state except 5 (for example 4)
            // still allows cancel but not changing the probability.
            if (bonus.getState() == 1 || bonus.getState() == 2 || bonus.getState() == 3 || bonus.getState() == 6 ){
                canChangeProbability = false;
                canCancel = false;
            }else {
                canChangeProbability = false;
                canCancel = true;
            }
        }

        //修改中奖概率
        if (canChangeProbability){
            // The enabled flag, the text colour and the icon are switched together so that a
            // recycled row never mixes styles.
            holder.mProbability_txt.setEnabled(true);
            holder.mProbability_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
            drawable = context.getResources().getDrawable(R.drawable.bonus_probability);
        }else {
            holder.mProbability_txt.setEnabled(false);
            holder.mProbability_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            drawable = context.getResources().getDrawable(R.drawable.bonus_probability_disable);
        }
        // setCompoundDrawables draws nothing sensible without bounds, so the icon is sized to its
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mProbability_txt.setCompoundDrawables(drawable, null, null, null);

        //取消服务
        if (canCancel){
            holder.mCancel_txt.setEnabled(true);
            holder.mCancel_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
            drawable = context.getResources().getDrawable(R.drawable.wx_bonus_cancel);
        }else {
            holder.mCancel_txt.setEnabled(false);
            holder.mCancel_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            drawable = context.getResources().getDrawable(R.drawable.bonus_cancel_disable);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mCancel_txt.setCompoundDrawables(drawable, null, null, null);


        //设置红包领取 占比
        int total_count = bonus.getPicker_count()+bonus.getRest_count();
        // Skips the division when nothing has been claimed and nothing remains, and shows an empty
        // bar.
        if (total_count>0){
            // The claimed share is a truncated percentage: 3 picked and 7 left gives 3/10*100 =
            // 30, and 1 of 3 gives 33.33…, stored as 33.
            int progress = (int)((float)(bonus.getPicker_count()) / (float)total_count*100);
            holder.mBonus_seekBar.setProgress(progress);
        } else {
            holder.mBonus_seekBar.setProgress(0);
        }

        //设置信息
        //金额
        holder.mBonus_account_txt.setText(QuestionStructUtil.convertScore(bonus.getAmount()));
        //个数
        holder.mBonus_count_txt.setText(bonus.getNumber());
        //类别
        if (bonus.getType() == 1){
            holder.mBonus_type_txt.setText(context.getString(R.string.wx_bonus_type_lucky));
        }else if (bonus.getType() == 2){
            holder.mBonus_type_txt.setText(context.getString(R.string.wx_bonus_type_common));
        }
        //当前领取状态
        holder.mCurrent_txt.setText(String.format(context.getString(R.string.wx_bonus_current_state), QuestionStructUtil.convertScore(bonus.getPicked_money()), bonus.getPicker_count()+""));
        //剩余领取状态
        holder.mSurplus_txt.setText(String.format(context.getString(R.string.wx_bonus_surplus_state), QuestionStructUtil.convertScore(bonus.getRest_money()), bonus.getRest_count()+""));

        //点击监听
        holder.mProbability_txt.setOnClickListener(v -> {
            // Handlers are replaced on every bind so the captured position matches the record now
            // shown in this row.
            if (onOperateListener != null){
                onOperateListener.onChangeProbability(position);
            }
        });

        holder.mCancel_txt.setOnClickListener(v -> {
            if (onOperateListener != null){
                onOperateListener.onCancel(position);
            }
        });

        holder.mList_txt.setOnClickListener(v -> {
            if (onOperateListener != null){
                onOperateListener.onCheckList(position);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views; it is created once per inflated row and stored in the view's
     * tag.
     */
    class ViewHolder{
        private LinearLayout mTop_container;
        //金额
        private TextView mBonus_account_txt;
        //个数
        private TextView mBonus_count_txt;
        //类型
        private TextView mBonus_type_txt;
        //进度
        private SeekBar mBonus_seekBar;
        //当前领取状态
        private TextView mCurrent_txt;
        //剩余领取状态
        private TextView mSurplus_txt;
        //修改概率
        private TextView mProbability_txt;
        //取消服务
        private TextView mCancel_txt;
        //领取列表
        private TextView mList_txt;
        //状态
        private TextView mState_txt;
    }

    /**
     * Can be called at any time; rows already bound pick it up on their next click.
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Callbacks get the adapter position, which the caller can turn back into a record with
     * getItem.
     */
    public interface OnOperateListener{
        void onChangeProbability(int position);
        void onCancel(int position);
        void onCheckList(int position);
    }

}
