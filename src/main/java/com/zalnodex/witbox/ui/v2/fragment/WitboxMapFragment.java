/*
 * Shows cabin locations for one tab type as markers on a child MapViewFragment, together with a
 * banner for an order in progress and a drop-down panel. loadCabinMapData requests the list with
 * the saved token. A non-empty result is converted to MapDataEntity objects on an AsyncTask and
 * passed to the map on the main thread. Reloads come from the broadcast actions in
 * getRefreshActions, from onRetry, and from onResume when the refresh gate says data is due after
 * a pause. onLoad must set tabType from the arguments before any load, because both the request
 * and every entity read it.
 */
package com.zalnodex.witbox.ui.v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.fragment.BaseDataFragment;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.index.DataResp;
import com.zalnodex.witbox.common.network.v2.index.MapDataResp;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.AsyncTaskRunner;
import com.zalnodex.witbox.common.util.HtmlSpanUtils;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.util.UpdateTimeGate;
import com.zalnodex.witbox.entity.MapDataEntity;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.ui.v2.activity.MainMapActivity;
import com.zalnodex.witbox.ui.v2.activity.OrderListActivity;

import java.util.ArrayList;
import java.util.List;

import library.network.model.HeaderReq;

public class WitboxMapFragment extends BaseDataFragment {
    private TabType tabType;
    /**
     * Set only in onAttach when the host is a MainMapActivity; while null, the banner flag reads
     * as false and writes to it are dropped.
     */
    private MainMapActivity mainMapActivity;
    private MapViewFragment mapViewFragment;
    private View taskingOrderView;
    private RelativeLayout dropDownFragmentView;
    private ImageView dropDownLabel;
    private RelativeLayout dropDownView;
    private ImageView iconClose;
    private TextView taskingOrderDesc;
    private ImageView taskingOrderClose;
    /**
     * Set on every pause and cleared only when onResume starts a reload, so the first resume after
     * creation never reloads here.
     */
    private boolean pausedNeedsRefresh = false;

    private boolean isTaskingOrderBannerClosed() {
        if (mainMapActivity != null) {
            return mainMapActivity.taskingOrderBannerClosed;
        }
        return false;
    }

    private void setTaskingOrderBannerClosed(boolean closed) {
        if (mainMapActivity != null) {
            mainMapActivity.taskingOrderBannerClosed = closed;
        }
    }

    /**
     * Reads tabType.value(), so onLoad must already have run. On error the map spinner and loading
     * view are cleared and the error view is shown. A null or empty result also shows the error
     * view, and the spinners are cleared in every case.
     */
    private void loadCabinMapData() {
        HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "cabin").listMapData(tabType.value())
                .enqueue(new ResponseCallback<DataResp<List<MapDataResp>>>(getContext()) {
                    @Override
                    public void onError(int code, String msg) {
                        mapViewFragment.setLoading(false);
                        ToastHelper.getInstance(WitboxMapFragment.this.getContext()).showToast(msg);
                        showNetError(null);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(DataResp<List<MapDataResp>> dataResp) {
                        if (dataResp != null && dataResp.getResult() != null && !dataResp.getResult().isEmpty()) {
                            showContent();
                            // Only a non-empty success records the refresh time in UpdateTimeGate,
                            // which onResume consults before reloading.
                            UpdateTimeGate.markBoxPositionRefreshed(WitboxMapFragment.this.getContext());
                            // This is the only place a MapDataLoadTask is created, and it always
                            // passes true for replaceExisting.
                            AsyncTaskRunner.execute(new MapDataLoadTask(dataResp.getResult(), true));
                        } else {
                            showNetError(null);
                        }
                        mapViewFragment.setLoading(false);
                        hideLoading();
                    }
                });
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        // Broadcasts are ignored while the fragment is not added, because every branch touches the
        // map fragment or its views.
        if (isAdded()) {
            if (action.contentEquals("NEED_TO_RE_LOCATION")) {
                mapViewFragment.startLocation();
            } else if (action.contentEquals("REFRESH_MAP_DATA_LIST")) {
                // A hidden or inactive fragment skips the reload; the request is posted through
                // ApiClient.postTask rather than run inline.
                if (isActiveAndVisible())
                    ApiClient.getInstance().postTask(this::loadCabinMapData);
            } else if (action.contentEquals("USER_HIRE_BY_LIST_MODE")) {
                Bundle bundle = intent.getExtras();
                // The tab type falls back to BOX when the extra is missing, and only the fragment
                // whose tabType matches reacts. For example, an id chosen from the BOX list opens
                // that marker as if it were tapped; if no marker has that id, nothing happens.
                TabType type = TabType.valueOf(bundle.getInt("KEY_TAB_TYPE", TabType.BOX.value()));
                if (tabType == type) {
                    String id = bundle.getString("KEY_ID");
                    Marker marker = mapViewFragment.getMarkerById(id);
                    if (marker != null) {
                        mapViewFragment.onMarkerClick(marker);
                    }
                }
            }
        }
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The map child fragment must exist in the layout under fragment_map_view; this lookup is
        // the only place mapViewFragment is assigned.
        mapViewFragment = (MapViewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map_view);
        mapViewFragment.bindViews(rootView.findViewById(R.id.home_box_position_item));

        taskingOrderView = rootView.findViewById(R.id.main_tasking_order);
        taskingOrderDesc = (TextView) rootView.findViewById(R.id.main_tasking_order_desc);
        taskingOrderClose = (ImageView) rootView.findViewById(R.id.main_tasking_order_close);

        dropDownLabel = (ImageView) rootView.findViewById(R.id.drop_down_lable);
        dropDownView = (RelativeLayout) rootView.findViewById(R.id.drop_down_view);
        dropDownFragmentView = (RelativeLayout) rootView.findViewById(R.id.drop_down_fragment_view);
        iconClose = (ImageView) rootView.findViewById(R.id.icon_close);
        // Any state other than GONE, including INVISIBLE, is treated as shown and switches to
        // GONE.
        dropDownLabel.setOnClickListener(v -> {
            if (dropDownView.getVisibility() == View.GONE) {
                dropDownView.setVisibility(View.VISIBLE);
            } else {
                dropDownView.setVisibility(View.GONE);
            }
        });

        iconClose.setOnClickListener(v -> dropDownView.setVisibility(View.GONE));
    }

