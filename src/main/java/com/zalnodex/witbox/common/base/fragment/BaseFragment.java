/*
 * Base fragment that builds a shared frame with ViewStubs for content, loading and failure, and
 * switches between them. onViewCreated inflates the subclass's content layout, calls initView,
 * then onLoad and onRefresh. onActivityCreated registers a local broadcast receiver for the
 * subclass's refresh actions and tries lazyLoad, which calls onRetry once per created view, only
 * after the view exists and IBaseFragment has marked the fragment user-visible. Loading is shown
 * inline or as a dialog, depending on shouldShowInlineLoading.
 */
package com.zalnodex.witbox.common.base.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.common.R;
import com.zalnodex.witbox.common.base.ActionListener;
import com.zalnodex.witbox.common.base.RefreshReceiver;
import com.zalnodex.witbox.common.base.ScreenCallback;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;

public abstract class BaseFragment extends IBaseFragment implements ActionListener, ScreenCallback {

    private RefreshReceiver refreshReceiver;
    private Dialog loadingDialog;
    private boolean viewCreated;
    /**
     * Set back to true on each onViewCreated, so every new view hierarchy gets one lazy load.
     */
    private boolean needLoad = true;
    private ViewStub failureStub;
    private ViewStub loadingStub;
    private View failureView;
    private View loadingView;
    private View contentView;
    /**
     * Cleared on pause, stop and view destruction and set on resume; showLoadingDialog does
     * nothing while it is false.
     */
    private boolean resumed = true;

    /**
     * Runs on the looper of the thread that created the fragment; message 4132, sent by
     * ensureNetwork, shows the network error view and hides loading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4132:
                    showNetError("网络异常，连接网络后重试");
                    hideLoading();
                    break;
            }
        }
    };

    private View inflateStub(ViewStub stub, int layoutId) {
        // A layout id of 0 leaves the stub alone and returns null, so the caller can fall back to
        // a default.
        if (layoutId != 0) {
            stub.setLayoutResource(layoutId);
            // The fragment's own inflater, so that fragments in the layout join the child manager.
            stub.setLayoutInflater(getLayoutInflater());
            return stub.inflate();
        }
        return null;
    }

    private String[] actionsOrDefault() {
        String[] actions = getRefreshActions();
        // A null or empty array is replaced with a single placeholder action, so registration
        // always gets at least one action.
        return actions == null || actions.length == 0 ? new String[]{"DO_NOTHING_ACTION"} : actions;
    }

    private void showLoadingDialog(String message) {
        if (!resumed) return;
        // The dialog is built once and reused; hideLoading drops it, so the next show builds a new
        // one.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext(), R.style.loading_progress_dialog);
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
            loadingDialog.setCancelable(true);
        }
        TextView loadingMsg = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText(TextUtils.isEmpty(message) ? "正在加载中..." : message);
        loadingDialog.show();
    }

    protected boolean ensureNetwork() {
        if (!DeviceUtil.isNetworkConnected(getContext())) {
            // Shows the network type's text in a toast, then leaves the switch to the error view
            // to the handler.
            ToastHelper.getInstance(getContext()).showToast(DeviceUtil.getNetworkType(getContext()).parse());
            handler.sendEmptyMessage(4132);
            return false;
        }
        return true;
    }

    protected boolean isActiveAndVisible() {
        return resumed;
    }

    @Override
    protected void lazyLoad() {
        if (!viewCreated || !userVisible)
            return;
        if (!needLoad)
            return;
        // Cleared before onRetry, so a later visibility change does not start a second load for
        // the same view.
        needLoad = false;
        onRetry();
    }

    protected void showFailure(int failureImg, String failureMessage) {
        contentView.setVisibility(View.GONE);
        // The failure stub is inflated only on first use, because a ViewStub can be inflated just
        // once.
        if (failureView == null) {
            failureView = failureStub.inflate();
        }
        ImageView failureImgView = (ImageView) failureView.findViewById(R.id.failure_img);
        TextView failureMsgView = (TextView) failureView.findViewById(R.id.failure_msg);
        failureImgView.setVisibility(failureImg > 0 ? View.VISIBLE : View.GONE);
        // With failureImg 0 the image view is hidden and given resource 0.
        failureImgView.setImageResource(failureImg);
        failureMsgView.setText(TextUtils.isEmpty(failureMessage) ? "加载失败，点击重试" : failureMessage);
        // Tapping the failure view brings the content back first, so retryLoad starts from the
        // content state.
        failureView.setOnClickListener(v -> {
            showContent();
            retryLoad();
        });
        failureView.setVisibility(View.VISIBLE);
    }

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    public abstract void bindLoadingView(View loadingView, String message);

    protected void showLoading(String message) {
        if (shouldShowInlineLoading()) {
            if (loadingView == null) {
                loadingView = inflateStub(loadingStub, getLoadingLayoutRes());
                // With no custom layout, the stub's default layout is inflated and filled in
                // below; bindLoadingView runs only for a custom layout, and only when it is first
                // inflated.
                if (loadingView == null) {
                    loadingView = loadingStub.inflate();
                } else {
                    bindLoadingView(loadingView, message);
                }
            }
            // Only the default layout has loading_msg and an animated loading_img; its message is
            // set again on every call.
            if (getLoadingLayoutRes() == 0) {
                TextView loadingMsg = (TextView) loadingView.findViewById(R.id.loading_msg);
                loadingMsg.setText(TextUtils.isEmpty(message) ? "加载中..." : message);
                ImageView loadingImg = (ImageView) loadingView.findViewById(R.id.loading_img);
                // In the default layout the image's drawable has to be an AnimationDrawable for
                // this cast to succeed.
                AnimationDrawable animation = (AnimationDrawable) loadingImg.getDrawable();
                animation.start();
            }
            loadingView.setVisibility(View.VISIBLE);
        } else {
            showLoadingDialog(message);
        }
    }

    public abstract int getLoadingLayoutRes();

    protected void hideLoading() {
        if (shouldShowInlineLoading()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }
    }

    protected void showNetError(String netErrorMsg) {
        showFailure(R.drawable.net_error, netErrorMsg);
    }

    protected void showContent() {
        contentView.setVisibility(View.VISIBLE);
        if (failureView != null) {
            failureView.setVisibility(View.GONE);
        }
    }

    public abstract String[] getRefreshActions();

    public abstract boolean shouldShowInlineLoading();

    protected abstract void retryLoad();

    protected abstract int getContentLayoutRes();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshReceiver = new RefreshReceiver(this);
        LocalBroadcastHelper.getInstance(getContext()).registerLocalReceiver(refreshReceiver, actionsOrDefault());
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resumed = false;
        // The failure and loading views belong to this view; a new view inflates its own.
        failureView = null;
        loadingView = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Pairs with the registration in onActivityCreated.
        LocalBroadcastHelper.getInstance(getContext()).unregisterLocalReceiver(refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stubs are looked up again for each new view; the content stub is inflated at once, while
        // the loading and failure stubs wait until they are first shown.
        loadingStub = (ViewStub) view.findViewById(R.id.loading_sub);
        ViewStub contentSub = (ViewStub) view.findViewById(R.id.content_sub);
        contentView = inflateStub(contentSub, getContentLayoutRes());
        // initView receives the inflated content layout, which is null when getContentLayoutRes
        // returns 0.
        initView(contentView, savedInstanceState);
        failureStub = (ViewStub) view.findViewById(R.id.failure_sub);
        // Setting viewCreated and needLoad here lets lazyLoad run as soon as the fragment is also
        // visible.
        viewCreated = true;
        needLoad = true;
        onLoad();
        onRefresh();
    }
}
