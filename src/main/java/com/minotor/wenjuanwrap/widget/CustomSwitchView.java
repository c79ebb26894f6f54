package com.minotor.wenjuanwrap.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.minotor.wenjuanwrap.R;

/**
 * iOS-style on/off switch drawn in code. A tap does not flip it: it asks the
 * OnStateChangedListener (toggleToOn when off, toggleToOff when on), and the listener decides by
 * calling toggleSwitch. Without a listener a tap flips the switch directly. setOpened sets the
 * state from code without asking anyone.
 */
public class CustomSwitchView extends View {

    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    private static final int COLOR_KNOB_SHADOW = 0x33000000;
    private static final long ANIMATION_DURATION = 200;

    /**
     * Current state; read directly by the share dialogs of this package.
     */
    boolean isOpened = false;
    /**
     * Knob position: 0 fully off, 1 fully on.
     */
    private float progress = 0f;
    private ValueAnimator animator;
    private OnStateChangedListener onStateChangedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int colorOn;

    public CustomSwitchView(Context context) {
        this(context, null);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorOn = context.getResources().getColor(R.color.colorPrimary);
        setClickable(true);
    }

    public interface OnStateChangedListener {
        void toggleToOn(CustomSwitchView view);

        void toggleToOff(CustomSwitchView view);
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Sets the state at once, without animation and without calling the listener.
     */
    public void setOpened(boolean isOpened) {
        setOpened(isOpened, false);
    }

    /**
     * Sets the state without calling the listener; animate slides the knob there.
     */
    public void setOpened(boolean isOpened, boolean animate) {
        this.isOpened = isOpened;
        moveKnob(animate);
    }

    /**
     * Applies the state a listener has agreed to, sliding the knob there.
     */
    public void toggleSwitch(boolean isOpened) {
        setOpened(isOpened, true);
    }

    private void moveKnob(boolean animate) {
        float target = isOpened ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate || !isAttachedToWindow()) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = isOpened ? 1f : 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!isEnabled()) {
            return false;
        }
        if (onStateChangedListener != null) {
            if (isOpened) {
                onStateChangedListener.toggleToOff(this);
            } else {
                onStateChangedListener.toggleToOn(this);
            }
        } else {
            toggleSwitch(!isOpened);
        }
        return true;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp(DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp(DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Keep the track at the default aspect ratio, centred in the view.
        float trackHeight = Math.min(height, width * DEFAULT_HEIGHT_DP / DEFAULT_WIDTH_DP);
        float trackWidth = trackHeight * DEFAULT_WIDTH_DP / DEFAULT_HEIGHT_DP;
        left += (width - trackWidth) / 2;
        top += (height - trackHeight) / 2;
        float radius = trackHeight / 2;
        int alpha = isEnabled() ? 255 : 128;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, colorOn, progress));
        paint.setAlpha(alpha);
        rect.set(left, top, left + trackWidth, top + trackHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = Math.max(1, trackHeight / 16);
        float knobRadius = radius - inset;
        float cx = left + radius + (trackWidth - trackHeight) * progress;
        float cy = top + radius;
        paint.setColor(COLOR_KNOB_SHADOW);
        paint.setAlpha(alpha * Color.alpha(COLOR_KNOB_SHADOW) / 255);
        canvas.drawCircle(cx, cy + inset / 2, knobRadius, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, knobRadius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
