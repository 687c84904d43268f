package com.amap.api.maps2d.model;

/** Stand-in for the map SDK's icon (part of a map renderer, not rebuilt): a drawable resource. */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
