package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Underlines its text with a line of its own color, whatever color the text has. The text is drawn
 * with the paint the other spans of the range have set up (color, size), the line 1/10 of the text
 * size thick just under the baseline.
 */
public class ColoredUnderlineSpan extends ReplacementSpan {

    private final int underlineColor;

    public ColoredUnderlineSpan(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        int textColor = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        float thickness = Math.max(1f, paint.getTextSize() / 10f);
        float lineY = y + thickness * 1.5f;
        paint.setColor(underlineColor);
        paint.setStrokeWidth(thickness);
        canvas.drawLine(x, lineY, x + paint.measureText(text, start, end), lineY, paint);
        paint.setColor(textColor);
        paint.setStrokeWidth(strokeWidth);
    }
}
