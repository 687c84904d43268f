/*
 * Configures BaseTabWidget for the main tabs. Labels come from main_tab_labels, and both the icon
 * and id array methods return 0. Selected text is white, unselected text is gray, and each tab
 * gets equal weight with margins based on dp12. The selection listener is stored by
 * setOnTabSelectedListener and handed to the base through getTabListener; it stays null until set.
 */
package com.zalnodex.witbox.ui.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.widget.BaseTabWidget;

public class MainTabWidget extends BaseTabWidget {
    private OnTabSelectListener tabSelectedListener;
    public MainTabWidget(Context context) {
        super(context);
    }

    public MainTabWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MainTabWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected OnTabSelectListener getTabListener() {
        return tabSelectedListener;
    }

    @Override
    protected int getTabIconsArrayRes() {
        // Returns 0 instead of an array resource id, as getTabIdsArrayRes also does.
        return 0;
    }

    @Override
    protected int getTabBgResId() {
        return R.drawable.selector_base_tab_bg;
    }

    @Override
    protected LinearLayout.LayoutParams createTabLayoutParams(int width, int index, int size) {
        // A weight of 1 shares the width equally between tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0F;
        params.gravity = Gravity.CENTER;
        // The cast truncates the dimension. Example: if dp12 resolves to 36 px, each tab gets a
        // left margin of 72 and top and bottom margins of 36, and only the last tab gets a right
        // margin of 72. Adjacent tabs are therefore 72 px apart, with 72 px at each outer edge.
        int padding = (int) getResources().getDimension(R.dimen.dp12);
        params.leftMargin = 2 * padding;
        params.topMargin = padding;
        // only the last tab gets a right margin
        params.rightMargin = index == size - 1 ? 2 * padding : 0;
        params.bottomMargin = padding;
        return params;
    }

    @Override
    protected String getTabBackgroundColor() {
        return "#ffffff";
    }

    @Override
    public String getSelectedTextColor() {
        return "#ffffff";
    }

    @Override
    protected int getTitlesArrayRes() {
        return R.array.main_tab_labels;
    }

    @Override
    protected int getTabIdsArrayRes() {
        return 0;
    }

    @Override
    public String getUnselectedTextColor() {
        return "#999999";
    }

    public void setOnTabSelectedListener(OnTabSelectListener tabSelectListener) {
        tabSelectedListener = tabSelectListener;
    }
}
