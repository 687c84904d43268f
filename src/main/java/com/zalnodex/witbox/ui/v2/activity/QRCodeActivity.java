/*
 * Runs a QR scanner screen whose QRCodeView camera is started and stopped with the activity
 * lifecycle. A decoded string triggers a vibration, a loading indicator and a parseQrCode request
 * on the "index" service, and the type field of the QRDataResp picks the next step. Type 0 can
 * open QRCodeResultActivity or UserHireLockActivity, type 1 a local APPLY_MINI_VIEW broadcast or
 * UserAuthActivity, and type 2 UserHireDepotLockActivity, UserAuthActivity or a REFRESH_INDEX_INIT
 * broadcast. The lifecycle and click methods rely on the view fields that onContentViewCreated
 * sets.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.index.InitMainResp;
import com.zalnodex.witbox.common.network.v2.index.QRDataResp;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;

import library.network.model.HeaderReq;
import library.qrcode.core.QRCodeView;

/**
 * Scanner screen. A decoded code is sent to the server, and the response decides which screen
 * opens next. As QRCodeView.Delegate it gets results through onScanQRCodeSuccess and camera errors
 * through onScanQRCodeOpenCameraError.
 */
public class QRCodeActivity extends BaseTitleActivity implements QRCodeView.Delegate {

    /**
     * Looked up in onContentViewCreated and given this activity as its delegate, so scan results
     * and camera errors come back through the two Delegate methods.
     */
    private QRCodeView qrCodeView;
    private ImageView flashlightView;
    /**
     * Starts off and is flipped on each flashlight tap, then applied to both the camera and the
     * icon by setFlashlight.
     */
    private boolean flashlightOn = false;

    @Override
    public void onLoad() {
    }

    @Override
    public int getContentLayoutId() {
        // The layout must contain R.id.qrcode_zxing and R.id.qrcode_flashlight, because
        // onContentViewCreated casts both lookups without a check.
        return R.layout.activity_qrcode;
    }

