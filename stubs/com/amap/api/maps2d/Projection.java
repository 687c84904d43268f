package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

/**
 * Stand-in for the map SDK's projection (part of a map renderer, not rebuilt): Web Mercator
 * scale around the camera target, the target at the view's centre.
 */
public final class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Uses one scale, taken at the target's latitude, and linear degrees, so unlike the SDK's
     * projection it drifts far from the target.
     */
    private double metresPerPixel() {
        LatLng target = map.getCameraPosition().target;
        return 156543.03392 * Math.cos(Math.toRadians(target.latitude)) / Math.pow(2, map.getCameraPosition().zoom);
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng target = map.getCameraPosition().target;
        double mpp = metresPerPixel();
        double dy = (point.y - map.view.getHeight() / 2.0) * mpp;
        double dx = (point.x - map.view.getWidth() / 2.0) * mpp;
        return new LatLng(target.latitude - dy / 111320.0,
                target.longitude + dx / (111320.0 * Math.cos(Math.toRadians(target.latitude))));
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng target = map.getCameraPosition().target;
        double mpp = metresPerPixel();
        double dy = (target.latitude - latLng.latitude) * 111320.0 / mpp;
        double dx = (latLng.longitude - target.longitude) * 111320.0 * Math.cos(Math.toRadians(target.latitude)) / mpp;
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + dx), (int) Math.round(map.view.getHeight() / 2.0 + dy));
    }
}
