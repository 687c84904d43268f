/*
 * Runs the main map screen with two map tabs, four bottom buttons and a message button in the
 * title bar. loadIndex fetches the index data, and applyInitData caches it, stores the
 * authentication flag, switches the message icon, updates the current fragment's tasking-order
 * banner and may show a wait-pay or delay-order dialog. onTabChanged later reuses the cached copy.
 * Local broadcasts handled in onAction trigger a reload, a new-version dialog, a title-bar change
 * for the selected tab or a mini-store view request. Permission requests wait until the hire guide
 * has been shown, and onResume rebuilds once that has happened after a skipped request.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.index.InitMainResp;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.BackPressExitHelper;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.FileUtils;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.dialog.ConfirmDialog;
import com.zalnodex.witbox.service.TimerService;
import com.zalnodex.witbox.ui.common.activity.BoxHireGuideActivity;
import com.zalnodex.witbox.ui.common.activity.MsgCenterActivity;
import com.zalnodex.witbox.ui.common.activity.MyActivity;
import com.zalnodex.witbox.ui.v2.fragment.WitboxMapFragment;

import library.network.model.HeaderReq;

public class MainMapActivity extends MainBaseActivity {
    private ImageView locationButton;
    private ImageView scanOpenButton;
    private ImageView myButton;
    private ImageView listModeButton;
    /**
     * True while the last permission request was skipped because the hire guide had not been
     * shown; onResume reads it to decide whether to call onPreBuild.
     */
    private boolean permissionsSkipped = false;
    private BackPressExitHelper backPressHandler;
    /**
     * True only from confirming the mini-view dialog until applyMiniView's request answers, and
     * while true isInlineLoading returns false.
     */
    private boolean miniViewActive = false;

    public boolean taskingOrderBannerClosed = false;

    /**
     * 应用初始化数据
     */
    private void applyInitData(InitMainResp data) {
        // Null data leaves the cache, the stored authentication flag and all views unchanged.
        if (null == data) {
            return;
        }

        // 缓存数据
        ObjectDiskCache.getInstance(getContext()).save(data, data.getClass());

        // 保存
        AppPrefs.setAuthenticated(getContext(), data.isAuthentication());

        // 消息
        setRightImageResource(data.hasNewMsg() ? R.drawable.selector_new_msg_btn : R.drawable.ic_common_top_title_right);

        // 订单
        WitboxMapFragment mapFragment = (WitboxMapFragment) getCurrentFragment();
        // The cast relies on every fragment being a WitboxMapFragment; getFragmentClasses lists
        // that class for both entries.
        mapFragment.showTaskingOrderBanner(data.hasTaskingOrder());

        // The wait-pay dialog takes precedence: when there are both wait-pay and delayed orders,
        // only the wait-pay dialog is shown.
        if (data.hasWaitpayOrder()) {
            ConfirmDialog.showWaitPayDialog(getContext(), data.getOrderWaitpayCount(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(WaitPayOrderListActivity.class);
                }
            });
        } else if (data.hasDelayOrder()) {
            ConfirmDialog.showDelayOrderDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.getInstance(getContext()).navigateTo(OrderListActivity.class,
                            "KEY_ORDER_STATUS", 2);
                }
            });
        }
    }

    /**
     * 申请迷你店视图
     *
     * @param id 迷你店id
     */
    private void applyMiniView(String id) {
        // Sends the mini-store id to the applyView endpoint of the ministore service, with the
        // saved token in the headers.
        HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "ministore")
                .applyView(id).enqueue(new ResponseCallback(getContext()) {
            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast(message);
                hideLoading();
                miniViewActive = false;
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                ConfirmDialog.showApplySuccessDialog(getContext());
                miniViewActive = false;
            }
        });
    }

    /**
     * 刷新首页
     */
    private void loadIndex() {
        // Requests the index data with the saved token; only a successful response reaches
        // applyInitData.
        final HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "index")
                .init().enqueue(new ResponseCallback<InitMainResp>(getContext()) {
            // Errors are ignored, so the banner, the message icon and the cache keep whatever the
            // last successful load set.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(InitMainResp data) {
                applyInitData(data);
            }
        });
    }

    @Override
    public String[] getRequiredPermissions() {
        // Until the hire guide has been shown, no permissions are requested. permissionsSkipped is
        // set so that onResume can try again later.
        if (!AppPrefs.isHireGuideShown(getContext())) {
            permissionsSkipped = true;
            return new String[]{};
        }

        permissionsSkipped = false;
        // Once the guide has been shown, the flag is cleared and camera, location and storage
        // permissions are requested.
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public String[] getReceiverActions() {
        // These strings must match the ones compared in onAction exactly, including the spelling
        // APP_HAS_NEW_VERISON.
        return new String[]{"APP_HAS_NEW_VERISON", "TAB_TYPE_CHANGED",
                "APPLY_MINI_VIEW", "REFRESH_INDEX_INIT"};
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        // Actions are compared with contentEquals, and an action not matched by any branch is
        // ignored.
        if (action.contentEquals("APP_HAS_NEW_VERISON")) {
            ConfirmDialog.showNewVersionDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the new-version dialog asks for the install-packages permission;
                    // onPermissionGranted then calls scheduleSync.
                    requestMissingPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES});
                }
            });
        } else if (action.contentEquals("TAB_TYPE_CHANGED")) {
            // A missing tab position defaults to 0.
            int pos = intent.getIntExtra("KEY_TAB_POSITION", 0);
            setRightImageVisibility(pos);
        } else if (action.contentEquals("APPLY_MINI_VIEW")) {
            ConfirmDialog.showApplyMiniViewDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before showLoading(null) is called, so isInlineLoading
                    // returns false from that point on.
                    miniViewActive = true;

                    showLoading(null);
                    ApiClient.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            // KEY_ID is read from the captured broadcast intent only when the
                            // posted task runs.
                            applyMiniView(intent.getStringExtra("KEY_ID"));
                        }
                    });
                }
            });
        } else if (action.contentEquals("REFRESH_INDEX_INIT")) {
            ApiClient.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    loadIndex();
                }
            });
        }
    }

    @Override
    public void onPermissionGranted(String permission) {
        // Permissions other than the three listed here need no follow-up.
        switch (permission) {
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                DeviceUtil.scheduleSync(getContext(), false);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                // A location grant sends the same NEED_TO_RE_LOCATION broadcast as the location
                // button in onOtherClick.
                LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("NEED_TO_RE_LOCATION");
                break;
        }
    }

    @Override
    public void onTabChanged(int position) {
        super.onTabChanged(position);

        // Reads the copy saved by applyInitData; before any successful load nothing is cached and
        // the new tab's banner is left as it is.
        InitMainResp data = ObjectDiskCache.getInstance(getContext()).load(InitMainResp.class);
        if (null != data) {
            WitboxMapFragment mapFragment = (WitboxMapFragment) getFragment(position);
            mapFragment.showTaskingOrderBanner(data.hasTaskingOrder());
        }
    }

    @Override
    public void onLoad() {
        backPressHandler = new BackPressExitHelper(this);

        // At most one storage toast appears: a missing SD card is reported instead of zero free
        // space, not in addition to it.
        if (!DeviceUtil.isExternalStorageMounted()) {
            ToastHelper.getInstance(getContext()).showToast("系统检测到你的手机没有挂载SD卡，某些功能可能无法使用...");
        } else if (FileUtils.getAvailableStorageBytes() == 0) {
            ToastHelper.getInstance(getContext()).showToast("系统检测到你的手机已无可用存储空间，某些功能可能无法使用...");
        }

        DeviceUtil.scheduleSync(getContext(), false);

        // Service
        Intent intent = new Intent(getContext(), TimerService.class);
        // TimerService is started on every onLoad call.
        startService(intent);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Relies on onContentViewCreated having already assigned the four button fields.
        locationButton.setOnClickListener(this);
        scanOpenButton.setOnClickListener(this);
        myButton.setOnClickListener(this);
        listModeButton.setOnClickListener(this);
    }

    @Override
    public Class<?>[] getFragmentClasses() {
        // Two tab positions, both backed by the same fragment class.
        return new Class[]{WitboxMapFragment.class, WitboxMapFragment.class};
    }

    @Override
    public void onRetry() {
        // Opening the hire guide does not stop the index load below; while the guide has not been
        // shown, both happen.
        if (!AppPrefs.isHireGuideShown(getContext())) {
            navigateTo(BoxHireGuideActivity.class);
        }

        ApiClient.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                loadIndex();
            }
        });
    }

    @Override
    public boolean isInlineLoading() {
        // Inline loading is turned off while a mini-view request is pending and otherwise follows
        // the superclass.
        return super.isInlineLoading() && !miniViewActive;
    }

    /**
     * Left controls are hidden in onContentViewCreated, so this handler has nothing to do.
     */
    @Override
    public void leftClick(View v) {

    }

    @Override
    public void onContentViewCreated(View layout) {
        super.onContentViewCreated(layout);
        hideLeftControls();

        View bottomView = findViewById(R.id.main_bottom_view);
        bottomView.setVisibility(View.VISIBLE);

        locationButton = (ImageView) findViewById(R.id.main_location_btn);
        scanOpenButton = (ImageView) findViewById(R.id.main_scan_open_btn);
        myButton = (ImageView) findViewById(R.id.main_my_btn);
        listModeButton = (ImageView) findViewById(R.id.main_listmode_btn);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to the helper created in onLoad, so onLoad must have run before
            // the first back press.
            return backPressHandler.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onOtherClick(View v) {
        int id = v.getId();
        // Buttons are matched by view id against the fields set in onContentViewCreated.
        if (id == locationButton.getId()) {
            LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("NEED_TO_RE_LOCATION");
        } else if (id == scanOpenButton.getId()) {
            navigateTo(QRCodeActivity.class);
        } else if (id == myButton.getId()) {
            navigateTo(MyActivity.class);
        } else if (id == listModeButton.getId()) {
            // The list screen receives the current tab type's value under KEY_TAB_TYPE.
            ActivityNavigator.getInstance(getContext()).navigateTo(MainListActivity.class,
                    "KEY_TAB_TYPE", getTabType().value());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds only when the guide has now been shown but the last permission request was
        // skipped.
        if (AppPrefs.isHireGuideShown(getContext()) && permissionsSkipped) {
            onPreBuild();
        }
    }

    @Override
    public void rightClick(View v) {
        // Opens the message center; whether the icon shows new messages is set by applyInitData.
        navigateTo(MsgCenterActivity.class);
    }
}
