/*
 * Shows an AI-processing screen. A status icon spins without stopping, a main bar fills once from
 * 0 to 70 over two seconds, and five placeholder bars loop from 0 to 100 every second. A scroll
 * view has its height capped. onCreateView binds the views and starts the animations;
 * onDestroyView cancels the looping animator and onDestroy clears the rotation.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.MaxHeightScrollView;

public class AIResultFragment extends Fragment {

    /**
     * aiProgressBar is driven once; the five fake bars share one looping value.
     */
    private ProgressBar aiProgressBar, fakeProgressBar1, fakeProgressBar2, fakeProgressBar3, fakeProgressBar4, fakeProgressBar5;

    private MaxHeightScrollView scrollView;

    /**
     * Stored because it repeats forever and must be cancelled in onDestroyView. The one-shot
     * main-bar animator is not kept.
     */
    private ValueAnimator valueAnimator2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.part_ai_result, container, false);
        aiStatusTextView = view.findViewById(R.id.aiStatusTextView);
        aiStatusImageView = view.findViewById(R.id.aiStatusImageView);
        aiProgressBar = view.findViewById(R.id.aiProgressBar);
        fakeProgressBar1 = view.findViewById(R.id.fakeProgressBar1);
        fakeProgressBar2 = view.findViewById(R.id.fakeProgressBar2);
        fakeProgressBar3 = view.findViewById(R.id.fakeProgressBar3);
        fakeProgressBar4 = view.findViewById(R.id.fakeProgressBar4);
        fakeProgressBar5 = view.findViewById(R.id.fakeProgressBar5);
        // Must come after the icon and progress bars are bound above, because startAnim uses them
        // directly.
        startAnim();
        aiFakeLayout = view.findViewById(R.id.aiFakeLayout);
        markdownView = view.findViewById(R.id.markdownView);
        scrollView = view.findViewById(R.id.scrollView);
        // 64 + 6 + 48 = 118 dp. For example, a 1920 px display at density 3 gives 1280 - 354 = 926
        // px.
        int height = CommonUtils.getDisplayHeight() * 2 / 3 - (int) CommonUtils.dip2px(64 + 6 + 48);
        scrollView.setMaxHeight(height);
        return view;
    }

    private void startAnim() {
        // Turns the icon a full 360 degrees about its own centre.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2 * 1000);
        // -1 is ValueAnimator.INFINITE, so the rotation loops until clearAnimation.
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        aiStatusImageView.setAnimation(animation);

        // Passes through 45 and 50, then stops at 70 and does not repeat.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 45, 50, 70);
        valueAnimator.setDuration(2 * 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                aiProgressBar.setProgress(progress);
            }
        });
        valueAnimator.start();

        valueAnimator2 = ValueAnimator.ofInt(0, 100);
        valueAnimator2.setDuration(1000);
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
        // With an infinite repeat count, RESTART jumps the placeholder bars back to 0 at the start
        // of each one-second cycle.
        valueAnimator2.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator2.setRepeatCount(-1);
        valueAnimator2.start();
    }


    private boolean first = true;


    private TextView aiStatusTextView;
    private ImageView aiStatusImageView;
    private LinearLayout aiFakeLayout;

    private TextView markdownView;


    @Override
    public void onDestroyView() {
        // Stops updates to bars whose views are being destroyed. The null means a later call skips
        // this step.
        if (valueAnimator2 != null) {
            valueAnimator2.cancel();
            valueAnimator2 = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The field still refers to the last inflated icon, so its rotation is cleared even after
        // onDestroyView.
        aiStatusImageView.clearAnimation();
        super.onDestroy();
    }
}
