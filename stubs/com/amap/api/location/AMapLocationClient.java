/*
 * Fixes come only from a system property and options are ignored, unlike the SDK.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the location SDK's client (a location device, not rebuilt). The device's position
 * is the setting "amap.location", "latitude,longitude[,accuracy]" (a system property); without it
 * every fix fails with error code 12.
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** One fix is reported on the main thread, unless stopLocation comes first. */
    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (started && listener != null) {
                // One start gives one fix even without onceLocation, where the SDK keeps
                // reporting.
                started = false;
                listener.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        String setting = System.getProperty("amap.location");
        if (TextUtils.isEmpty(setting)) {
            return new AMapLocation(12, "定位失败，没有可用的位置#amap.location is not set");
        }
        String[] parts = setting.split(",");
        AMapLocation location = new AMapLocation(0, "");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAccuracy(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 30f);
        return location;
    }
}
