/*
 * RecyclerView version of the row holder: it wraps one item view, stores itself as that view's
 * tag, and caches child views by id on first lookup. Setters return the holder for chaining, and
 * getView exposes the cached lookup for views that have no setter here.
 */
package com.zalnodex.witbox.common.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.common.util.ImageLoader;

public class RecyViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private View rootView;
    private Context context;

    public RecyViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        // The tag lets code that holds only the item view get back to this holder.
        rootView.setTag(this);
    }

    /**
     * Each id is looked up once and the result cached; the unchecked cast leaves the view type to
     * the caller.
     */
    private <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public RecyViewHolder setText(int viewId, Spanned text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public RecyViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public RecyViewHolder loadImage(int viewId, String url, int defImage) {
        ImageView imageView = findView(viewId);
        // Loading goes through the shared ImageLoader for the holder's context, with defImage as
        // the placeholder.
        ImageLoader.getInstance(context).loadImageWithPlaceholder(url, imageView, defImage);
        return this;
    }

    public RecyViewHolder setBackgroundRes(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public RecyViewHolder setVisible(int viewId, boolean isVisible) {
        View view = findView(viewId);
        // GONE rather than INVISIBLE, so a hidden view gives up its space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }
}
