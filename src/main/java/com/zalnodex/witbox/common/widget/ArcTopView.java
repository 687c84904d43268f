/*
 * Draws one solid block of color: a rectangle from arcHeight down to the bottom, topped by an
 * upward-bulging curve whose peak touches the top edge. The constructor reads arcHeight (default
 * 0) and bgColor from XML, onMeasure stores the size, and onDraw fills both shapes with one paint
 * so they read as a single arched shape.
 */
package com.zalnodex.witbox.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalnodex.witbox.common.R;

public class ArcTopView extends View {

    private Context context;
    private int bgColor;
    private int arcHeight;

    private int viewWidth;
    private int viewHeight;

    private Paint paint;

    public ArcTopView(Context context) {
        this(context, null);
    }

    public ArcTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcTopView);

        arcHeight = typedArray.getDimensionPixelSize(R.styleable.ArcTopView_arcHeight, 0);
        bgColor = typedArray.getColor(R.styleable.ArcTopView_bgColor, Color.parseColor("#303F9F"));
        typedArray.recycle();

        this.context = context;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(bgColor);

        // The rectangle starts at arcHeight, which leaves the band from y 0 to arcHeight for the
        // curve drawn next.
        Rect rect = new Rect(0, arcHeight, viewWidth, viewHeight);
        canvas.drawRect(rect, paint);

        Path path = new Path();
        path.moveTo(0, arcHeight);
        // With both end points at y = arcHeight and the control point at -arcHeight, the curve's
        // midpoint lands exactly on the top edge: for arcHeight 40, y = 0.25·40 + 0.5·(−40) +
        // 0.25·40 = 0. Filling the path closes it along the straight chord at y = arcHeight, which
        // meets the rectangle's top.
        path.quadTo(viewWidth / 2, -arcHeight, viewWidth, arcHeight);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only an EXACTLY spec updates the stored size. Other modes keep the previous value, which
        // is 0 until an exact spec has arrived.
        if (specWidthMode == MeasureSpec.EXACTLY) {// match_parent accurate
            viewWidth = specWidthSize;
        }
        if (specHeightMode == MeasureSpec.EXACTLY) {
            viewHeight = specHeightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
