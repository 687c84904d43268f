package com.amap.api.services.route;

/** Stand-in for the route service's walk path (part of a route server, not rebuilt). */
public class WalkPath extends RoutePath {

    WalkPath(float distance, long duration) {
        super(distance, duration);
    }
}
