/*
 * Nothing is rendered: markers are plain image views placed through the projection, and map clicks
 * come only from the surface view.
 */
package com.amap.api.maps2d;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 2D map (a map renderer, not rebuilt). It keeps its markers, camera and
 * my-location layer, draws each marker as a view in MapView's marker layer, and hands clicks on
 * the map, a marker or an info window to the app's listeners.
 */
public class AMap implements Marker.Host, LocationSource.OnLocationChangedListener {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    private final ViewGroup markerLayer;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 10);
    private Marker myLocation;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private View infoWindow;
    private LocationSource locationSource;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view, ViewGroup markerLayer, View surface) {
        this.view = view;
        this.markerLayer = markerLayer;
        surface.setOnClickListener(v -> {
            if (mapClickListener != null) {
                // A map click reports the camera target, not the tapped point as in the SDK.
                mapClickListener.onMapClick(camera.target);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        ImageView icon = new ImageView(view.getContext());
        icon.setOnClickListener(v -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
            }
        });
        marker.view = icon;
        markers.add(marker);
        markerLayer.addView(icon);
        update(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            remove(marker);
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        for (Marker marker : markers) {
            update(marker);
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void setLocationSource(LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    /** Turning it on asks the location source for fixes, which then draw the my-location icon. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(this);
        } else {
            locationSource.deactivate();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (myLocation != null) {
            remove(myLocation);
        }
        myLocation = addMarker(new MarkerOptions().icon(myLocationStyle.getMyLocationIcon())
                .position(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** The map counts as loaded once the main thread has run what is queued before it. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        handler.post(listener::onMapLoaded);
    }

    @Override
    public void update(Marker marker) {
        if (marker.view == null) {
            return;
        }
        ImageView icon = (ImageView) marker.view;
        if (marker.getIcon() != null) {
            icon.setImageResource(marker.getIcon().getResourceId());
        }
        Point point = getProjection().toScreenLocation(marker.getPosition());
        icon.setX(point.x);
        icon.setY(point.y);
        icon.setVisibility(marker.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
        markerLayer.removeView(marker.view);
        if (infoWindow != null && infoWindow.getTag() == marker) {
            showInfoWindow(marker, false);
        }
    }

    @Override
    public void showInfoWindow(Marker marker, boolean show) {
        if (infoWindow != null) {
            markerLayer.removeView(infoWindow);
            infoWindow = null;
        }
        if (!show || !markers.contains(marker)) {
            return;
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(view.getContext());
            // Without an adapter view only the title is shown, whereas the SDK's default window
            // also shows the snippet.
            text.setText(marker.getTitle());
            window = text;
        }
        window.setTag(marker);
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        // The window is placed at the corner of the marker icon, not above the marker as in the
        // SDK.
        window.setX(marker.view.getX());
        window.setY(marker.view.getY());
        infoWindow = window;
        markerLayer.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
