package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the route service (a route server, not rebuilt): every route is the straight line
 * between the two points, walked at 1.2 m/s or driven at 12 m/s, answered on the main thread with
 * code 1000.
 */
public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        float distance() {
            return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                    new LatLng(to.getLatitude(), to.getLongitude()));
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Mode, passed-by points, avoided areas and avoided road are ignored here, unlike the SDK.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is unused; no route server is contacted.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers a straight line at 12 m/s without asking any server; for example, 6000 m gives 500
     * s.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo route = query.fromAndTo;
        float distance = route.distance();
        DriveRouteResult result = new DriveRouteResult(
                Collections.singletonList(new DrivePath(distance, Math.round(distance / 12.0))), route.from, route.to);
        handler.post(() -> listener.onDriveRouteSearched(result, 1000));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        FromAndTo route = query.fromAndTo;
        float distance = route.distance();
        WalkRouteResult result = new WalkRouteResult(
                Collections.singletonList(new WalkPath(distance, Math.round(distance / 1.2))), route.from, route.to);
        handler.post(() -> listener.onWalkRouteSearched(result, 1000));
    }
}
