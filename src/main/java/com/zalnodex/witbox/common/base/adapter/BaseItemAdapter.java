/*
 * Base ListView adapter that binds each item through a CommonViewHolder. getView picks a layout by
 * view type, gets a holder that is new or reused from convertView, and hands it with the item to
 * the subclass's convert. Items come either from a list the caller passes in, which addItems and
 * clear then change in place, or from an internal empty list when the layouts-array constructor is
 * used. The layouts array maps view type to layout resource, and its index 0 is also the default
 * layout.
 */
package com.zalnodex.witbox.common.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器，内置ViewHolder
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutRes;
    protected List<T> items;
    /**
     * Layout resource per view type, indexed by getItemViewType; it is null with a single layout,
     * and getViewTypeCount then falls back to the base count.
     */
    protected int[] viewTypeLayouts;

    private BaseItemAdapter(Context context, int layoutRes, List<T> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        // The caller's list is held as it is, so later changes to it show after
        // notifyDataSetChanged.
        this.items = items == null ? new ArrayList<>() : items;
    }

    private BaseItemAdapter(Context context, int[] layouts) {
        this.context = context;
        this.viewTypeLayouts = layouts;
        // Type 0 uses the first layout, so getView's default branch and the array agree.
        this.layoutRes = layouts[0];
        items = new ArrayList<>();
    }

    public BaseItemAdapter(ViewGroup parent, int layoutRes, List<T> items) {
        this(parent.getContext(), layoutRes, items);
    }

    public BaseItemAdapter(AbsListView listView, int layoutRes, List<T> items) {
        this(listView.getContext(), layoutRes, items);
    }

    // 不使用外部数据源
    public BaseItemAdapter(AbsListView listView, int[] layouts) {
        this(listView.getContext(), layouts);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 渲染,获取图层从{@link CommonViewHolder#getConvertView()}中获得
     */
    public abstract void convert(CommonViewHolder viewHolder, T item);

    public void setItems(List<T> items) {
        // As in the constructor, a null list is replaced by an empty one.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Appends to the current list object, which may be the one the caller passed in.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end yields null instead of throwing, and convert then receives null.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        // Type 0 always uses layoutRes; any other type indexes viewTypeLayouts, which only the
        // layouts constructor sets.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            holder = CommonViewHolder.get(context, layoutRes, position, convertView, parent);
        } else {
            holder = CommonViewHolder.get(context, viewTypeLayouts[viewType], position, convertView, parent);
        }
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeLayouts == null ? super.getViewTypeCount() : viewTypeLayouts.length;
    }

    public void clear() {
        // Empties the list object itself, so a list the caller passed in is cleared as well.
        getItems().clear();
        notifyDataSetChanged();
    }
}
