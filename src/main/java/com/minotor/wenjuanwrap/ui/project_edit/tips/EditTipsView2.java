/*
 * Draws the second guide step, using the same dimmed backdrop and rounded cut-out as the first
 * step. It differs in its 17dp radius, its image and hint string, and an image placed below the
 * target near the right screen edge. setCircleLocation stores the target rectangle and triggers a
 * redraw, and onDraw skips everything while the target is null.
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

public class EditTipsView2 extends FrameLayout {

    private Paint paintarc;
    private Paint paintImage;
    private Paint textPaint;

    private int roundRadius = (int) CommonUtils.dip2px(17F);
    private int[] mCircleLocation;
    private Bitmap bitmap;
    private String tipText;
    private Rect tipRect;
    private RectF rectF;
    private final Context mContext;

    public EditTipsView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public EditTipsView2(@NonNull Context context) {
        this(context, null);
    }

    public EditTipsView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){

        setBackgroundColor(Color.parseColor("#7f000000"));
        paintarc = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paintarc.setXfermode(porterDuffXfermode);
        paintarc.setAntiAlias(true);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.guide_pop2);
        paintImage = new Paint(Paint.ANTI_ALIAS_FLAG);

        rectF = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getContext().getResources().getColor(R.color.colorTextDark61));
        textPaint.setTextSize(CommonUtils.sp2px(16));
        tipText = getContext().getString(R.string.edit_tip2);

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

            // Each side moves out by half the radius, using integer division. With a 51px radius,
            // 51 / 2 = 25, so target {600, 100, 700, 160} becomes 575, 75, 725, 185.
            int l = mCircleLocation[0] - roundRadius / 2;
            int t = mCircleLocation[1] - roundRadius / 2;
            int r = mCircleLocation[2] + roundRadius / 2;
            int b = mCircleLocation[3] + roundRadius / 2;
            rectF.set(l, t, r, b);
            // Drawn with a CLEAR transfer mode, so it erases the backdrop rather than painting
            // over it.
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paintarc);

            //引导图片，靠屏幕右侧绘制在镂空区域下方
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            CommonUtils.dip2px(20F);
            // The image's right edge stays 5dp inside the display width, whatever the cut-out's
            // horizontal position. Its top is 8dp below the cut-out's bottom.
            int drawLeft = CommonUtils.getDisplayWidth() - (int) CommonUtils.dip2px(5F) - bitmapWidth;
            int drawTop = b + (int) CommonUtils.dip2px(8F);
            canvas.drawBitmap(bitmap, drawLeft, drawTop, paintImage);

            //绘制文字
            int textX = (int) ((bitmapWidth - tipRect.width()) / 2F);
            // Adding 4dp before halving puts the text 2dp below the exact vertical centre of the
            // image. The bounds height is added when drawing because drawText positions text by
            // its baseline.
            int textY = (int) ((bitmapHeight + CommonUtils.dip2px(4F) - tipRect.height()) / 2F);
            canvas.drawText(tipText, drawLeft + textX, drawTop + textY + tipRect.height(), textPaint);

        }
    }
}
