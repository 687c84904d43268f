/*
 * Copies latitude and longitude into a new object in either direction; RouteOverlay uses toLatLng
 * to turn search points into map points.
 */
package library.mapview.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标与搜索坐标的转换
 */
public final class LatLngConverter {

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
