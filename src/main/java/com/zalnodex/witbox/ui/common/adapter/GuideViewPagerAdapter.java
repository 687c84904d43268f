/*
 * Serves a fixed list of prebuilt views to a ViewPager: each page view is added to the container
 * when instantiated, removed when destroyed, and the view itself serves as the page's key object.
 */
package com.zalnodex.witbox.ui.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器
 */

public class GuideViewPagerAdapter extends PagerAdapter {

    /**
     * 引导页Item
     */
    private List<View> items;

    public GuideViewPagerAdapter(List<View> items) {
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(items.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works only because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
