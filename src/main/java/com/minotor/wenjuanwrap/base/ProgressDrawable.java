/*
 * Draws a spinning spoke indicator and animates it through the Drawable scheduling calls. start
 * queues run after FRAME_DELAY ms. Each run advances mLead, asks for a redraw and queues itself
 * again while mRunning is set. stop clears the flag and removes the queued run. draw only reads
 * mLead and the bounds, and it borrows the shared mPaint, putting its alpha back when done.
 */
package com.minotor.wenjuanwrap.base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;

/**
 * A spinning progress indicator: twelve spokes in a circle, faded from the leading one, the lead
 * moving one spoke every FRAME_DELAY ms while started. Drawn in the PaintDrawable colour.
 */
public class ProgressDrawable extends PaintDrawable implements Animatable, Runnable {

    private static final int SPOKES = 12;
    private static final long FRAME_DELAY = 80;
    private static final int SIZE_DP = 36;

    private int mLead = 0;
    private boolean mRunning = false;
    private final RectF mSpoke = new RectF();

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        // Empty bounds, such as before setBounds, draw nothing.
        if (size <= 0) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = size / 2f;
        // A 36 px square gives radius 18 and spoke width 3, so the spoke at 187 spans y from cy-18
        // to cy-9, the outer half of the radius.
        float spokeWidth = size / 12f;
        mSpoke.set(cx - spokeWidth / 2, cy - radius, cx + spokeWidth / 2, cy - radius / 2);
        // The fades below scale the paint's own alpha, so a translucent colour stays translucent,
        // and 198 restores it.
        int baseAlpha = mPaint.getAlpha();
        int count = canvas.save();
        for (int i = 0; i < SPOKES; i++) {
            // the lead spoke is opaque, the ones behind it fade out
            int distance = (mLead - i + SPOKES) % SPOKES;
            // Example with base 255 and lead 5: spoke 5 gets 255, spoke 4 gets 255*11/12 = 233,
            // and spoke 6 (distance 11) gets 21, the faintest.
            mPaint.setAlpha(baseAlpha * (SPOKES - distance) / SPOKES);
            canvas.drawRoundRect(mSpoke, spokeWidth / 2, spokeWidth / 2, mPaint);
            // The rotations add up from spoke to spoke, and restoreToCount undoes them all.
            canvas.rotate(360f / SPOKES, cx, cy);
        }
        canvas.restoreToCount(count);
        mPaint.setAlpha(baseAlpha);
    }

    @Override
    public int getIntrinsicWidth() {
        // Uses the system display density, so 36 dp is 108 px at density 3.
        return Math.round(SIZE_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void start() {
        // Without this guard a second start would queue a second run chain and double the speed.
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        mLead = (mLead + 1) % SPOKES;
        invalidateSelf();
        // A run already under way when stop is called ends the chain here.
        if (mRunning) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }
}
