/*
 * Caches the views of one inflated list row. The holder inflates the layout, stores itself as the
 * row's tag, and looks up each child view by id once, keeping it in a SparseArray for later calls.
 * The static get builds a new holder for a null convertView, or takes the holder stored in the
 * reused view's tag and updates its position. Each setter returns the holder so an adapter's
 * convert can chain calls.
 */
package com.zalnodex.witbox.common.base.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.common.util.ImageLoader;

public class CommonViewHolder {
    /**
     * Id-to-view cache filled lazily by findView; an id that finds no view is stored as null,
     * which counts as not cached, so it is searched again next time.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private View convertView;
    private int position;
    private Context context;

    private CommonViewHolder(Context context, int layoutRes, int position, ViewGroup parent) {
        this.context = context;
        this.position = position;
        // Inflating against the parent with attachToRoot false gives the root view the parent's
        // layout params without adding it; the adapter returns it from getView.
        convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // get uses this tag to find the holder again when the list hands the row back as
        // convertView.
        convertView.setTag(this);
    }

    private <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides, so an id of the wrong view type fails
        // with ClassCastException at the assignment.
        return (T) view;
    }


    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public int getPosition() {
        // Throws when the stored position is -1; otherwise returns the position from the latest
        // get.
        if (position == -1) {
            throw new IllegalStateException("Use ViewHolder constructor with position if you need to retrieve the position.");
        }
        return position;
    }

    public CommonViewHolder setTextColor(int viewId, int colorRes){
        TextView view = findView(viewId);
        // colorRes is a color resource id resolved through the holder's context, unlike
        // setBackgroundColor, which takes a color value.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }


    public CommonViewHolder setText(int viewId, Spanned text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener){
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder loadImage(int viewId, String url, int defImage) {
        ImageView imageView = findView(viewId);
        ImageLoader.getInstance(context).loadImageWithPlaceholder(url, imageView, defImage);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean isVisible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they take no space in the row.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }


    public View getConvertView() {
        return convertView;
    }

    public CommonViewHolder setImageRes(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean isChecked) {
        // The cast is to the Checkable interface, so any view implementing it, such as a CheckBox,
        // works.
        Checkable checkable = (Checkable) findView(viewId);
        checkable.setChecked(isChecked);
        return this;
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 适配器中统一调用，复用convertView上已有的ViewHolder
     */
    public static CommonViewHolder get(Context context, int layoutId, int position, View convertView,
                                       ViewGroup parent) {

        if (convertView == null) {
            return new CommonViewHolder(context, layoutId, position, parent);
        }
        // A non-null convertView is taken to hold a holder in its tag; because holders are reused
        // across positions, convert has to set every view it changes for each item.
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

}
