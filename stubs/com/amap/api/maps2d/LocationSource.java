package com.amap.api.maps2d;

import android.location.Location;

/** Stand-in for the map SDK's location source (part of a map renderer, not rebuilt). */
public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
