package com.amap.api.maps2d;

/** Stand-in for the map SDK's controls (part of a map renderer, not rebuilt): the map shows none. */
public final class UiSettings {

    /**
     * Every setter here is ignored, unlike the SDK.
     */
    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
