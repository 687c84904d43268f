/*
 * A full-width popup anchored at the bottom of the screen that shows a contact string with a call
 * button and a cancel button. The constructor stores the string and then calls init, which
 * inflates the layout and binds the views. A click on the call button that is not throttled starts
 * the intent WebUtils.createCallIntent builds from the same string. Any click on either button
 * dismisses the popup.
 */
package com.zalnodex.witbox.ui.v2.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.WebUtils;

public class ServiceContactPopup extends PopupWindow {
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private Context context;
    private String contactText;
    private View.OnClickListener clickListener = view -> {
        int id = view.getId();
        // A fast click skips only the call; dismiss still runs afterwards.
        if (id == R.id.btn_call_belling && !ClickThrottle.isFastClick()) {
            Intent intent = WebUtils.createCallIntent(contactText);
            // Uses the context stored by init, so contactText and context must both be set before
            // the popup is shown.
            context.startActivity(intent);
        }
        dismiss();
    };

    public ServiceContactPopup(Context context, String contactText) {
        super(context);
        this.contactText = contactText;
        init(context);
    }

    private void bindViews() {
        ((TextView) getContentView().findViewById(R.id.kefu_contact)).setText(contactText);
        getContentView().findViewById(R.id.btn_call_belling).setOnClickListener(clickListener);
        getContentView().findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        // y is compared with the top of dialog_layout, so a touch released above the panel
        // dismisses the popup. Returning true consumes every touch on the content view.
        getContentView().setOnTouchListener((view, event) -> {
            int top = getContentView().findViewById(R.id.dialog_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
                dismiss();
            }
            return true;
        });
    }

    public void init(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.layout_pop_kefu, null));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // Together with focusable and the background drawable below, this lets taps outside the
        // window reach PopupWindow's own dismissal handling.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottomToTop);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        bindViews();
    }

    public void show(View parent) {
        showAtLocation(parent, gravity, 0, 0);
    }
}
