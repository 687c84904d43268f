/*
 * Shared base for screens. onCreate adds the activity to ActivityStack, sets a common frame layout
 * and registers a local RefreshReceiver for the actions the subclass names. It then reads the
 * theme's close animations, sets up analytics, inflates the subclass's top bar and content into
 * view stubs, and finally calls initData. Subclasses supply layouts and callbacks through abstract
 * methods, and switch between content, loading (an inline view or a dialog, chosen by
 * isInlineLoading) and failure with showLoading, hideLoading, showFailure and showContent. The
 * visible flag, kept up to date by the lifecycle callbacks, blocks the loading dialog while the
 * screen is not in the foreground. onDestroy removes the stack entry and unregisters the receiver.
 */
package com.zalnodex.witbox.common.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.ActionListener;
import com.zalnodex.witbox.common.base.RefreshReceiver;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.ActivityStack;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.InputMethodUtils;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public abstract class BaseActivity extends FragmentActivity implements ActionListener {

    /**
     * Set true in onStart, onRestart and onResume and false in onPause, onStop and onDestroy. Only
     * showLoadingDialog reads it.
     */
    private boolean visible = true;

    /**
     * When false, finish skips the theme's close transition.
     */
    private boolean animateOnFinish = true;

    private Dialog loadingDialog;

    private View loadingView;
    private View parentView;
    private View contentView;
    private View failureView;

    /**
     * Close enter and exit animation ids read from the theme. Both stay 0 if the lookup fails;
     * finish passes them to overridePendingTransition.
     */
    private int enterAnimRes;
    private int exitAnimRes;

    private RefreshReceiver refreshReceiver;


    /**
     * A subclass that returns null or no actions gets the placeholder action, which
     * RefreshReceiver ignores, so the receiver is still registered with at least one action.
     */
    private String[] getReceiverActionsOrDefault() {
        String[] actions = getReceiverActions();
        if (actions == null || actions.length == 0) {
            return new String[]{"DO_NOTHING_ACTION"};
        } else {
            return actions;
        }
    }

    private void loadCloseAnimations() {
        try {
            // The lookup has two steps: first the theme's windowAnimationStyle resource, then that
            // style's close enter and exit animations. Each TypedArray is recycled after use, and
            // any exception leaves both ids at 0.
            TypedArray appearance = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            int styleId = appearance.getResourceId(0, 0);
            appearance.recycle();
            appearance = getTheme().obtainStyledAttributes(styleId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            enterAnimRes = appearance.getResourceId(0, 0);
            exitAnimRes = appearance.getResourceId(1, 0);
            appearance.recycle();
        } catch (Exception e) {

        }
    }

    /**
     * Finds the platform's status_bar_height dimension by name. Only the KitKat branch of
     * setStatusBarStyle uses it, to size its filler view.
     */
    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * A layout id of 0 means the subclass has nothing for that slot: the stub stays uninflated and
     * null is returned, so callbacks such as onTopViewCreated can receive null.
     */
    private View inflateStub(ViewStub stub, int layout) {
        if (layout != 0) {
            stub.setLayoutResource(layout);
            return stub.inflate();
        }
        return null;
    }

    /**
     * The handler is created at field initialisation, so it runs on the thread that builds the
     * activity. Message code 4132 comes only from checkNetworkAvailable; handling it shows the
     * network-error screen and hides any loading indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4132:
                    showNetworkError("网络异常，连接网络后重试");
                    hideLoading();
                    break;
            }
        }
    };

    /**
     * The dialog is built once and reused until hideLoading cancels it and sets it to null, after
     * which the next call builds a new one. Calls made while the screen is not visible do nothing.
     */
    private void showLoadingDialog(String msg) {
        if (!visible) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_progress_dialog);
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
            loadingDialog.setCancelable(true);
        }
        TextView loadingMsg = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText(TextUtils.isEmpty(msg) ? "正在加载中..." : msg);
        loadingDialog.show();
    }

    /**
     * Session timeout is 60000 ms, debug logging is off and automatic per-activity duration
     * tracking is off; onResume and onPause report to the analytics SDK by hand.
     */
    private void initAnalytics() {
        MobclickAgent.setSessionContinueMillis(60000);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * The top view is inflated first, so setStatusBarStyle can take the bar colour from its
     * background, and the content comes after. showFailure and showContent use contentView
     * directly, so they need a nonzero content layout id.
     */
    private void setupLayout(boolean statusBarEnabled) {
        parentView = findViewById(R.id.base_parent);
        ViewStub topVs = (ViewStub) findViewById(R.id.top_sub);
        ViewStub contentVs = (ViewStub) findViewById(R.id.content_sub);
        View topView = inflateStub(topVs, getTopLayoutId());
        if (statusBarEnabled) setStatusBarStyle(topView);
        onTopViewCreated(topView);
        contentView = inflateStub(contentVs, getContentLayoutId());
        onContentViewCreated(contentView);
    }

    public abstract boolean isStatusBarEnabled();

    public abstract boolean isInlineLoading();

    public abstract String[] getReceiverActions();

    /**
     * Returns true when a network is connected. Otherwise it shows a toast describing the network
     * type and posts message 4132, so the error screen appears through the handler, and returns
     * false.
     */
    protected boolean checkNetworkAvailable() {
        boolean connected = DeviceUtil.isNetworkConnected(getContext());
        if (connected) return true;
        ToastHelper.getInstance(getContext()).showToast(DeviceUtil.getNetworkType(getContext()).parse());
        handler.sendEmptyMessage(4132);
        return false;
    }

    /**
     * On Lollipop and later, the translucent flags are cleared, the layout extends behind the
     * system bars, and both bars are painted in the theme colour, or in the top view's colour when
     * its background is a ColorDrawable. On KitKat, the bars are made translucent and a view of
     * status-bar height in the same colour choice is added to the content container. Older
     * versions are left unchanged. In both branches the first content child fits system windows,
     * so it is padded clear of the bars.
     */
    protected void setStatusBarStyle(View topView) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            int vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(flags);
            window.getDecorView().setSystemUiVisibility(vis);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.base_app_theme_color));
            window.setNavigationBarColor(getResources().getColor(R.color.base_app_theme_color));
            ViewGroup systemContent = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
            View firstChild = systemContent.getChildAt(0);
            if (firstChild != null) {
                firstChild.setFitsSystemWindows(true);
            }
            if (topView != null) {
                Drawable drawable = topView.getBackground();
                if (drawable != null && drawable instanceof ColorDrawable) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    window.setStatusBarColor(colorDrawable.getColor());
                    window.setNavigationBarColor(colorDrawable.getColor());
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            ViewGroup systemContent = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View firstChild = systemContent.getChildAt(0);
            if (firstChild != null) {
                firstChild.setFitsSystemWindows(true);
            }

            int statusBarColor = getResources().getColor(R.color.base_app_theme_color);
            if (topView != null) {
                Drawable drawable = topView.getBackground();
                if (drawable != null && drawable instanceof ColorDrawable) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    statusBarColor = colorDrawable.getColor();
                }
            }
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundColor(statusBarColor);

            // The filler view is appended after the existing children of the platform content
            // view.
            systemContent.addView(statusBarView);
        }
    }

    public void navigateTo(Class<?> clazz) {
        ActivityNavigator.getInstance(getContext()).navigateTo(clazz);
    }

    public void navigateWithExtra(Class<?> clazz, String key, Serializable ser) {
        ActivityNavigator.getInstance(getContext()).navigateTo(clazz, key, ser);
    }

    public void navigateWithExtras(Class<?> clazz, String[] keys, String[] values) {
        ActivityNavigator.getInstance(getContext()).navigateTo(clazz, keys, values);
    }

    /***
     * 绑定自定义加载视图
     */
    public abstract void bindLoadingView(View loadingView, String message);

    /**
     * super.finish runs first. Then the keyboard is hidden; if the launch extras carry
     * KEY_ACTIVITY_START_BY_LOGIN equal to 1, every activity on ActivityStack is finished; and the
     * close transition is applied when animateOnFinish allows it. Exceptions in these steps are
     * ignored.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            InputMethodUtils.hideSoftInput(this, getWindow().getDecorView());
            Bundle data = getIntent().getExtras();
            int flag = data != null ? data.getInt("KEY_ACTIVITY_START_BY_LOGIN", 0) : 0;
            if (1 == flag) {
                ActivityStack.getInstance().finishAll();
            }
            if (animateOnFinish)
                overridePendingTransition(enterAnimRes, exitAnimRes);

        } catch (Exception e) {

        }
    }

    /**
     * The activity goes on the stack and the receiver is registered before the layout is built.
     * initData runs last, once the top and content views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_base);
        refreshReceiver = new RefreshReceiver(this);
        LocalBroadcastHelper.getInstance(getContext()).registerLocalReceiver(refreshReceiver, getReceiverActionsOrDefault());
        loadCloseAnimations();
        initAnalytics();
        setupLayout(isStatusBarEnabled());
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                InputMethodUtils.hideSoftInput(this, getWindow().getDecorView());
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed and released so it doesn't outlive the window. The receiver is
        // unregistered to match the registration in onCreate.
        super.onDestroy();
        visible = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        LocalBroadcastHelper.getInstance(getContext()).unregisterLocalReceiver(refreshReceiver);
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        visible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        InputMethodUtils.hideSoftInput(this, getWindow().getDecorView());
    }

    /**
     * Returns this activity itself, through getActivity.
     */
    public Context getContext() {
        return getActivity();
    }

    public Activity getActivity() {
        return this;
    }

    protected void setBaseBackground(int color) {
        parentView.setBackgroundColor(color);
    }

    public void setAnimateOnFinish(boolean animateOnFinish) {
        this.animateOnFinish = animateOnFinish;
    }

    /**
     * Called when the user taps the failure view, after the content has been shown again.
     */
    protected abstract void reload();

    protected void showLoading(String msg) {
        // The inline view is inflated once. A custom loading layout gets bindLoadingView with the
        // message only on that first inflation. With layout id 0 the stub's own layout is used,
        // and its text and animation are refreshed on every call.
        if (isInlineLoading()) {
            if (loadingView == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.loading_sub);
                loadingView = inflateStub(stub, getLoadingLayoutId());
                if (loadingView == null) {
                    loadingView = stub.inflate();
                } else {
                    bindLoadingView(loadingView, msg);
                }
            }
            if (getLoadingLayoutId() == 0) {
                TextView message = (TextView) loadingView.findViewById(R.id.loading_msg);
                ImageView anim = (ImageView) loadingView.findViewById(R.id.loading_img);
                message.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
                // The default loading layout's image must hold an AnimationDrawable; the cast
                // throws otherwise.
                AnimationDrawable drawable = (AnimationDrawable) anim.getDrawable();
                drawable.start();
            }
            loadingView.setVisibility(View.VISIBLE);
        } else {
            showLoadingDialog(msg);
        }
    }

    /**
     * Hides the content and inflates the failure stub on first use, then refreshes its icon, text
     * and click handler on every call. A tap within the ClickThrottle window is ignored; otherwise
     * it shows the content and calls reload.
     */
    protected void showFailure(int resId, String msg) {
        contentView.setVisibility(View.GONE);
        if (failureView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.failure_sub);
            failureView = stub.inflate();
        }
        ImageView icon = (ImageView) failureView.findViewById(R.id.failure_img);
        TextView message = (TextView) failureView.findViewById(R.id.failure_msg);
        // A resId of 0 or less hides the icon. The default text applies when msg is empty.
        icon.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        icon.setImageResource(resId);
        message.setText(TextUtils.isEmpty(msg) ? "加载失败，点击重试" : msg);
        failureView.setOnClickListener(view -> {
            if (ClickThrottle.isFastClick()) return;
            showContent();
            reload();
        });
        failureView.setVisibility(View.VISIBLE);
    }

    protected void showNetworkError(String message) {
        showFailure(R.drawable.net_error, message);
    }

    /**
     * This checks isInlineLoading again at call time, so the value must not change between
     * showLoading and hideLoading. The dialog is cancelled and set to null rather than kept.
     */
    protected void hideLoading() {
        if (isInlineLoading()) {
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

    protected void showContent() {
        contentView.setVisibility(View.VISIBLE);
        if (failureView != null) {
            failureView.setVisibility(View.GONE);
        }
    }

    /**
     * Returning 0 leaves the top slot empty and passes null to onTopViewCreated.
     */
    public abstract int getTopLayoutId();

    public abstract void onTopViewCreated(View topView);

    public abstract int getContentLayoutId();

    public abstract void onContentViewCreated(View contentView);

    /**
     * Returning 0 selects the built-in loading layout, whose text and animation showLoading
     * refreshes itself.
     */
    public abstract int getLoadingLayoutId();

    /**
     * Runs at the end of onCreate, after the top and content views have been created.
     */
    public abstract void initData();
}
