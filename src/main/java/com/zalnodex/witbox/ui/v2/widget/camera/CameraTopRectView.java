/*
 * Computes the frame anew on every draw from the view's current size, so it follows resizes; the
 * frame is centred and four fifths of the width wide.
 */
package com.zalnodex.witbox.ui.v2.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the preview around a frame of ID-card proportions (85.6 × 54) and asks for the card in it.
 */
public class CameraTopRectView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraTopRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() * 4 / 5;
        // Example: a 1000-pixel-wide view gives width 800 and height 43200 / 85.6, truncated to
        // 504.
        int height = (int) (width * 54 / 85.6);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        Rect frame = new Rect(left, top, left + width, top + height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        // Four strips cover everything outside the frame without overlap, so the dimming is even:
        // above, below, then left and right within the frame's height.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);

        // Back to FILL so the text is solid, in the white still set, and it sits 60 pixels below
        // the frame.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("请将身份证正面放入框内", getWidth() / 2f, frame.bottom + 60, paint);
    }
}
