/*
 * Holds one marker and only changes its visibility. pause and resume do nothing until setMarker is
 * called, and a later setMarker replaces the marker without touching the old one.
 */
package library.mapview.util;

import com.amap.api.maps2d.model.Marker;

/**
 * Keeps the location marker in step with the map's life: it is hidden while the map is paused
 * and shown again when it resumes.
 */
public final class LocationTracker {

    private Marker marker;

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void pause() {
        if (marker != null) {
            marker.setVisible(false);
        }
    }

    public void resume() {
        if (marker != null) {
            marker.setVisible(true);
        }
    }
}
