/*
 * Drives a grid of choice cards with staggered slide animations in both directions. Rows slide up
 * into place one after another on the first display; after setFinish, every row rebuilt by the
 * grid slides down out of view in reverse order. The end of position 0's exit animation finishes
 * the hosting Activity. The isFinish flag, set once, picks which animation each getView call
 * starts, and the position decides each row's delay.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;

import java.util.List;

public class ChoiceGridAdapter extends BaseAdapter {

    /**
     * Stays null until setData is called, so getCount reports 0 and getView is never asked for a
     * row before data exists.
     */
    private List<ChoiceType> choiceTypes;

    public void setData(List<ChoiceType> choiceTypes) {
        this.choiceTypes = choiceTypes;
        notifyDataSetChanged();
    }

    /**
     * One-way switch: once true, nothing here sets it back, so every later getView plays the exit
     * animation instead of the entry one.
     */
    private boolean isFinish = false;

    /**
     * notifyDataSetChanged makes the grid call getView again for its rows, which is what starts
     * the exit animations; setting the flag alone would not.
     */
    public void setFinish() {
        isFinish = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == choiceTypes ? 0 : choiceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return choiceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Entry slide length in ms; the exit slide uses its own fixed 100 ms instead.
     */
    public final int ANI_DURATION = 200;
    /**
     * Stagger step in ms between rows: entry delays are position * ANI_INTERVAL, exit delays are
     * half that step counted from the end of the list.
     */
    public final int ANI_INTERVAL = 60;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // Inflates and caches child views only for a new row; a recycled convertView brings its
        // Holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choice_grid_item, parent, false);
            holder = new Holder();
            holder.mPic = convertView.findViewById(R.id.pic);
            holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
            holder.mContent_txt = convertView.findViewById(R.id.content_txt);
            holder.parent = convertView.findViewById(R.id.parent);

            holder.hot_img = convertView.findViewById(R.id.hot_img);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A final reference is needed because the Runnable and the listener below capture the
        // view.
        final View finalConvertView = convertView;
        // Slides the row down by twice its own height from where it rests, ending off its slot.
        if (isFinish) {
            //向下滑动出去消失
            TranslateAnimation ab = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 2f);
            ab.setInterpolator(new AccelerateDecelerateInterpolator());
            ab.setDuration(100);
            finalConvertView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(finalConvertView, View.VISIBLE);
            // The delay shrinks toward the end of the list, so the last row leaves first: with 4
            // items, position 3 waits (4-3)*60/2 = 30 ms and position 0 waits 4*60/2 = 120 ms.
            finalConvertView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalConvertView.startAnimation(ab);
                }
            }, (choiceTypes.size() - position) * ANI_INTERVAL / 2);

            ab.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finalConvertView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(finalConvertView, View.INVISIBLE);
                    // Position 0 has the longest delay and every exit lasts the same 100 ms, so
                    // its end is the last one; only then is the screen closed, with
                    // overridePendingTransition(0, 0) so no window animation follows the slide.
                    if (position == 0) {
                        //如果为第0个则退出当前界面
                        if (parent.getContext() instanceof Activity) {
                            ((Activity) parent.getContext()).finish();
                            ((Activity) parent.getContext()).overridePendingTransition(0, 0);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            //从底部动画进入
            TranslateAnimation ab = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            // Tension 2 makes the row overshoot its slot slightly before settling.
            ab.setInterpolator(new OvershootInterpolator(2));
            ab.setDuration(ANI_DURATION);
            // Hidden until its delayed start, otherwise the row would show in place and then jump
            // down to begin sliding; onAnimationStart makes it visible again.
            finalConvertView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(finalConvertView, View.INVISIBLE);
            // Rows enter top to bottom: position 3 starts after 3 * 60 = 180 ms and settles at 380
            // ms.
            finalConvertView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalConvertView.startAnimation(ab);
                }
            }, position * ANI_INTERVAL);

            ab.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    finalConvertView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(finalConvertView, View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        ChoiceType choiceType = choiceTypes.get(position);
        holder.mPic.setImageResource(choiceType.getPicRes());
        holder.mTitle_txt.setText(choiceType.getTitle());

        // Both states are set because a recycled row may still show the hot badge from an earlier
        // item.
        if (choiceType.isHot())
            holder.hot_img.setVisibility(View.VISIBLE);
        else
            holder.hot_img.setVisibility(View.GONE);

        return convertView;
    }

    class Holder {
        private ImageView mPic;
        private TextView mTitle_txt;
        private TextView mContent_txt;
        private ImageView hot_img;
        private LinearLayout parent;
    }
}
