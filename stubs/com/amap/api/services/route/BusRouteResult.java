package com.amap.api.services.route;

/** Stand-in for the route service's bus answer (part of a route server, not rebuilt); never given. */
public class BusRouteResult {
}
