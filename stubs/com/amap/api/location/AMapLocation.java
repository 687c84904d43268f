/*
 * The fix holds only a position, an error code and a detail text; the SDK's also has address
 * fields.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's fix (a device, not rebuilt): a Location with an error code and
 * a detail text, 0 meaning success.
 */
public class AMapLocation extends Location {

    private final int errorCode;
    private final String locationDetail;

    public AMapLocation(int errorCode, String locationDetail) {
        super("stand-in");
        this.errorCode = errorCode;
        this.locationDetail = locationDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocationDetail() {
        return locationDetail;
    }
}
