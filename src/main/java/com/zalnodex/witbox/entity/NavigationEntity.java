/*
 * Serializable holder for a destination's latitude, longitude and address text, so it can be put
 * into Intent or Bundle extras.
 */
package com.zalnodex.witbox.entity;

import java.io.Serializable;

/**
 * 导航目的地
 */
public class NavigationEntity implements Serializable {

    /**
     * Both coordinates default to 0.0 and addr to null until they are set.
     */
    private double lat;
    private double lng;
    private String addr;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
