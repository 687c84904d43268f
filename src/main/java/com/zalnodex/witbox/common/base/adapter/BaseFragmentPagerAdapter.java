/*
 * Keeps a ViewPager's pages in two parallel lists. addFragment creates a fragment from a class
 * name and its arguments as soon as it is added, stores the PagerItem alongside it, and marks the
 * new index as not dirty. getCount and getPageTitle read the PagerItem list while getItem reads
 * the fragment list, so both lists must stay the same length and in the same order.
 * instantiateItem lets the base class find or create the page's fragment; for a position flagged
 * in dirtyPositions it swaps that fragment for the listed one in a transaction and then clears the
 * flag.
 */
package com.zalnodex.witbox.common.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPager Adapter，支持动态添加Fragment
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index i of pageItems and index i of fragments describe the same page, and addFragment
     * appends to both.
     */
    protected final List<PagerItem> pageItems = new ArrayList<>();
    protected final List<Fragment> fragments = new ArrayList<>();

    /**
     * Per-position replacement flags that instantiateItem reads and clears; addFragment stores
     * false for each new index.
     */
    private SparseBooleanArray dirtyPositions = new SparseBooleanArray();

    private FragmentManager fragmentManager;
    private Context context;

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate its pages on notifyDataSetChanged()
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only when the manager holds no fragment for the position yet,
        // so it returns the instance built in addFragment.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();

        // a dirty position gets the current fragment of the list put in place of the old one, under the same tag
        if (dirtyPositions.get(position % dirtyPositions.size())) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.remove(fragment);
            fragment = fragments.get(position % fragments.size());
            transaction.add(container.getId(), fragment, tag);
            transaction.attach(fragment);
            transaction.commit();
            // With the flag cleared, a later call for this position keeps the fragment that is now
            // in place.
            dirtyPositions.put(position % dirtyPositions.size(), false);
        }
        return fragment;
    }

    public void addFragment(String title, String tag, Class<?> clazz, Bundle args) {
        PagerItem item = new PagerItem(title, tag, clazz, args);
        pageItems.add(item);
        Fragment fragment = Fragment.instantiate(context, item.fragmentClass.getName(),
                item.args);
        fragments.add(fragment);
        // pageItems.size() - 1 is the index just appended; for example, the third add writes index
        // 2.
        dirtyPositions.put(pageItems.size() - 1, false);
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageItems.get(position).title;
    }

}
