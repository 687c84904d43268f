/*
 * Shows one full-width AlertDialog at a time around a caller-supplied view and lets callers set
 * text, gravity and click listeners on its children by id through chained calls. A single shared
 * instance holds the current dialog, its root view and a cache of child views looked up in it.
 * getInstance swaps in the latest Context on every call. showView must run before any setter,
 * because lookups search the root view it installs, and dismiss clears the dialog, root and cache
 * together.
 */
package com.zalnodex.witbox.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.witbox.common.R;

public class DialogBuilder {

    private static DialogBuilder instance;

    private Context mContext;
    private AlertDialog dialog;
    /**
     * Keyed by view id and valid only for the current rootView, which is why dismiss clears it.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    private View rootView;

    private DialogBuilder(Context ctx) {
        mContext = ctx;
    }


    public static DialogBuilder getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DialogBuilder.class) {
                if (instance == null) {
                    instance = new DialogBuilder(ctx);
                }
            }
        }
        // Replaced on every call, so the next dialog is built with the most recently passed
        // Context.
        instance.mContext = ctx;

        return instance;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            // Throws if reached before showView, since rootView is null until then.
            view = rootView.findViewById(resId);

            viewCache.put(resId, view);
        }

        return (T) view;
    }

    public <T extends View> T findView(int resId) {
        return findCachedView(resId);
    }

    public DialogBuilder dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
                rootView = null;
                viewCache.clear();
            }
        } catch (Exception e) {
            //ignore
        }

        return this;
    }

    public DialogBuilder setTextGravity(int resId,int gravity) {
        TextView txtText = findCachedView(resId);
        txtText.setGravity(gravity);

        return this;
    }

    public DialogBuilder setClickListener(int resId, View.OnClickListener listener) {
        View button = findCachedView(resId);
        button.setOnClickListener(listener);

        return this;
    }

    public DialogBuilder setText(int resId, CharSequence text) {
        TextView txtText = findCachedView(resId);
        txtText.setText(text);

        return this;
    }

    public DialogBuilder setText(int resId, String text) {
        TextView txtText = findCachedView(resId);
        txtText.setText(text);

        return this;
    }


    public DialogBuilder show(View view) {
        return showView(view, true);
    }


    public DialogBuilder showView(View view, boolean canCancel) {
        // Closes any dialog still open so the cache never mixes views from two layouts.
        dismiss();
        rootView = view;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_helper);
        builder.setCancelable(canCancel);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        //调整层宽度为全屏
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtil.getScreenWidth(mContext);
        dialog.getWindow().setAttributes(params);

        dialog.show();
        // The content view goes in after show(), filling the width and wrapping its height.
        dialog.setContentView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }


}
