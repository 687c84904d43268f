/*
 * Holds the paths, start point and target point given at construction.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for the route service's answer (part of a route server, not rebuilt). */
public class RouteResult<P extends RoutePath> {

    private final List<P> paths;
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(List<P> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<P> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