    @Override
    public void onRefresh() {
        // This activity is the listener, and onOtherClick matches the flashlight view by id.
        flashlightView.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    public void rightClick(View v) {
    }

    @Override
    public void onContentViewCreated(View v) {
        setTitleBarVisible(false);
        qrCodeView = (QRCodeView) findViewById(R.id.qrcode_zxing);
        // Without this delegate, decoded results and camera errors would not reach this activity.
        qrCodeView.setDelegate(this);
        flashlightView = (ImageView) findViewById(R.id.qrcode_flashlight);
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy, while the view is still attached.
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The startCamera and showScanRect calls here pair with stopCamera in onStop, so every
        // start/stop cycle runs both sides.
        qrCodeView.startCamera();
        qrCodeView.showScanRect();

    }

    @Override
    protected void onStop() {
        // The camera is released before super.onStop runs.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onOtherClick(View v) {
        // Only the flashlight view is handled here, so any other click is ignored.
        if (v.getId() == flashlightView.getId()) {
            // Flip first, then apply: a tap while off sets true, so openFlashlight runs and the
            // open icon is shown.
            flashlightOn = !flashlightOn;
            setFlashlight(flashlightOn);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // startSpot is also called after a failed lookup in onError, so a failed request leaves the
        // scanner as a resume does.
        qrCodeView.startSpot();

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 200 ms buzz confirms the decode.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure only shows a toast, and the screen stays open.
        ToastHelper.getInstance(getContext()).showToast("打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(final String data) {
        // Vibrate, then show loading, then post the request; requestQrData hides the loading in
        // both of its callbacks.
        vibrate();
        showLoading(null);
        // The decoded text goes unchanged into parseQrCode.
        ApiClient.getInstance().postTask(() -> requestQrData(data));
    }

    private void setFlashlight(boolean flashlightOn) {
        if (flashlightOn) {
            qrCodeView.openFlashlight();
        } else {
            qrCodeView.closeFlashlight();
        }
        // The icon follows the requested state and does not check whether the flashlight actually
        // changed.
        flashlightView.setImageResource(flashlightOn ? R.drawable.ic_flashlight_open : R.drawable.ic_flashlight_close);
    }

    /**
     * On error this screen stays open and startSpot is called again. On success the result is
     * routed and this screen always finishes, even when handleQrData opened nothing.
     */
    private void requestQrData(final String data) {
        HeaderReq headers = new HeaderReq();
        // The stored user token goes into the request headers.
        headers.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headers.getHeaders(), "index")
                .parseQrCode(data).enqueue(new ResponseCallback<QRDataResp>(getContext()) {

            @Override
            public void onError(int code, String msg) {
                ToastHelper.getInstance(getContext()).showToast(msg);
                qrCodeView.startSpot();
                hideLoading();
            }

            @Override
            public void onSuccess(QRDataResp result) {
                hideLoading();
                // handleQrData runs before finish, so any screen it opens is started while this
                // activity still exists.
                handleQrData(result);
                finish();
            }

        });
    }

    private void handleQrData(QRDataResp data) {
        Bundle b = new Bundle();
        // The cabin id is put under KEY_ID for every type. QRCodeResultActivity reads it back as
        // its cabinId.
        b.putString("KEY_ID", data.getCabinId());

        // A type other than 0, 1 or 2 matches no case, so nothing opens, and requestQrData still
        // finishes the screen.
        switch (data.getType()) {
            case 0:
                b.putInt("KEY_TAB_TYPE", TabType.BOX.value());
                if (data.isTaskingOrder()) {
                    // QRCodeResultActivity reads this flag later, defaulting to true if it is
                    // missing.
                    b.putBoolean("KEY_USABLE_STATE", data.isUsable());
                    ActivityNavigator.getInstance(getContext()).navigateTo(QRCodeResultActivity.class, b);
                } else {
                    // With no ongoing order, a usable cabin opens UserHireLockActivity with
                    // CREATE_OPEN; otherwise a toast is shown.
                    if (data.isUsable()) {
                        b.putInt("KEY_ORDER_ACTION", OrderAction.CREATE_OPEN.value());
                        ActivityNavigator.getInstance(getContext()).navigateTo(UserHireLockActivity.class, b);
                    } else {
                        ToastHelper.getInstance(getContext()).showToast("该柜子暂时无法使用");
                    }
                }
                break;
            case 1:// 小程序租
                // An unauthenticated user is sent to UserAuthActivity with KEY_IS_QR_ACTION set,
                // for both type 1 and type 2.
                if (AppPrefs.isAuthenticated(getContext())) {
                    if (data.isTaskingOrder()) {
                        // With an ongoing order, only a toast is shown and no request is made.
                        ToastHelper.getInstance(getActivity()).showToast("正在开门...");
                    } else {
                        Intent intent = new Intent("APPLY_MINI_VIEW");
                        // Receivers of APPLY_MINI_VIEW get the cabin id under KEY_ID.
                        intent.putExtra("KEY_ID", data.getCabinId());
                        LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(intent);
                    }
                } else {
                    b.putBoolean("KEY_IS_QR_ACTION", true);
                    ActivityNavigator.getInstance(getContext()).navigateTo(UserAuthActivity.class, b);
                }
                break;
            case 2:// 仓库租
                if (AppPrefs.isAuthenticated(getContext())) {
                    InitMainResp loaded = ObjectDiskCache.getInstance(getContext()).load(InitMainResp.class);
                    // A missing cache (null) falls through to the usable check. A cached delay
                    // order instead triggers a refresh broadcast and skips navigation.
                    if (loaded != null && loaded.hasDelayOrder()) {
                        LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("REFRESH_INDEX_INIT");
                        finish();
                        return;
                    }
                    // When the cabin is not usable, no screen opens and no message is shown.
                    if (data.isUsable()) {
                        b.putInt("KEY_TAB_TYPE", TabType.MINI.value());
                        // The lattice id, lattice number and spec id are added so the depot screen
                        // knows which compartment was scanned.
                        b.putString("KEY_SUB_ID", data.getLatticeId());
                        b.putString("KEY_SUB_ID_VIEW", data.getLatticeNum());
                        b.putString("KEY_STYLE_ID", data.getSpecId());
                        ActivityNavigator.getInstance(getContext()).navigateTo(UserHireDepotLockActivity.class, b);
                    }
                } else {
                    b.putBoolean("KEY_IS_QR_ACTION", true);
                    ActivityNavigator.getInstance(getContext()).navigateTo(UserAuthActivity.class, b);
                }
                break;
        }
    }
}
