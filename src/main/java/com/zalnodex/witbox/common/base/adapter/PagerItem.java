/*
 * Fixed description of one pager page: its title, tag, fragment class and arguments, from which
 * BaseFragmentPagerAdapter builds the fragment and the tab title.
 */
package com.zalnodex.witbox.common.base.adapter;

import android.os.Bundle;

public class PagerItem {
    public final String tag;
    public final String title;
    public final Class<?> fragmentClass;
    public final Bundle args;

    public PagerItem(String title, String tag, Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
