package com.amap.api.maps2d.model;

/** Stand-in for the map SDK's circle (part of a map renderer, not rebuilt); nothing adds one. */
public final class Circle {

    /**
     * Does nothing here.
     */
    public void remove() {
    }
}
