/*
 * Lays a full-size SurfaceView for the preview under a centred square scanBox that stays hidden
 * until showScanRect. startCamera opens the camera and stopCamera releases it. startSpot arms a
 * one-shot preview callback, so each frame is asked for explicitly and a failed decode asks for
 * the next one. When a result comes back, the spotting flag and the identity of the camera field
 * are checked again, so results from a stopped or replaced camera are dropped.
 */
package library.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR code scanner: the camera preview with a scan frame over it. While spotting, each preview
 * frame is decoded off the main thread; the first code found stops spotting and goes to the
 * delegate, so startSpot() must be called again to scan again.
 */
public class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        /**
         * 扫描成功
         */
        void onScanQRCodeSuccess(String result);

        /**
         * 打开相机出错
         */
        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView preview;
    private final View scanBox;
    private Camera camera;
    private Delegate delegate;
    /**
     * Written by startSpot, stopCamera and a successful result, and read on the decode's way back;
     * volatile so each thread sees the latest value.
     */
    private volatile boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Two thirds of the display's width, not this view's: a 1080-pixel-wide screen gives a 720
        // by 720 box.
        int side = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        scanBox = new View(context);
        scanBox.setBackgroundColor(Color.argb(0x40, 0x4C, 0xAF, 0x50));
        scanBox.setVisibility(GONE);
        addView(scanBox, new LayoutParams(side, side, Gravity.CENTER));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 打开相机
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    /**
     * 显示扫描框
     */
    public void showScanRect() {
        scanBox.setVisibility(VISIBLE);
    }

    /**
     * 关闭相机
     */
    public void stopCamera() {
        spotting = false;
        scanBox.setVisibility(GONE);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 开始识别
     */
    public void startSpot() {
        // The flag is set even without a camera, but then no frame is requested, and startCamera
        // never arms the callback, so startSpot must follow startCamera.
        spotting = true;
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * 打开闪光灯
     */
    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * 关闭闪光灯
     */
    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!spotting) {
            return;
        }
        // Read here, before the decode thread starts, since the camera may be released by the time
        // that thread runs.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One thread per frame, yet at most one decodes at a time, because the next frame is
        // requested only after this result is back on the main thread.
        new Thread(() -> {
            String text = decode(data, size.width, size.height);
            mainHandler.post(() -> {
                // The parameter camera shadows the field, hence this.camera: a result is dropped
                // if spotting stopped or if the field now holds another camera or null.
                if (!spotting || this.camera != camera) {
                    return;
                }
                if (text == null) {
                    camera.setOneShotPreviewCallback(this);
                } else {
                    spotting = false;
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(text);
                    }
                }
            });
        }).start();
    }

    private static String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is the luminance source, with no crop to the scan box; only the Y
            // plane at the start of the preview data is read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                // the preview stays blank, frames still arrive
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
