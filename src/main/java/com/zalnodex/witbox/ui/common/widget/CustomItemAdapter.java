/*
 * List adapter base whose item view type comes from the subclass's getViewType when the inherited
 * viewTypeLayouts table is set, and from the base adapter otherwise.
 */
package com.zalnodex.witbox.ui.common.widget;

import android.widget.AbsListView;

import com.zalnodex.witbox.common.base.adapter.BaseItemAdapter;

public abstract class CustomItemAdapter<T> extends BaseItemAdapter<T> {
	public CustomItemAdapter(AbsListView listView, int[] layoutIds) {
		super(listView, layoutIds);
	}

	public abstract boolean isCustomItem(int position);

	public abstract int getViewType(int position);

	@Override
	public int getItemViewType(int position) {
		// Without a per-type layout table, the base adapter's own type choice is used.
		if (viewTypeLayouts == null) {
			return super.getItemViewType(position);
		}
		return getViewType(position);
	}
}
