/*
 * Shows cabinet locations as markers on an AMap map and drives the selection flow around them.
 * showMarkers creates or updates one marker per available, online entity and keeps it in markerMap
 * under the entity id. A marker click highlights that marker and fills the info panel, then after
 * a delay asks the base class to search a route from the last saved location; the route summary
 * appears in the marker's info window. Map clicks, the close button and each new marker batch
 * clear the selection state together through resetSelection. Location fixes are saved to AppPrefs
 * and announced by local broadcast.
 */
package com.zalnodex.witbox.ui.v2.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.util.ScreenUtil;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.network.v2.index.InitMainResp;
import com.zalnodex.witbox.entity.MapDataEntity;
import com.zalnodex.witbox.entity.NavigationEntity;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.ui.v2.activity.ThirdPartyNavigationActivity;
import com.zalnodex.witbox.ui.v2.activity.UserAuthActivity;
import com.zalnodex.witbox.ui.v2.activity.UserHireLockActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mapview.IMapViewFragment;

/**
 * Marker clicks, info-window clicks, map clicks and camera events arrive through the overridden
 * base-class callbacks, and the panel buttons arrive through onClick.
 */
public class MapViewFragment extends IMapViewFragment implements View.OnClickListener{

    private View infoPanel;
    private TextView addressText;
    private TextView descText;
    private TextView hireButton;
    private ImageView closeButton;
    private Marker selectedMarker;
    /**
     * Keyed by MapDataEntity id, so a later showMarkers call can find and update the marker for
     * the same cabinet instead of adding a second one.
     */
    private Map<String, Marker> markerMap=new HashMap<>();
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it; only
     * the delayed route search uses it.
     */
    private Handler handler=new Handler();
    private boolean routePlanned=false;
    private boolean idle=true;



    /**
     * Returning false keeps onCameraChangeFinish from refreshing after the camera moves.
     */
    protected boolean isRefreshOnCameraChange()
    {
        return false;
    }

    @Override
    protected void onInitMap()
    {
    }

    /**
     * While the cabinets load the map is not idle.
     */
    public void setLoading(boolean loading)
    {
        idle=!loading;
    }

    @Override
    protected LatLng getFromLatLng()
    {
        // These are the coordinates stored by onLocationUpdated, so routes and error recentring
        // start from the latest saved fix.
        double lat= AppPrefs.getLastLatitude(getContext());
        double lng=AppPrefs.getLastLongitude(getContext());
        return new LatLng(lat,lng);
    }

    @Override
    protected boolean isActive()
    {
        // Stays false from a marker click until the delayed search fires 500 ms later.
        return routePlanned;
    }

