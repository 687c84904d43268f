/*
 * Builds a horizontal row of tabs from resource arrays named by a subclass and keeps one tab
 * checked. init runs from the constructors and inflates one item per title, giving it an icon,
 * text, background and click handler. The click handler reports the position and the optional id
 * array to the subclass's listener, then restyles the row through setTabsDisplay. setTabsDisplay
 * compares each name view's tag with the chosen index to set its checked state and text color.
 */
package com.zalnodex.witbox.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.witbox.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * init calls the abstract getters from the superclass constructor. That happens before any
 * subclass field initializer or constructor body has run, so the getters must not depend on
 * subclass instance state.
 */
public abstract class BaseTabWidget extends LinearLayout {
    private static final String TAG = "com.zalnodex.witbox.common.widget.BaseTabWidget";
    private List<View> tabViews = new ArrayList<>();
    private List<CheckedTextView> tabNameViews = new ArrayList<>();
    private List<TextView> indicatorViews = new ArrayList<>();
    private int[] iconResIds;
    private CharSequence[] titles;
    private int[] tabIds;

    protected abstract LinearLayout.LayoutParams createTabLayoutParams(int tabWidth, int pos, int count);

    protected abstract String getTabBackgroundColor();

    protected abstract int getTabBgResId();

    protected abstract String getSelectedTextColor();

    protected abstract String getUnselectedTextColor();

    protected abstract int getTabIconsArrayRes();

    protected abstract int getTitlesArrayRes();

    protected abstract int getTabIdsArrayRes();

    protected abstract OnTabSelectListener getTabListener();

    public BaseTabWidget(Context context) {
        super(context);
        init(context);
    }

    public BaseTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        // The string must be one Color.parseColor accepts, or this throws
        // IllegalArgumentException. onMeasure also reads this background through getBackground().
        setBackgroundColor(Color.parseColor(getTabBackgroundColor()));

        int iconsArrayRes = getTabIconsArrayRes();
        // A zero resource id means no icons. iconResIds then stays null, and every tab gets
        // centered text with no top drawable.
        if (iconsArrayRes != 0) {
            TypedArray tabIconTypedArd = getResources().obtainTypedArray(iconsArrayRes);
            int len = tabIconTypedArd.length();
            iconResIds = new int[len];
            for (int i = 0; i < len; i++) {
                iconResIds[i] = tabIconTypedArd.getResourceId(i, 0);
            }
            tabIconTypedArd.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        titles = getResources().getStringArray(getTitlesArrayRes());
        // A zero id leaves tabIds null, and the click handler passes that null on to
        // onTabSelected.
        int tabIdsArrayRes = getTabIdsArrayRes();
        if (tabIdsArrayRes != 0) {
            tabIds = getResources().getIntArray(tabIdsArrayRes);
        }


        // titles must have at least one entry, because its length divides the screen width. For
        // example, 1080 px over 4 titles gives tabWidth 270. When icons are given, the icon array
        // needs at least as many entries as there are titles.
        int length = titles.length;
        int tabWidth = getResources().getDisplayMetrics().widthPixels / length;

        //动态设置tab视图
        for (int i = 0; i < length; i++) {
            View tabItemView = inflater.inflate(R.layout.layout_tab_item, null);
            CheckedTextView tabNameView = (CheckedTextView) tabItemView.findViewById(R.id.item_name);
            // A subclass returning 0 gets the shared default selector as the tab background.
            tabNameView.setBackgroundResource(getTabBgResId() == 0 ? R.drawable.selector_base_tab_bg : getTabBgResId());
            // With an icon above the text, only horizontal centering is applied, so the text stays
            // below the icon.
            tabNameView.setGravity(iconResIds == null ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
            tabNameView.setCompoundDrawablesWithIntrinsicBounds(0, iconResIds == null ? 0 : iconResIds[i], 0, 0);
            tabNameView.setText(titles[i]);
            // The tag holds the tab's index, and setTabsDisplay matches against it.
            tabNameView.setTag(i);
            addView(tabItemView, createTabLayoutParams(tabWidth, i, length));
            tabViews.add(tabItemView);
            tabNameViews.add(tabNameView);

            TextView indicateView = (TextView) tabItemView.findViewById(R.id.indicate_view);
            indicatorViews.add(indicateView);

            // The lambda needs an effectively final copy to capture this tab's index.
            int position = i;
            tabItemView.setOnClickListener(view -> {
                // The listener is fetched on every click, so one supplied after construction is
                // still reached. It is told before the row is restyled.
                if (getTabListener() != null) {
                    getTabListener().onTabSelected(position, tabIds);
                }
                setTabsDisplay(position);
            });
        }

        //默认选中第一项
        setTabsDisplay(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Non-exact modes count as 0, so the LinearLayout's own measurement decides in those
        // cases.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : 0;
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : 0;
        // Relies on the background that init sets; removing it would make getBackground() null
        // here. Height is the largest of the children's measured height, the background's
        // intrinsic height and an exact height spec.
        setMeasuredDimension(Math.max(getMeasuredWidth(), width),
                Math.max(getMeasuredHeight(), Math.max(getBackground().getIntrinsicHeight(), height)));
    }

    /**
     * An index that matches no tag leaves every tab unchecked and shown in the unselected color.
     * Both color strings are parsed on every call.
     */
    public void setTabsDisplay(int index) {
        int size = tabNameViews.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView tabView = tabNameViews.get(i);
            String colorStr = null;
            if (((int) tabView.getTag()) == index) {

                tabView.setChecked(true);
                colorStr = getSelectedTextColor();
            } else {
                tabView.setChecked(false);
                colorStr = getUnselectedTextColor();
            }
            tabView.setTextColor(Color.parseColor(colorStr));
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position, int[] tabIds);
    }
}
