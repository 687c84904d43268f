package com.amap.api.services.route;

/** Stand-in for the route service's path (part of a route server, not rebuilt). */
public class RoutePath {

    private final float distance;
    private final long duration;

    RoutePath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }
}
