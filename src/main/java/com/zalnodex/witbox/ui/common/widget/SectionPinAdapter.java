/*
 * Base adapter whose items bind through bindItem, with convert only forwarding to it.
 * isCustomItem, inherited from CustomItemAdapter, marks which positions SectionPinListView treats
 * as section headers.
 */
package com.zalnodex.witbox.ui.common.widget;

import android.widget.AbsListView;

import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;

/**
 * Adapter of a SectionPinListView: its custom items are the section headers that stay pinned at
 * the top of the list until the next one pushes them out.
 */
public abstract class SectionPinAdapter<T> extends CustomItemAdapter<T> {

    public SectionPinAdapter(AbsListView listView, int[] layoutIds) {
        super(listView, layoutIds);
    }

    public abstract void bindItem(CommonViewHolder holder, T item);

    @Override
    public void convert(CommonViewHolder viewHolder, T item) {
        bindItem(viewHolder, item);
    }
}
