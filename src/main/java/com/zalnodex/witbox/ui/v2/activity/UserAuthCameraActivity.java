/*
 * Runs a full-screen camera screen that captures the ID photo for UserAuthActivity.
 * CameraSurfaceView does the preview, the flash and the capture. A successful shot is broadcast as
 * TAKE_CAMERA_FILE_PATH with the file's absolute path, which is the action and extra key that
 * UserAuthActivity listens for, and the screen then closes. Window flags are applied in onCreate
 * before the base class runs, the camera is released in onDestroy, and onRetry closes the screen
 * when no camera is found.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.ui.v2.widget.camera.CameraSurfaceView;
import com.zalnodex.witbox.ui.v2.widget.camera.CameraTopRectView;

public class UserAuthCameraActivity extends BaseTitleActivity {

    private CameraSurfaceView cameraSurface;
    private CameraTopRectView topRectView;
    /**
     * 闪光灯
     */
    private ImageView flashLightView;
    /**
     * 拍照
     */
    private ImageView takePictureButton;
    private ImageView closeButton;

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_auth_camera;
    }

    @Override
    public void onRefresh() {
        flashLightView.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        // A device with no usable camera gets a toast, and the screen closes at once.
        if (!isCameraUseable()) {
            ToastHelper.getInstance(getContext()).showToast("未检测到相机设备，该功能不能使用");
            finish();
        }
    }

    /**
     * 当前设备是否有可用的相机
     *
     * @return 是否有可用的相机
     */
    private boolean isCameraUseable() {
        boolean isCanUse = true;
        PackageManager packageManager = getPackageManager();
        // The camera counts as unusable only when all four conditions hold: no back-camera
        // feature, no front-camera feature, API level 9 or later, and a camera count of zero or
        // less. A device that lacks both feature flags but reports one camera is still treated as
        // usable.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Camera.getNumberOfCameras() <= 0) {
            isCanUse = false;
        }
        return isCanUse;
    }

    @Override
    public void leftClick(View leftView) {

    }

    @Override
    public void rightClick(View rightView) {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        // The camera view fills the screen with no title bar.
        setTitleBarVisible(false);

        cameraSurface = findViewById(R.id.cameraSurfaceView);
        topRectView = findViewById(R.id.rectOnCamera);
        flashLightView = findViewById(R.id.flashLight);
        takePictureButton = findViewById(R.id.takePic);
        closeButton = findViewById(R.id.close_camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏状态标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both window flags are set before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released after the base class's teardown.
        cameraSurface.releaseCamera();
    }

    @Override
    public void onOtherClick(View v) {
        int i = v.getId();
        if (i == flashLightView.getId()) {
            // toggleFlash returns the new flash state, and the icon is set to match it.
            boolean isFlashOn = cameraSurface.toggleFlash();
            flashLightView.setImageResource(isFlashOn ? R.drawable.icon_flashlight_on : R.drawable.icon_flashlight_off);
        } else if (i == takePictureButton.getId()) {
            // The callback receives the saved File, or null on failure; null shows a storage
            // toast. The screen finishes in both cases, so a failed shot means reopening the
            // camera.
            cameraSurface.takePhoto(null, file -> {
                if (null != file) {
                    Intent intent = new Intent("TAKE_CAMERA_FILE_PATH");
                    intent.putExtra("KEY_CAMERA_FILE_PATH", file.getAbsolutePath());
                    // UserAuthActivity receives this broadcast in onAction, reads the same extra
                    // key, then compresses and uploads the file.
                    LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(intent);
                } else {
                    ToastHelper.getInstance(getContext()).showToast("请确认已安装SD卡");
                }
                finish();
            });
        } else if (i == closeButton.getId()) {
            finish();
        }
    }
}
