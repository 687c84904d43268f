/*
 * GridView that takes the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.zalnodex.witbox.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 *
 * 按全部内容高度测量的GridView，可嵌套在ScrollView中使用
 */
public class InnerGridView extends GridView {
    public InnerGridView(Context context) {
        super(context);
    }

    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode = View.MeasureSpec.AT_MOST;
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit
        // the remaining bits. AT_MOST with this bound makes GridView measure every row instead of
        // fitting the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,mode);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
