/*
 * Every camera use goes through openCamera, which opens the camera and starts its preview only
 * while the field is null, so at most one camera is held at a time. The view registers itself as
 * its own holder's callback, so surface creation and destruction drive opening and release.
 * toggleFlash and takePhoto reopen a released camera on their own. A photo is saved inside the
 * camera's JPEG callback, and its outcome reaches the listener from there.
 */
package com.zalnodex.witbox.ui.v2.widget.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnodex.witbox.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview for the ID photo. The camera opens with the surface, or at the first use, and is
 * released with the surface or by releaseCamera().
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPhotoTakenListener {
        /**
         * The saved photo, or null when it could not be saved.
         */
        void onPhotoTaken(File file);
    }

    private Camera camera;
    /**
     * The torch state this view last set; releaseCamera leaves it as it is, so after a reopen the
     * next toggle flips the remembered value.
     */
    private boolean flashOn;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    private Camera openCamera() {
        if (camera == null) {
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(getHolder());
            } catch (IOException e) {
                // no preview on screen; pictures can still be taken
            }
            camera.startPreview();
        }
        return camera;
    }

    /**
     * Switches the torch and returns whether it is on now.
     */
    public boolean toggleFlash() {
        Camera.Parameters parameters = openCamera().getParameters();
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return flashOn;
    }

    /**
     * Takes a JPEG and saves it to path, or to Pictures/auth_idcard.jpg when path is null.
     */
    public void takePhoto(String path, OnPhotoTakenListener listener) {
        File file = path != null ? new File(path) : new File(FileUtils.getPicturesDir(getContext()), "auth_idcard.jpg");
        // Shutter and raw callbacks are null and only the JPEG callback does work, so the listener
        // is called later, after takePhoto has returned.
        openCamera().takePicture(null, null, (data, cam) -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                // Reported only after the bytes are written; a failing open, write or close lands
                // in the catch and reports null.
                listener.onPhotoTaken(file);
            } catch (IOException e) {
                listener.onPhotoTaken(null);
            }
        });
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
