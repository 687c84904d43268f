/*
 * Draws an inline image so it sits vertically centred in its line of text. getSize widens the
 * line's font metrics to fit the drawable. draw then translates the canvas so the drawable lies
 * midway between the line's top and bottom.
 */
package com.zalnodex.witbox.common.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * description: 与文字垂直居中对齐的span
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable, String source) {
        super(drawable, source);
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        // Example: with top 0, bottom 60 and a drawable whose bounds.bottom is 40, transY = (60 −
        // 0 − 40)/2 + 0 = 10.
        int transY = bottom - top - drawable.getBounds().bottom;
        transY = transY / 2;
        transY += top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {

        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = bounds.bottom - bounds.top;

            // Splits the drawable's height around the baseline and shifts it up by a quarter of
            // the font height. For a 40 px drawable and a 20 px font, ascent is −25 and descent is
            // 15.
            fontMetricsInt.ascent = -drHeight / 2 - fontHeight / 4;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = drHeight / 2 - fontHeight / 4;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }

        // The span is as wide as the drawable's right bound.
        return bounds.right;
    }
}
