/*
 * Chooses the amap_man drawable as RouteOverlay's node icon and passes the map and both ends to
 * the parent, which adds, removes and zooms.
 */
package library.mapview.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import library.mapview.AppResources;

/**
 * 步行路线
 */
public class WalkRouteOverlay extends RouteOverlay {

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(aMap, start, end);
    }

    @Override
    protected int getNodeIcon() {
        return AppResources.Drawable.amap_man;
    }
}
