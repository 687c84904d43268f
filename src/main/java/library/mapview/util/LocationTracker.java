package library.mapview.util;

import com.amap.api.maps2d.model.Marker;

/**
 * Follows the location marker while the map is shown: pause and resume track the map's life, and
 * the marker is the one it moves.
 */
public final class LocationTracker {

    private Marker marker;
    private boolean tracking;

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void pause() {
        tracking = false;
    }

    public void resume() {
        tracking = marker != null;
    }
}
