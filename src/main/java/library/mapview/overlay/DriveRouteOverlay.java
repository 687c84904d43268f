/*
 * Chooses the amap_car drawable as RouteOverlay's node icon; the constructor passes the map and
 * both ends to the parent, which adds, removes and zooms.
 */
package library.mapview.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

import library.mapview.AppResources;

/**
 * 驾车路线
 */
public class DriveRouteOverlay extends RouteOverlay {

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPoints) {
        super(aMap, start, end);
    }

    @Override
    protected int getNodeIcon() {
        return AppResources.Drawable.amap_car;
    }
}
