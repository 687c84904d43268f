/*
 * Base map fragment that plans a route from a subclass-supplied start point to a target, draws the
 * first path returned and reports its duration and distance. searchRoute picks drive or walk mode
 * from the straight-line distance, clears the previous overlays and starts an asynchronous query
 * on the RouteSearch created in onViewCreated. The search service later calls the matching route
 * callback, which draws an overlay, records it in the overlays list and passes formatted strings
 * to showRouteSummary. Subclasses supply the map, the start point, the activity check and the
 * summary display. searchRoute must not run before onViewCreated, because routeSearch is null
 * until then.
 */
package library.mapview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

import library.mapview.util.LatLngConverter;
import library.mapview.overlay.DriveRouteOverlay;
import library.mapview.overlay.RouteOverlay;
import library.mapview.overlay.WalkRouteOverlay;

/**
 * 地图显示类fragment的父类，负责路线规划及路线覆盖物的管理
 */

public abstract class IFragment extends Fragment implements
		RouteSearch.OnRouteSearchListener {
	
	/**
	 * Metres below 1000 are rounded to a whole number, e.g. 999.4 gives "999m"; from 1000 up the
	 * value is shown in km with one decimal, e.g. 1534 gives "1.5km". Because the branch is chosen
	 * before rounding, 999.6 gives "1000m".
	 */
	private String formatDistance(float distance) {
		if (distance < 1000) {
			return String.format("%dm", Math.round(distance));
		} else {
			return String.format("%1$.1fkm", distance / 1000);
		}
	}

	/**
	 * Turns seconds into text. Above 3600 it shows hours plus the remaining whole minutes,
	 * dropping leftover seconds (7385 gives 2小时3分钟). Under 60 it shows seconds (45 gives 45秒).
	 * Anything else is whole minutes, so exactly 3600 gives 60分钟 and 119 gives 1分钟.
	 */
	private String formatDuration(long duration) {
		if (duration > 3600) {
			return duration / 3600 + "小时" + duration % 3600 / 60 + "分钟";
		} else if (duration < 60) {
			return duration + "秒";
		} else {
			return duration / 60 + "分钟";
		}
	}
	
	protected void showRouteError() {
		ToastHelper.getInstance(getContext()).showToast("路线规划失败");
	}
	
	private void showDurationAndDistance(long duration, float distance,
			boolean isError) {
		String durationStr = formatDuration(duration);
		String distanceStr = formatDistance(distance);
		showRouteSummary(durationStr, distanceStr, isError);
	}

	/**
	 * Removes every drawn route from the map and empties the list, so a new search or a view
	 * teardown leaves no earlier route behind.
	 */
	protected void clearOverlays() {
		for (RouteOverlay overlay : overlays) {
			overlay.removeFromMap();
		}
		overlays.clear();
	}

	protected abstract boolean isActive();
	
	protected abstract AMap getAMap();

	/**
	 * Distances are straight-line metres between getFromLatLng() and the target. Above 1,000,000
	 * (1000 km) a drive route is requested. Below 100, zero values are reported with the error
	 * flag and no query is sent. Anything between, e.g. 5,000, requests a walk route.
	 */
	protected void searchRoute(LatLng target) {
		targetPoint = target;
		float disance = AMapUtils.calculateLineDistance(getFromLatLng(), target);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				LatLngConverter.toLatLonPoint(getFromLatLng()), LatLngConverter.toLatLonPoint(target));
		// Runs before the branch, so the old route disappears even when the target is too close
		// and no query is sent.
		clearOverlays();
		if (disance > 1000000) {
			routeMode = RouteMode.ROUTE_BY_DRIVE;
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, 0, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);
		} else if (disance < 100) {
			showDurationAndDistance(0, 0, true);
		} else {
			routeMode = RouteMode.ROUTE_BY_WALK;
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(query);
		}
	}

	protected abstract void showRouteSummary(String durationStr,
			String distanceStr, boolean isError);

	protected abstract LatLng getFromLatLng();

	/**
	 * Records which kind of query searchRoute last started; it starts as drive.
	 */
	private RouteMode routeMode = RouteMode.ROUTE_BY_DRIVE;
	/**
	 * Overlays added by the search callbacks; clearOverlays removes them from the map and empties
	 * this list.
	 */
	private List<RouteOverlay> overlays = new ArrayList<RouteOverlay>();
	private RouteSearch routeSearch;
	private LatLng targetPoint;

	@Override
	public void onBusRouteSearched(BusRouteResult result, int error) {
	}

	/**
	 * Removes drawn routes once the view is torn down; IMapViewFragment calls this through super
	 * before it clears the map itself.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearOverlays();
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int error) {
		// Results arrive asynchronously, so nothing is drawn or toasted once the subclass reports
		// itself inactive.
		if (!isActive()) {
			return;
		}
		// 1000 为搜索成功的返回码
		if (1000 == error && result != null
				&& result.getPaths() != null && result.getPaths().size() > 0) {
			// Only the first path is drawn, even when the service returns several.
			DrivePath drivePath = result.getPaths().get(0);
			DriveRouteOverlay routeOverlay = new DriveRouteOverlay(getContext(),
					getAMap(), drivePath, result.getStartPos(),
					result.getTargetPos(), null);
			routeOverlay.setNodeIconVisibility(false);
			routeOverlay.zoomToSpan();
			float distance = drivePath.getDistance();

			routeOverlay.addToMap(distance);
			// Tracking the overlay here lets the next searchRoute or onDestroyView remove it.
			overlays.add(routeOverlay);
			showDurationAndDistance(drivePath.getDuration(), distance, false);

		} else {
			showRouteError();
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int error) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created on each view creation, with this fragment registered as listener for all route
		// result types; searchRoute depends on it being non-null.
		routeSearch = new RouteSearch(getContext().getApplicationContext());
		routeSearch.setRouteSearchListener(this);
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int error) {
		if (!isActive()) {
			return;
		}
		if (1000 == error && result != null
				&& result.getPaths() != null && result.getPaths().size() > 0) {
			WalkPath walkPath = result.getPaths().get(0);
			WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
					getContext(), getAMap(), walkPath, result.getStartPos(),
					result.getTargetPos());
			// Calls removeFromMap on the newly built overlay before zooming and adding it; the
			// earlier walk route was already removed by clearOverlays in searchRoute.
			walkRouteOverlay.removeFromMap();
			walkRouteOverlay.zoomToSpan();
			float distance = walkPath.getDistance();
			walkRouteOverlay.addToMap(distance);
			overlays.add(walkRouteOverlay);
			showDurationAndDistance(walkPath.getDuration(), distance, false);
		} else {
			showRouteError();
		}
	}
}
