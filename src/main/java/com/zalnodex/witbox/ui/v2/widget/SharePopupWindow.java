/*
 * A bottom-anchored popup with two share buttons. A click that is not throttled sets shareInfo's
 * circle flag according to the button pressed, hands shareInfo to WxShare, and dismisses the
 * popup. show must supply shareInfo before any click, because the listener writes to it. The
 * WxShare instance is created in the constructor after init, and release frees it.
 */
package com.zalnodex.witbox.ui.v2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.WxShare;
import com.zalnodex.witbox.common.network.v2.take.ShareInfoResp;
import com.zalnodex.witbox.common.util.ClickThrottle;

public class SharePopupWindow extends PopupWindow {
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private ShareInfoResp shareInfo;
    private Context context;
    private WxShare wxShare;

    private View.OnClickListener shareClickListener = view -> {
        int id = view.getId();
        // Unlike the contact popup, a fast click here returns before dismiss, so the popup stays
        // open.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // share_wx_chat sets the flag to false and share_wx_cicle sets it to true; any other id
        // leaves the flag unchanged but still shares.
        switch (id) {
            case R.id.share_wx_chat:
                shareInfo.setShareCircle(false);
                break;
            case R.id.share_wx_cicle:
                shareInfo.setShareCircle(true);
                break;
            default:
                break;
        }
        shareContent();
        dismiss();
    };

    public SharePopupWindow(Context context) {
        super(context);
        this.init(context);
        // Created after init has bound the listeners; clicks can only happen once the popup is
        // shown, and by then the constructor has finished.
        wxShare = new WxShare(context);
    }

    private void bindListeners() {
        getContentView().findViewById(R.id.share_wx_chat).setOnClickListener(shareClickListener);
        getContentView().findViewById(R.id.share_wx_cicle).setOnClickListener(shareClickListener);
        // A touch released above dialog_layout dismisses the popup; returning true consumes every
        // touch on the content view.
        getContentView().setOnTouchListener((view, event) -> {
            int top = getContentView().findViewById(R.id.dialog_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
                dismiss();
            }
            return true;
        });
    }

    private void shareContent() {
        if (wxShare != null) {
            wxShare.share(shareInfo);
        }
    }

    /**
     * After release, share clicks and registerApp do nothing, because wxShare is null.
     */
    public void release() {
        if (wxShare != null) {
            wxShare.release();
            wxShare = null;
        }

    }

    public void init(Context ctx) {
        this.context = ctx;
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_pop_share, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottomToTop);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        bindListeners();
    }

    public void show(View parent, ShareInfoResp infoResp) {
        // Each show replaces shareInfo, so a click shares whatever the most recent show supplied.
        this.shareInfo = infoResp;
        showAtLocation(parent, gravity, 0, 0);
    }

    /**
     * Forwards the app id to WxShare; does nothing after release.
     */
    public void registerApp(String appid) {
        if (wxShare != null) {
            wxShare.register(appid);
        }

    }
}
