package com.amap.api.maps2d.model;

import android.view.View;

/**
 * Stand-in for the map SDK's marker (part of a map renderer, not rebuilt). The map that made it
 * draws it as a view and shows its info window.
 */
public final class Marker {

    /** What the map does for its markers. */
    public interface Host {
        void update(Marker marker);

        void remove(Marker marker);

        void showInfoWindow(Marker marker, boolean show);
    }

    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Object object;
    private boolean visible = true;
    public View view;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.update(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.update(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this, true);
    }

    public void hideInfoWindow() {
        host.showInfoWindow(this, false);
    }

    public void remove() {
        host.remove(this);
    }

    public void destroy() {
        remove();
    }
}
