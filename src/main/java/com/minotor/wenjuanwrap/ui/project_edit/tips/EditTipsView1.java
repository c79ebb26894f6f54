/*
 * Draws one step of a guide overlay: a half-transparent black backdrop with a rounded cut-out
 * around a target rectangle, a pop-up image above it, and a hint string on the image. initView
 * prepares the paints, bitmap and text bounds once. setCircleLocation stores the target and
 * requests a redraw, and onDraw draws nothing until a target is set.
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

public class EditTipsView1 extends FrameLayout {

    private Paint paintarc;
    private Paint paintImage;
    private Paint textPaint;
    /**
     * Corner radius of 24dp in pixels. It also sets how far the cut-out extends past the target on
     * the left and right.
     */
    private int roundRadius = (int) CommonUtils.dip2px(24F);
    private int[] mCircleLocation;
    private Bitmap bitmap;
    private String tipText;
    private Rect tipRect;
    private RectF rectF;

    private final Context mContext;


    public EditTipsView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public EditTipsView1(@NonNull Context context) {
        this(context, null);
    }

    public EditTipsView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){

        setBackgroundColor(Color.parseColor("#7f000000"));
        paintarc = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode erases the pixels under the shape instead of painting them, which opens the
        // cut-out in the backdrop drawn before onDraw.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paintarc.setXfermode(porterDuffXfermode);
        paintarc.setAntiAlias(true);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.guide_pop1);
        paintImage = new Paint(Paint.ANTI_ALIAS_FLAG);

        rectF = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getContext().getResources().getColor(R.color.colorTextDark61));
        textPaint.setTextSize(CommonUtils.sp2px(16));
        tipText = getContext().getString(R.string.edit_tip1);

        tipRect = new Rect();
        // The text bounds are measured once here because the string and paint never change; onDraw
        // uses them to centre the text.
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
            // The four ints are read as left, top, right, bottom. The rectangle grows by the full
            // radius sideways but only a quarter of it vertically: with a 72px radius, target
            // {100, 200, 300, 260} becomes 28, 182, 372, 278.
            int l = mCircleLocation[0] - roundRadius;
            int t = mCircleLocation[1] - roundRadius / 4;
            int r = mCircleLocation[2] + roundRadius;
            int b = mCircleLocation[3] + roundRadius / 4;
            rectF.set(l, t, r, b);
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paintarc);

            //引导图片，水平居中绘制在镂空区域上方
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int drawLeft = (int) ((CommonUtils.getDisplayWidth() - bitmapWidth) / 2F);
            // The bottom of the image sits 5dp above the cut-out's top edge.
            int drawTop = t - (int) CommonUtils.dip2px(5F) - bitmapHeight;
            canvas.drawBitmap(bitmap, drawLeft, drawTop, paintImage);

            //绘制文字
            int textX = (int) ((bitmapWidth - tipRect.width()) / 2F);
            // Centres the text vertically within the image height minus 12dp at the bottom.
            // drawText takes a baseline, so the bounds height is added back when drawing.
            int textY = (int) ((bitmapHeight - CommonUtils.dip2px(12F) - tipRect.height()) / 2F);
            canvas.drawText(tipText, drawLeft + textX, drawTop + textY + tipRect.height(), textPaint);

        }
    }

}
