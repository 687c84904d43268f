/*
 * Base map fragment that hosts a 2D MapView, wires the map listeners, shows the device location
 * and forwards lifecycle calls to the view. onCreateView inflates the map layout. onViewCreated
 * lets IFragment create its route search, then initMapView runs MapView.onCreate, and initMap
 * registers listeners, the info-window adapter and the subclass hook onInitMap before enabling the
 * my-location layer. With this class set as LocationSource, the layer activates it, starting a
 * one-shot AMapLocationClient; each fix reaches onLocationChanged, which updates the location dot,
 * recentres the camera and calls onLocationUpdated. onResume, onPause, onSaveInstanceState and
 * onDestroyView all use mapView, so they assume the view was created.
 */
package library.mapview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import library.mapview.util.LocationTracker;

public abstract class IMapViewFragment extends IFragment implements LocationSource,
		AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {

	/**
	 * Fetches the map from the MapView lazily and caches it; returns null only while no MapView
	 * has been found. After onDestroyView sets aMap to null, the next call fetches it from mapView
	 * again.
	 */
	@Override
	protected AMap getAMap() {
		if(aMap == null && mapView != null) {
			aMap = mapView.getMap();
		}
		return aMap;
	}

	private MapView mapView;
	private AMap aMap;

	private LocationSource.OnLocationChangedListener locationListener;
	private AMapLocationClient locationClient;

	/**
	 * Builds a non-draggable marker whose icon's bottom-centre (anchor 0.5, 1) sits on the given
	 * position.
	 */
	protected MarkerOptions createMarkerOptions(LatLng position, int icon) {
		return new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(icon)).position(position).anchor(0.5f, 1)
				.draggable(false);
	}

	protected abstract void onInitMap();
	
	private MarkerInfoWindowAdapter infoWindowAdapter;

	/**
	 * This fragment is set as location source before the layer is enabled, so the layer's location
	 * requests go through activate and deactivate.
	 */
	private void initLocationStyle() {
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		MyLocationStyle style = new MyLocationStyle();
		style.myLocationIcon(BitmapDescriptorFactory
				.fromResource(AppResources.Drawable.ic_curr_location_point));
		style.strokeColor(Color.argb(180, 3, 145, 255));// 设置圆形的边框颜色
		style.radiusFillColor(Color.argb(20, 0, 0, 180));// 设置圆形的填充颜色
		style.strokeWidth(1);
		style.myLocationType(1);
		style.showMyLocation(true);
		aMap.setMyLocationStyle(style);
	}

	/**
	 * onDestroyView releases each of these objects and sets it to null; onPause and onResume pause
	 * and resume the tracker when one is set.
	 */
	private LocationTracker locationTracker;
	private Circle accuracyCircle;
	private Marker locationMarker;
	private Marker infoMarker;
	protected abstract void onLocationUpdated(LatLng curr, double accuracy);

	/**
	 * Returns true for a null marker or for either of this class's own markers, and false for any
	 * other marker.
	 */
	protected boolean isOwnMarker(Marker marker) {
		if(marker == null) {
			return true;
		}
		if(infoMarker != null && infoMarker.equals(marker)) {
			return true;
		}
		if(locationMarker != null && locationMarker.equals(marker)) {
			return true;
		}
		return false;
	}
	
	/**
	 * aMap may already be set by an earlier getAMap call. onInitMap runs after the listeners and
	 * adapter are registered but before the UI settings and location style are applied, so any
	 * change it makes to those settings is overwritten.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);

		infoWindowAdapter = new MarkerInfoWindowAdapter(getContext());
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnInfoWindowClickListener(this);
		onInitMap();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setScaleControlsEnabled(false);
		uiSettings.setZoomControlsEnabled(false); // 放大缩小按钮
		uiSettings.setCompassEnabled(false); // 指南针

		uiSettings.setScrollGesturesEnabled(true); // 手势平移
		uiSettings.setZoomGesturesEnabled(true); // 手势缩放
		uiSettings.setMyLocationButtonEnabled(false); // 定位按钮
		initLocationStyle();
	}

	private void initMapView(View view, Bundle savedInstanceState) {
		mapView = (MapView) view.findViewById(AppResources.Id.mapview);
		// 布局完成后隐藏地图控件内部的第三个子视图
		mapView.onCreate(savedInstanceState);
		// The layout listener is never removed, so it runs after every layout pass; it assumes the
		// MapView's first child is a ViewGroup with at least three children and throws otherwise.
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						((ViewGroup) mapView.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
					}
				});
	}

	/**
	 * The client and its options are built once and reused. With setOnceLocation(true), each
	 * startLocation yields a single fix, so a fresh position needs another call. After deactivate
	 * or onDestroyView discards the client, the next call builds a new one.
	 */
	public void startLocation() {

		if (locationClient == null) {
			locationClient = new AMapLocationClient(getContext());
			locationClient.setLocationListener(this);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setOnceLocation(true);
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(option);
		}
		locationClient.startLocation();
	}
	
	/**
	 * Centres on the fix at zoom level 16 in a single jump without animation, whatever the
	 * accuracy.
	 */
	protected void moveCameraTo(LatLng curr, double accuracy){
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curr, 16));
	}
	
	/**
	 * Does nothing if no info marker exists. When showing, setLeftIcon(0) clears any left drawable
	 * on the adapter's most recently inflated text view; that call throws if the adapter has not
	 * yet inflated a window.
	 */
	public void toggleInfoWindow(boolean flag){
		if(this.infoMarker != null) {
			if(flag && infoWindowAdapter != null) {
				infoMarker.showInfoWindow();
				infoWindowAdapter.setLeftIcon(0);
			} else {
				infoMarker.hideInfoWindow();
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map's listener is kept so onLocationChanged can forward each successful fix to the
		// my-location layer.
		locationListener = listener;
		startLocation();
	}

	@Override
	public void deactivate() {
		// The listener is cleared first so a late fix no longer updates the layer; the client is
		// destroyed as well as stopped, and then dropped.
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.Layout.fragment_mapview, null);
	}

	@Override
	public void onDestroyView() {
		// Super runs first, so route overlays are removed while aMap is still set. Then the
		// MapView is destroyed and each location object and marker is released before the map is
		// cleared and dropped.
		super.onDestroyView();
		mapView.onDestroy();
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
		if (locationTracker != null) {
			locationTracker.setMarker(null);
			locationTracker = null;
		}
		if (accuracyCircle != null) {
			accuracyCircle.remove();
			accuracyCircle = null;
		}
		if (locationMarker != null) {
			locationMarker.destroy();
			locationMarker = null;
		}
		if (infoMarker != null) {
			infoMarker.destroy();
			infoMarker = null;
		}
		if (aMap != null) {
			aMap.clear();
			aMap = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Null results are ignored entirely; error code 0 is the success case.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				if (locationListener != null) {
					locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				}
				LatLng curr = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				double radius = amapLocation.getAccuracy();
				// The same accuracy value goes both to the camera move and to the subclass hook.
				moveCameraTo(curr, radius);
				onLocationUpdated(curr, radius);
			} else {
				// 定位失败时提示“#”之前的错误详情
				String content = amapLocation.getLocationDetail();
				if(!TextUtils.isEmpty(content)){
					int index = content.indexOf("#");
					if (index >= 0) {
						content = content.substring(0, index);
					}
				}
				ToastHelper.getInstance(getContext()).showToast(content);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		if (locationTracker != null) {
			locationTracker.pause();
		}
		// The client is stopped but kept, so a later startLocation reuses it.
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if (locationTracker != null) {
			locationTracker.resume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView state is stored in the same bundle so that mapView.onCreate in initMapView can
		// restore it from savedInstanceState.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: super creates the RouteSearch, and initMapView must call mapView.onCreate
		// before initMap asks the MapView for its map.
		super.onViewCreated(view, savedInstanceState);
		initMapView(view, savedInstanceState);
		initMap();
	}
}
