/*
 * Draws the question library guide: a half-transparent black backdrop with a rounded cut-out
 * around a target rectangle, a pop-up image just below the cut-out, and a hint string placed on
 * the image. Paints, image and text bounds are prepared once at construction. setCircleLocation
 * stores the target and invalidates, and onDraw draws only once a target is set.
 */
package com.minotor.wenjuanwrap.ui.project_edit.tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class QLibTipsView1 extends FrameLayout {

    private Paint paintarc;
    private Paint paintImage;
    private Paint textPaint;
    /**
     * A 20dp radius, used for the corner rounding and, halved, for the padding added around the
     * target.
     */
    private int roundRadius = (int) CommonUtils.dip2px(20F);
    private int[] mCircleLocation;
    private Bitmap bitmap;
    private String tipText;
    private Rect tipRect;
    private RectF rectF;

    private final Context mContext;


    public QLibTipsView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public QLibTipsView1(@NonNull Context context) {
        this(context, null);
    }

    public QLibTipsView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){

        setBackgroundColor(Color.parseColor("#7f000000"));
        paintarc = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR erases whatever the shape covers, turning the rounded rectangle into a hole in the
        // backdrop.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paintarc.setXfermode(porterDuffXfermode);
        paintarc.setAntiAlias(true);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.guide);
        paintImage = new Paint(Paint.ANTI_ALIAS_FLAG);

        rectF = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getContext().getResources().getColor(R.color.colorTextDark61));
        textPaint.setTextSize(CommonUtils.sp2px(16));
        tipText = getContext().getString(R.string.qlib_tip);

        tipRect = new Rect();
        textPaint.getTextBounds(tipText, 0, tipText.length(), tipRect);

    }

    public void setCircleLocation(int[] locs){
        mCircleLocation = locs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCircleLocation != null) {
            // Indices 0 to 3 are read as left, top, right, bottom. With a 60px radius each side
            // moves out by 30, so target {40, 500, 200, 560} becomes 10, 470, 230, 590.
            int l = mCircleLocation[0] - roundRadius /2;
            int t = mCircleLocation[1] - roundRadius / 2;
            int r = mCircleLocation[2] + roundRadius /2;
            int b = mCircleLocation[3] + roundRadius / 2;
            rectF.set(l, t, r, b);
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paintarc);

            //引导图片，绘制在镂空区域左下方
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            CommonUtils.dip2px(20F);
            // The image's left edge is 5dp left of the cut-out. Its top touches the cut-out's
            // bottom with no gap, since that offset is 0dp.
            int drawLeft = l + (int) CommonUtils.dip2px(-5F);
            int drawTop = b + (int) CommonUtils.dip2px(0F);
            canvas.drawBitmap(bitmap, drawLeft, drawTop, paintImage);

            //绘制文字
            int textX = (int) ((bitmapWidth - tipRect.width()) / 2F);
            // The text is centred horizontally in the image and placed 2dp below the vertical
            // centre, because 4dp is added before halving. Its bounds height is added because
            // drawText expects a baseline.
            int textY = (int) ((bitmapHeight + CommonUtils.dip2px(4F) - tipRect.height()) / 2F);
            canvas.drawText(tipText, drawLeft + textX, drawTop + textY + tipRect.height(), textPaint);

        }
    }

}
