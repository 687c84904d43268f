package com.amap.api.services.route;

/** Stand-in for the route service's drive path (part of a route server, not rebuilt). */
public class DrivePath extends RoutePath {

    DrivePath(float distance, long duration) {
        super(distance, duration);
    }
}