    /**
     * Hidden when hasTaskingOrder is false, and also once the user has closed it, because the close
     * button sets the activity flag. The text and listeners are rebuilt on each call.
     */
    public void showTaskingOrderBanner(boolean hasTaskingOrder) {
        if (!isAdded()) return;
        taskingOrderView.setVisibility((hasTaskingOrder && !isTaskingOrderBannerClosed()) ? View.VISIBLE : View.GONE);
        SpannableString spannableString = new SpannableString("您有正在进行中的订单，点击查看 ");
        HtmlSpanUtils.setClickableSpan(spannableString, taskingOrderDesc, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the order list with KEY_ORDER_STATUS set to 2.
                ActivityNavigator.getInstance(WitboxMapFragment.this.getContext()).navigateTo(OrderListActivity.class, "KEY_ORDER_STATUS", 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.holo_red_light));
            }
        }, spannableString.length() - 3, spannableString.length() - 1);
        taskingOrderClose.setOnClickListener(view -> {
            taskingOrderView.setVisibility(View.GONE);
            // remember in the activity that the banner was closed, so it stays hidden
            setTaskingOrderBannerClosed(true);
        });
    }

    @Override
    public void onLoad() {
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is missing; if valueOf yields null, the drop-down keeps
        // its layout visibility.
        tabType = TabType.valueOf(bundle.getInt("KEY_TAB_TYPE"));
        if (tabType != null) {
            // The drop-down panel appears only on the BOX tab.
            dropDownFragmentView.setVisibility(tabType == TabType.BOX ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRetry() {
        // Without a network connection, the method returns before the loading view is shown.
        if (!ensureNetwork()) {
            return;
        }
        showLoading(null);
        ApiClient.getInstance().postTask(this::loadCabinMapData);
    }

    @Override
    public String[] getRefreshActions() {
        return new String[]{"NEED_TO_RE_LOCATION", "REFRESH_MAP_DATA_LIST", "USER_HIRE_BY_LIST_MODE"};
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_witbox_ministore_map;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainMapActivity) {
            this.mainMapActivity = (MainMapActivity) activity;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausedNeedsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three conditions must hold. Example: after a pause, returning while visible with a
        // refresh due reloads once and clears the flag. If the refresh is not yet due, the flag
        // stays set so a later resume can still reload.
        if (UpdateTimeGate.isBoxPositionRefreshDue(getContext()) && pausedNeedsRefresh && getUserVisibleHint()) {
            pausedNeedsRefresh = false;
            ApiClient.getInstance().postTask(() -> loadCabinMapData());
        }
    }

    /**
     * Conversion runs in doInBackground and the markers are shown in onPostExecute on the main
     * thread; the inner class reaches the fragment's tabType and mapViewFragment.
     */
    private class MapDataLoadTask extends AsyncTask<Object, Void, List<MapDataEntity>> {
        List<MapDataResp> mapDataList;
        boolean replaceExisting;

        public MapDataLoadTask(List<MapDataResp> mapDataList, boolean replaceExisting) {
            this.mapDataList = mapDataList;
            this.replaceExisting = replaceExisting;
        }

        private List<MapDataEntity> convertToEntities(List<MapDataResp> list) {
            if (list == null || list.isEmpty()) {
                // Returns null for null or empty input; showEntities then passes null on to
                // showMarkers.
                return null;
            } else {
                List<MapDataEntity> entities = new ArrayList<>();

                for (MapDataResp resp : list) {
                    MapDataEntity entity = new MapDataEntity();
                    // Every entity takes the fragment's tabType as it is when the conversion runs.
                    entity.setTabType(WitboxMapFragment.this.tabType);
                    entity.setId(resp.getCabinId());
                    entity.setIdView(resp.getCabinNum());
                    entity.setTotalCount(resp.getLatticeCount());
                    entity.setAvailable(resp.isStatus());
                    entity.setOnline(resp.isOnline());
                    entity.setUsableCount(resp.getUsableCount());
                    entity.setLatLng(resp.getCabinLat(), resp.getCabinLng());
                    entity.setAddr(resp.getCabinBriefAddress());
                    entity.setAddrInfo(resp.getCabinAddress());
                    entity.setIcon(resp.getIcon());
                    entities.add(entity);
                }

                return entities;
            }
        }

        protected List<MapDataEntity> buildMapEntities(Object[] vars) {
            return convertToEntities(mapDataList);
        }

        protected void showEntities(List<MapDataEntity> entities) {
            // The task can finish after the fragment or map has gone. Any exception from
            // showMarkers is caught and printed.
            try {
                WitboxMapFragment.this.mapViewFragment.showMarkers(entities, this.replaceExisting);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<MapDataEntity> doInBackground(Object[] vars) {
            return buildMapEntities(vars);
        }

        @Override
        protected void onPostExecute(List<MapDataEntity> entities) {
            showEntities(entities);
        }
    }
}
