package com.amap.api.maps2d.model;

/** Stand-in for the map SDK's icon factory (part of a map renderer, not rebuilt). */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
