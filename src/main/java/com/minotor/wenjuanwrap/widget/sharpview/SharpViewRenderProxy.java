package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a sharp view's background as a rounded bubble with a small arrow (a speech-bubble tip).
 * The bubble takes the view's background colour when that is a plain colour, or white when the
 * view has no background; any other background drawable is left alone. The arrow points up from
 * the middle of the top edge, and the view's top padding grows by the arrow's height so the
 * content stays inside the bubble.
 */
public class SharpViewRenderProxy {

    private static final int DEFAULT_COLOR = 0xFFFFFFFF;
    private static final float CORNER_RADIUS_DP = 4;
    private static final float ARROW_WIDTH_DP = 12;
    private static final float ARROW_HEIGHT_DP = 6;
    private static final float ARROW_POSITION = 0.5f;

    private final SharpView.ArrowDirection mArrowDirection = SharpView.ArrowDirection.TOP;
    private final float mCornerRadius;
    private final float mArrowWidth;
    private final float mArrowHeight;

    public SharpViewRenderProxy(View view, Context context, AttributeSet attrs, int defStyleAttr) {
        mCornerRadius = dp(context, CORNER_RADIUS_DP);
        mArrowWidth = dp(context, ARROW_WIDTH_DP);
        mArrowHeight = dp(context, ARROW_HEIGHT_DP);

        Drawable background = view.getBackground();
        int color;
        if (background == null) {
            color = DEFAULT_COLOR;
        } else if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else {
            return;
        }
        view.setBackground(new SharpDrawable(color));
        int arrow = (int) Math.ceil(mArrowHeight);
        view.setPadding(view.getPaddingLeft() + (mArrowDirection == SharpView.ArrowDirection.LEFT ? arrow : 0),
                view.getPaddingTop() + (mArrowDirection == SharpView.ArrowDirection.TOP ? arrow : 0),
                view.getPaddingRight() + (mArrowDirection == SharpView.ArrowDirection.RIGHT ? arrow : 0),
                view.getPaddingBottom() + (mArrowDirection == SharpView.ArrowDirection.BOTTOM ? arrow : 0));
    }

    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * The bubble: the bounds less the arrow's height on the arrow side, with the arrow in that
     * strip.
     */
    private class SharpDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF body = new RectF();

        SharpDrawable(int color) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            buildPath(bounds);
        }

        private void buildPath(Rect bounds) {
            path.reset();
            body.set(bounds);
            float half = mArrowWidth / 2;
            switch (mArrowDirection) {
                case LEFT: {
                    body.left += mArrowHeight;
                    float cy = bounds.top + bounds.height() * ARROW_POSITION;
                    path.moveTo(bounds.left, cy);
                    path.lineTo(body.left, cy - half);
                    path.lineTo(body.left, cy + half);
                    break;
                }
                case RIGHT: {
                    body.right -= mArrowHeight;
                    float cy = bounds.top + bounds.height() * ARROW_POSITION;
                    path.moveTo(bounds.right, cy);
                    path.lineTo(body.right, cy - half);
                    path.lineTo(body.right, cy + half);
                    break;
                }
                case BOTTOM: {
                    body.bottom -= mArrowHeight;
                    float cx = bounds.left + bounds.width() * ARROW_POSITION;
                    path.moveTo(cx, bounds.bottom);
                    path.lineTo(cx - half, body.bottom);
                    path.lineTo(cx + half, body.bottom);
                    break;
                }
                case TOP:
                default: {
                    body.top += mArrowHeight;
                    float cx = bounds.left + bounds.width() * ARROW_POSITION;
                    path.moveTo(cx, bounds.top);
                    path.lineTo(cx - half, body.top);
                    path.lineTo(cx + half, body.top);
                    break;
                }
            }
            path.close();
            path.addRoundRect(body, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
