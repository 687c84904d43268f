/*
 * Converts both ends to map coordinates once and keeps every marker it adds in one list, so
 * removeFromMap takes off exactly what addToMap put on. Subclasses only pick the node icon.
 * setNodeIconVisibility takes effect only if it is called before addToMap.
 */
package library.mapview.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import library.mapview.AppResources;
import library.mapview.util.LatLngConverter;

/**
 * 路线覆盖物: start and end markers and, halfway, a node marker of the way of travel.
 */
public abstract class RouteOverlay {

    protected final AMap aMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    /**
     * Owned by this overlay; calling addToMap twice without removing stacks a second set of
     * markers, which one removeFromMap still clears.
     */
    private final List<Marker> markers = new ArrayList<>();
    private boolean nodeIconVisible = true;

    RouteOverlay(AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        this.startPoint = LatLngConverter.toLatLng(start);
        this.endPoint = LatLngConverter.toLatLng(end);
    }

    /**
     * 途经点图标
     */
    protected abstract int getNodeIcon();

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /**
     * Adds the markers; the node marker's title is the route's distance.
     */
    public void addToMap(float distance) {
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(AppResources.Drawable.amap_start))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(AppResources.Drawable.amap_end))));
        if (nodeIconVisible) {
            // The node sits at the plain average of the two ends, not on the route: ends at
            // latitude 30.0 and 30.2 put it at 30.1.
            LatLng middle = new LatLng((startPoint.latitude + endPoint.latitude) / 2,
                    (startPoint.longitude + endPoint.longitude) / 2);
            // Example: a distance of 1234.6 gives the title 1235m.
            markers.add(aMap.addMarker(new MarkerOptions().position(middle).title(Math.round(distance) + "m")
                    .icon(BitmapDescriptorFactory.fromResource(getNodeIcon()))));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Centres the camera between start and end, zoomed so that the straight span fits about 400
     * pixels at the equator's scale.
     */
    public void zoomToSpan() {
        LatLng center = new LatLng((startPoint.latitude + endPoint.latitude) / 2,
                (startPoint.longitude + endPoint.longitude) / 2);
        // At least 1, so coinciding ends never divide by zero below.
        float span = Math.max(1f, AMapUtils.calculateLineDistance(startPoint, endPoint));
        // Example: a 1000 m span gives log2(156543.03392 * 400 / 1000) ≈ log2(62617) ≈ 15.93; a 1
        // m span would give about 25.9 and is clamped to 19.
        float zoom = (float) Math.max(3, Math.min(19, Math.log(156543.03392 * 400 / span) / Math.log(2)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
    }
}