    protected void resetSelection()
    {
        // The previous selection goes back to its unselected icon before selectedMarker is nulled
        // below. toggleSelectedInfoWindow also needs the old marker, so both must run first.
        if(selectedMarker!=null)
        {
            MapDataEntity entity=(MapDataEntity)selectedMarker.getObject();
            // Restores the unselected icon, computed from the entity attached to the marker.
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(entity.getMarkerDrawableId(false)));
        }
        clearOverlays();
        toggleSelectedInfoWindow(false);
        setInfoPanelVisible(false);
        // Drops a route search still waiting from an earlier marker click.
        handler.removeCallbacksAndMessages(null);
        routePlanned=false;
        idle=true;
        selectedMarker=null;
    }

    private void refreshMarkerIcons(Marker clickMarker)
    {
        // Every marker is repainted: the clicked one gets the selected icon and all others get the
        // unselected one. For example, if A was selected and B is clicked, A reverts and B is
        // highlighted in one pass.
        for (Map.Entry<String,Marker> entry:markerMap.entrySet())
        {
            Marker marker=entry.getValue();
            MapDataEntity entity=(MapDataEntity)marker.getObject();
            marker.setIcon(BitmapDescriptorFactory.fromResource(entity.getMarkerDrawableId(marker.equals(clickMarker))));
        }
    }

    private void showEntityInfo(MapDataEntity entity)
    {
        if(entity!=null)
        {
            addressText.setText(entity.getAddr());
            // With a total of 12, the text is "共12个" followed by the tab type's strSub text.
            descText.setText(String.format("共%d个%s", entity.getTotalCount(), entity.getTabType().strSub()));
            // The hire button's tag carries the entity, and onClick reads it back when the button
            // is tapped.
            hireButton.setTag(entity);
            setInfoPanelVisible(true);
        }
        else
        {
            setInfoPanelVisible(false);
        }
    }

    private void clearMarkers()
    {
        for (Map.Entry<String,Marker> entry:markerMap.entrySet())
        {
            Marker marker=entry.getValue();
            // Removes each marker from the map before the map is emptied; otherwise markers would
            // stay drawn with no entry left to reach them.
            marker.remove();
        }
        markerMap.clear();
    }

    private void setInfoPanelVisible(boolean visible)
    {
        infoPanel.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Returning true here and below marks the click as handled, so the map does no default
        // marker handling of its own.
        if(isOwnMarker(marker))
        {
            return true;
        }

        if(selectedMarker!=null)
        {
            // Clicking the marker whose attached object equals the current selection is ignored,
            // so the route is not searched again.
            if(selectedMarker.getObject().equals(marker.getObject()))
            {
                return true;
            }
        }
        MapDataEntity entity = (MapDataEntity) marker.getObject();
        if(entity==null)
        {
            return true;
        }
        idle=false;
        // The old route and info window are cleared while selectedMarker still points at the
        // previous marker, and only then is the new marker stored.
        clearOverlays();
        toggleSelectedInfoWindow(false);
        selectedMarker=marker;
        refreshMarkerIcons(marker);
        showEntityInfo(entity);
        ToastHelper.getInstance(getContext()).showToast("正在规划路线...");
        // The route search starts 500 ms after the click. isActive() reports true only from this
        // point on, and resetSelection() resets it to false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                routePlanned=true;
                searchRoute(entity.getLatLng());
            }
        },500);
        return true;
    }

    protected void bindViews(View contentView)
    {
        // The whole content view is the info panel. This method must run before resetSelection,
        // showEntityInfo or onClick, which use these fields.
        infoPanel=contentView;
        addressText=(TextView) contentView.findViewById(R.id.home_box_position_item_addr);
        descText=(TextView) contentView.findViewById(R.id.home_box_position_item_desc);
        hireButton=(TextView)contentView.findViewById(R.id.home_box_position_item_hire);
        closeButton=(ImageView)contentView.findViewById(R.id.home_box_position_item_close);

        closeButton.setOnClickListener(this);
        hireButton.setOnClickListener(this);

    }

    /**
     * 相机移动结束后通知刷新地图数据列表
     * @param target
     */
    @Override
    public void onCameraChangeFinish(CameraPosition target)
    {
        // This is always false here, so nothing is refreshed or broadcast unless a subclass
        // overrides isRefreshOnCameraChange().
        if(isRefreshOnCameraChange())
        {
            toggleInfoWindow(true);
            LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(new Intent("REFRESH_MAP_DATA_LIST"));
        }
    }

    @Override
    public void onMapLoaded()
    {
        //将地图中心点移动到上方
        int x=ScreenUtil.getScreenWidth(getContext())/2;
        // On a 1080×1920 screen this is the point (540, 1152). Centering the camera there at zoom
        // 16 moves the map content up by 192 px.
        int y=ScreenUtil.getScreenHeight(getContext())*3/5;
        LatLng latLng=getAMap().getProjection().fromScreenLocation(new Point(x,y));
        getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));
        // Location starts only after the camera is positioned.
        startLocation();
    }

    /**
     * 保存定位结果并广播定位成功
     *
     * @param latLng
     * @param accuracy
     */
    @Override
    protected void onLocationUpdated(LatLng latLng,double accuracy)
    {
        // The values are stored before the broadcast, so receivers that read AppPrefs see the new
        // fix.
        AppPrefs.setLastLatitude(getContext(),latLng.latitude);
        AppPrefs.setLastLongitude(getContext(),latLng.longitude);
        AppPrefs.setLastRadius(getContext(),accuracy);
        AppPrefs.setLocationSuccess(getContext(),true);
        LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("LOCATION_SUCCESS");
    }


    protected void toggleSelectedInfoWindow(boolean flag)
    {
        if (selectedMarker != null) {
            if (flag) {
                selectedMarker.showInfoWindow();
            } else {
                selectedMarker.hideInfoWindow();
            }
        }
    }

    public Marker getMarkerById(String id)
    {
        // Returns null for an empty map as well as for an unknown id.
        if(markerMap==null||markerMap.isEmpty())
        {
            return null;
        }
        return markerMap.get(id);
    }

    public void showMarkers(List<MapDataEntity> entities,boolean refresh)
    {
        // Null or empty input returns before resetSelection, so the current markers and selection
        // are kept.
        if(entities==null)
        {
            return;
        }
        if(entities.isEmpty())
        {
            return;
        }
        resetSelection();
        if(refresh)
        {
            // Without refresh, existing markers stay and only matching ids are updated. Entities
            // that are now unavailable or offline keep their old markers.
            clearMarkers();
        }
        //只有在有效营业、有设备在线时才显示
        for(MapDataEntity entity:entities)
        {
            if(entity.isAvailable()&&entity.isOnline())
            {
                Marker marker=markerMap.get(entity.getId());
                if(marker==null)
                {
                    // This is the first time the id has appeared: a new marker is created with the
                    // unselected icon and is recorded.
                    marker=getAMap().addMarker(createMarkerOptions(entity.getLatLng(),entity.getMarkerDrawableId(false)));
                    marker.setObject(entity);
                    marker.setVisible(entity.isVisible());
                    markerMap.put(entity.getId(),marker);
                }
                else
                {
                    // The marker is reused for a known id; its icon, attached entity and
                    // visibility are refreshed from the new data.
                    marker.setIcon(BitmapDescriptorFactory.fromResource(entity.getMarkerDrawableId(false)));
                    marker.setObject(entity);
                    marker.setVisible(entity.isVisible());
                }
            }
        }
    }

    @Override
    protected void showRouteError()
    {
        double radius=AppPrefs.getLastRadius(getContext());
        // The camera goes back to the last saved location, using the saved accuracy as the radius.
        moveCameraTo(getFromLatLng(),radius);
    }

    @Override
    protected void showRouteSummary(String time, String distance, boolean near)
    {
        if (selectedMarker != null) {
            // The title is set before showInfoWindow so that the window shows the new text: either
            // a walking hint for nearby cabinets or the time and distance.
            selectedMarker.setTitle(near ? "距离较近，建议步行前往" : String.format("时间%s  距离%s",time,distance));
            toggleSelectedInfoWindow(true);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker)
    {
        MapDataEntity entity = (MapDataEntity) marker.getObject();
        if (entity != null) {
            // Only the coordinates and address of the clicked marker's entity are passed to the
            // navigation screen.
            NavigationEntity navigationEntity = new NavigationEntity();
            navigationEntity.setLat(entity.getLatLng().latitude);
            navigationEntity.setLng(entity.getLatLng().longitude);
            navigationEntity.setAddr(entity.getAddr());
            ActivityNavigator.getInstance(getContext()).navigateTo(ThirdPartyNavigationActivity.class, "KEY_NAVIGATION_ENTITY", navigationEntity);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Taps that follow too soon after an earlier one are dropped before either button is
        // handled.
        if(ClickThrottle.isFastClick())
        {
            return;
        }
        int id=view.getId();
        if(id==hireButton.getId())
        {
            InitMainResp resp=ObjectDiskCache.getInstance(getContext()).load(InitMainResp.class);
            if(resp!=null)
            {
                // While the cached init response reports a delayed order, hiring is blocked and
                // only an index refresh is requested.
                if(resp.hasDelayOrder())
                {
                    LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("REFRESH_INDEX_INIT");
                    return;
                }
            }
            MapDataEntity entity=(MapDataEntity)view.getTag();
            if(entity!=null)
            {
                Bundle bundle=new Bundle();
                bundle.putString("KEY_ID", entity.getId());
                bundle.putInt("KEY_TAB_TYPE", entity.getTabType().value());
                bundle.putBoolean("KEY_IS_QR_ACTION",false);
                // MINI cabinets require authentication. Unauthenticated users are sent to
                // UserAuthActivity with the same bundle instead of the hire screen.
                if (entity.getTabType() == TabType.MINI)
                {
                    if (!AppPrefs.isAuthenticated(getContext()))
                    {
                        ActivityNavigator.getInstance(getContext()).navigateTo(UserAuthActivity.class, bundle);
                        return;
                    }
                }
                ActivityNavigator.getInstance(getContext()).navigateTo(UserHireLockActivity.class, bundle);
            }
        }
        else if(id==closeButton.getId())
        {
            resetSelection();
        }
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        // Tapping empty map clears the selection, the route and the info panel.
        resetSelection();
    }

}
