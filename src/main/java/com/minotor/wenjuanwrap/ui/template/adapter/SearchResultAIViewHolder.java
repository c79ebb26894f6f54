/*
 * Drives the AI answer card in the search results. The card has a status row with a spinning icon
 * and a progress bar, a block of five placeholder bars, and a height-capped scroll area that holds
 * the streamed text. The constructor binds the views, starts the loading animations and caps the
 * scroll height. SearchResultAdapter calls setOnAIClickListener and then refreshText on every
 * bind. refreshText switches between the loading state and the content state, and on completion it
 * makes the status text clickable with the stored listener.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.MaxHeightScrollView;

public class SearchResultAIViewHolder extends RecyclerView.ViewHolder {

    // ai生成状态行控件
    protected TextView aiStatusTextView;
    private ImageView aiStatusImageView;
    private ProgressBar aiProgressBar;

    // ai生成占位效果控件
    private ProgressBar fakeProgressBar1;
    private ProgressBar fakeProgressBar2;
    private ProgressBar fakeProgressBar3;
    private ProgressBar fakeProgressBar4;
    private ProgressBar fakeProgressBar5;
    private LinearLayout aiFakeLayout;
    /**
     * Both animators are kept so that cancelAnim can stop them before startAnim creates new ones;
     * fakeAnimator is also cancelled once real text arrives.
     */
    private ValueAnimator progressAnimator;
    private ValueAnimator fakeAnimator;

    // AI生产内容
    private TextView markdownView;
    public MaxHeightScrollView scrollView;

    protected ImageView aiMenuImageView;
    /**
     * Kept here until refreshText sees a finished result, and only then attached to
     * aiStatusTextView, so it must be set before refreshText runs.
     */
    private View.OnClickListener onAIClickListener;

    public SearchResultAIViewHolder(@NonNull View itemView) {
        super(itemView);

        aiStatusTextView = itemView.findViewById(R.id.aiStatusTextView);
        aiStatusImageView = itemView.findViewById(R.id.aiStatusImageView);

        aiProgressBar = itemView.findViewById(R.id.aiProgressBar);
        fakeProgressBar1 = itemView.findViewById(R.id.fakeProgressBar1);
        fakeProgressBar2 = itemView.findViewById(R.id.fakeProgressBar2);
        fakeProgressBar3 = itemView.findViewById(R.id.fakeProgressBar3);
        fakeProgressBar4 = itemView.findViewById(R.id.fakeProgressBar4);
        fakeProgressBar5 = itemView.findViewById(R.id.fakeProgressBar5);
        // Runs before aiFakeLayout and markdownView are looked up, which works because startAnim
        // only touches the status icon and the progress bars.
        startAnim();

        aiFakeLayout = itemView.findViewById(R.id.aiFakeLayout);
        markdownView = itemView.findViewById(R.id.markdownView);

        aiMenuImageView = itemView.findViewById(R.id.aiMenuImageView);
        scrollView = itemView.findViewById(R.id.scrollView);

        // 设定占屏幕2/3高度
        // 其余控件所占高度(dp)
        int totalWeight = 55 + 9 + 18 + 18 + 18;
        // The five fixed parts add up to 118 dp. On a 2400 px display the two-thirds cap is 1600
        // px; if dip2px(118) gives 354 px, the scroll view may grow to 1246 px before it starts
        // scrolling.
        int maxScale1 = CommonUtils.getDisplayHeight() * 2 / 3;
        int maxScrollViewHeight = maxScale1 - (int)CommonUtils.dip2px(totalWeight);
        scrollView.setMaxHeight(maxScrollViewHeight);
    }

    /**
     * The null checks cover the first startAnim call from the constructor, when no animator exists
     * yet.
     */
    private void cancelAnim() {
        if (progressAnimator != null) progressAnimator.cancel();
        if (fakeAnimator != null) fakeAnimator.cancel();
    }

    /**
     * Cancels the previous animators first so that a restart from refreshText does not leave two
     * animators writing the same progress bars.
     */
    private void startAnim(){
        cancelAnim();
        // 旋转动画
        RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        //动画播放时间
        rotateAnim.setDuration(2000);
        //动画播放次数 Animation.INFINITE代表无数次
        rotateAnim.setRepeatCount(Animation.INFINITE);
        // 匀速旋转
        rotateAnim.setInterpolator(new LinearInterpolator());
        //动画执行完毕后保持最后一帧
        rotateAnim.setFillAfter(true);
        // ImageView 控件
        aiStatusImageView.setAnimation(rotateAnim);

        // 主进度动画，进度条
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 45, 50, 70);
        // ValueAnimator spreads the keyframes 0, 45, 50 and 70 evenly over the 2000 ms, so the bar
        // reaches 45 in about 667 ms and then crawls to 50 and 70. It runs once, and later growth
        // comes from refreshText.
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                aiProgressBar.setProgress(progress);
            }
        });
        valueAnimator.start();
        progressAnimator = valueAnimator;

        // 模拟条
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(0, 100);
        // Loops 0 to 100 every second on all five placeholder bars in step, until refreshText
        // cancels it when text arrives.
        valueAnimator2.setDuration(1000); // 1秒到达
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                fakeProgressBar1.setProgress(progress);
                fakeProgressBar2.setProgress(progress);
                fakeProgressBar3.setProgress(progress);
                fakeProgressBar4.setProgress(progress);
                fakeProgressBar5.setProgress(progress);
            }
        });
        valueAnimator2.setRepeatMode(ValueAnimator.RESTART); // 从头开始
        valueAnimator2.setRepeatCount(ValueAnimator.INFINITE); // 无限循环.
        valueAnimator2.start();
        fakeAnimator = valueAnimator2;

    }

    public void setOnAIClickListener(View.OnClickListener onAIClickListener) {
        this.onAIClickListener = onAIClickListener;
    }

    /**
     * Non-empty data means the content state, whatever aiResultDone says. Null or empty data
     * resets the card to the loading state and restarts the animations, which also drops the
     * status listener and hides the menu icon.
     */
    public void refreshText(String data, boolean aiResultDone) {
        if (data != null && !data.isEmpty()) {
            aiFakeLayout.setVisibility(View.GONE);
            if (fakeAnimator != null) fakeAnimator.cancel();
            scrollView.setVisibility(View.VISIBLE);
            markdownView.setText(data);
            // 滚动到底部
            scrollView.fullScroll(View.FOCUS_DOWN);
            if(aiResultDone) {
                aiStatusTextView.setText(R.string.gen_wj);
                aiStatusTextView.setOnClickListener(onAIClickListener);
                aiStatusImageView.clearAnimation();
                aiStatusImageView.setImageResource(R.drawable.arrow_right_grey_16);
                // 101 sits above the 100 cap that the streaming branch below applies, so a
                // finished result never ends on a streaming value.
                aiProgressBar.setProgress(101);
                aiMenuImageView.setVisibility(View.VISIBLE);
            } else {
                // Each streamed chunk adds one point, capped at 100; starting from 70 after the
                // start animation, thirty more chunks reach the cap.
                aiProgressBar.setProgress(Math.min(100, aiProgressBar.getProgress() + 1));
            }
        } else {
            aiFakeLayout.setVisibility(View.VISIBLE);
            startAnim();
            aiStatusTextView.setText(R.string.ai_loading);
            // Removing the listener keeps the loading text from starting creation with a partial
            // or empty result.
            aiStatusTextView.setOnClickListener(null);
            aiStatusImageView.setImageResource(R.drawable.wenwen_ai_loading);
            aiProgressBar.setProgress(0);
            scrollView.setVisibility(View.GONE);
            markdownView.setText(null);
            aiMenuImageView.setVisibility(View.GONE);
        }
    }

}
