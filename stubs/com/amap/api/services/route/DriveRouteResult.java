package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for the route service's drive answer (part of a route server, not rebuilt). */
public class DriveRouteResult extends RouteResult<DrivePath> {

    DriveRouteResult(List<DrivePath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        super(paths, startPos, targetPos);
    }
}
