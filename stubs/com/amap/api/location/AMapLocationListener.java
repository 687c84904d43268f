package com.amap.api.location;

/** Stand-in for the location SDK's listener (a device, not rebuilt). */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
