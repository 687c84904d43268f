/*
 * Shows a searchable list of cabins for one tab type, ordered by distance from the user's last
 * known location. onRetry requests the cabin list, and each response then runs through three
 * chained background tasks. ConvertTask maps responses to entities, NearbyTask computes distances
 * and builds the section headers, and SortTask orders the rows and hands them to the adapter. A
 * LOCATION_SUCCESS broadcast reruns the last two steps on the cached entities, and search text
 * narrows the shown list through EntityFilter. Tapping a usable cabin broadcasts its id and tab
 * type and closes the activity.
 */
package com.zalnodex.witbox.ui.v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.base.fragment.BaseDataFragment;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.AsyncTaskRunner;
import com.zalnodex.witbox.common.util.HtmlSpanUtils;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.index.DataResp;
import com.zalnodex.witbox.common.network.v2.index.MapDataResp;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.widget.ClearEditText;
import com.zalnodex.witbox.entity.MapDataEntity;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.ui.common.widget.SectionPinAdapter;
import com.zalnodex.witbox.ui.common.widget.SectionPinListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.network.model.HeaderReq;

public class WitboxListFragment extends BaseDataFragment
        implements AdapterView.OnItemClickListener, Filterable {

    /**
     * Read from the arguments in onLoad; sent with the list request and stamped on every converted
     * entity, so onLoad must run before loadCabins.
     */
    private TabType tabType;
    private ClearEditText searchView;
    private SectionPinListView listView;
    private TextView emptyView;

    private LocationAdapter adapter;
    private WitboxListFragment.EntityFilter entityFilter;

    /**
     * Unsorted entities from the last successful load, kept so a location update can rebuild
     * distances without a new request.
     */
    private List<MapDataEntity> allEntities;
    /**
     * The final sectioned list built by SortTask, header rows included; it is the source that
     * EntityFilter searches.
     */
    private List<MapDataEntity> shownEntities;

    /**
     * Both methods are synchronized on the filter instance. Filter runs performFiltering on a
     * worker thread and publishResults on the UI thread.
     */
    protected class EntityFilter extends Filter {

        /**
         * An empty constraint returns shownEntities unchanged, headers included. Otherwise it
         * returns a new list of the matching content rows only.
         */
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<MapDataEntity> entities;
            if (TextUtils.isEmpty(constraint)) {
                entities = shownEntities;
                results.values = entities;
                results.count = entities.size();
            } else {
                // Spaces are removed and case is folded on both sides, so a query of " Ab c"
                // becomes "abc" and matches an address "Xabc Road", which becomes "xabcroad".
                String query = constraint.toString().trim()
                        .replace(" ", "")
                        .toLowerCase();
                int size = shownEntities.size();
                MapDataEntity entity;
                entities = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    entity = shownEntities.get(i);
                    String section = entity.getSection();
                    String addr = entity.getAddr();
                    String addrInfo = entity.getAddrInfo();
                    // Header rows have a non-empty section and are always dropped from search
                    // results, as are rows missing either address field.
                    if (TextUtils.isEmpty(section)
                            && !TextUtils.isEmpty(addr)
                            && !TextUtils.isEmpty(addrInfo)) {

                        addr = addr.trim().replace(" ", "").toLowerCase();
                        addrInfo = addrInfo.trim().replace(" ", "").toLowerCase();

                        // A row matches when its short address or its full address contains the
                        // query anywhere.
                        if (addr.startsWith(query)
                                || addr.contains(query)
                                || addrInfo.contains(query)) {

                            entities.add(entity);
                        }
                    }
                }
                results.values = entities;
                results.count = entities.size();
            }
            return results;
        }

        /**
         * A null or empty result hides the list and shows the empty view with the no-match text.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected synchronized void publishResults(CharSequence constraint,
                                                   FilterResults results) {
            List<MapDataEntity> entities = ((List<MapDataEntity>) results.values);
            if (entities == null || entities.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.setText("无匹配内容");
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // This restores the default no-data text, so a later empty load in applyEntities
                // does not show the no-match message.
                emptyView.setText("暂无数据");
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            adapter.setItems(entities);
        }
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_witbox_minstore_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        searchView = (ClearEditText) view.findViewById(R.id.search_editview);
        listView = (SectionPinListView) view.findViewById(R.id.location_list);
        // The empty footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(new View(getContext()));

        emptyView = (TextView) view.findViewById(R.id.location_empty_view);

        adapter = new LocationAdapter(listView, new int[]{
                R.layout.layout_location_item_header,
                R.layout.layout_location_item_content
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoad() {
        // This throws if the arguments lack KEY_TAB_TYPE or if the stored int has no matching
        // TabType.
        tabType = TabType.valueOf(getArguments()
                .getInt("KEY_TAB_TYPE"));
    }

    @Override
    public String[] getRefreshActions() {
        // onAction only responds to this one action.
        return new String[]{
                "LOCATION_SUCCESS"
        };
    }

    @Override
    public void onRefresh() {
        // Listeners are attached here and not in initView, so searching and tapping start only
        // once a refresh happens.
        searchView.addTextChangedListener(new SearchTextWatcher());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        // This guard is needed because the task below reads the context through getContext.
        if (!isAdded()) return;
        if (action.contentEquals("LOCATION_SUCCESS")) {
            // Reuses the cached allEntities so distances are recomputed for the new location. If
            // nothing has loaded yet, NearbyTask gets null and the list ends up empty.
            AsyncTaskRunner.execute(new NearbyTask(allEntities));
        }
    }

    @Override
    public void onRetry() {
        // The loading indicator started here is hidden by onError, by an empty onSuccess, or by
        // SortTask.applyEntities at the end of the chain.
        if (ensureNetwork()) {
            showLoading((String) null);
            ApiClient.getInstance()
                    .postTask(this::loadCabins);
        }
    }

    /**
     * Posted through ApiClient by onRetry. It sends the stored token as a header and asks the
     * cabin service for the current tab type's map data.
     */
    private void loadCabins() {

        HeaderReq headReq = new HeaderReq();
        headReq.setToken(AppPrefs.getToken(getContext()));

        ApiClient.getInstance()
                .createServiceWithoutContext(headReq.getHeaders(), "cabin")
                .listMapData(tabType.value())
                .enqueue(new ResponseCallback<DataResp<List<MapDataResp>>>(getContext()) {
                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastHelper.getInstance(WitboxListFragment.this.getContext())
                                .showToast(msg);
                        showNetError(null);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(DataResp<List<MapDataResp>> data) {
                        // A null or empty result is handled like a network error, so ConvertTask
                        // never starts with nothing to convert.
                        if (data == null || data.getResult() == null || data.getResult().isEmpty()) {
                            showNetError(null);
                            hideLoading();
                        } else {
                            AsyncTaskRunner.execute(new ConvertTask(data.getResult()));
                        }
                    }
                });
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and then reused, so both the watcher and applyEntities go
        // through the same synchronized instance.
        return (entityFilter == null) ? (entityFilter = new WitboxListFragment.EntityFilter())
                : entityFilter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rapid repeated taps are ignored.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        MapDataEntity entity = (MapDataEntity) adapterView.getItemAtPosition(position);
        // Header rows carry a section and are skipped; only content rows react to a tap.
        if (entity != null && TextUtils.isEmpty(entity.getSection())) {
            if (entity.isUsable()) {

                Bundle data = new Bundle();
                data.putString("KEY_ID", entity.getId());
                data.putInt("KEY_TAB_TYPE", entity.getTabType().value());

                // The chosen cabin's id and tab type travel in a local broadcast rather than an
                // activity result.
                Intent intent = new Intent("USER_HIRE_BY_LIST_MODE");
                intent.putExtras(data);

                LocalBroadcastHelper.getInstance(getContext())
                        .sendLocalBroadcast(intent);

                getActivity().finish();

            } else {
                // The tab type's short label fills both placeholders in the "already taken"
                // message.
                ToastHelper.getInstance(getContext())
                        .showToast(String.format("您来晚了，%s已被其他金主承包，再看看附近%s吧？",
                                entity.getTabType().strSub(), entity.getTabType().strSub()));
            }
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change re-runs the filter on shownEntities, so clearing the box brings
            // back the full sectioned list.
            getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Step one of the chain: converts the responses off the UI thread, then starts NearbyTask from
     * onPostExecute.
     */
    private class ConvertTask extends AsyncTask {

        List<MapDataResp> responses;

        public ConvertTask(List<MapDataResp> data) {
            super();
            responses = data;
        }

        /**
         * Copies each response field onto a new entity tagged with the fragment's tab type; the
         * output keeps the response order.
         */
        private List<MapDataEntity> toEntities(List<MapDataResp> data) {
            if (data == null || data.isEmpty()) {
                return null;
            }

            List<MapDataEntity> entities = new ArrayList<>();
            for (MapDataResp resp : data) {

                MapDataEntity entity = new MapDataEntity();
                entity.setTabType(tabType);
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

        @Override
        protected List<MapDataEntity> doInBackground(Object[] objects) {
            return toEntities(responses);
        }

        @Override
        protected void onPostExecute(Object o) {
            dispatchEntities((List<MapDataEntity>) o);
        }

        /**
         * Stores the converted list in allEntities first, so a later LOCATION_SUCCESS can rebuild
         * from it.
         */
        protected void dispatchEntities(List<MapDataEntity> data) {
            allEntities = data;
            AsyncTaskRunner.execute(new NearbyTask(allEntities));
        }
    }

    /**
     * Step two: gives each entity its distance from the user and builds the section layout that
     * SortTask expects.
     */
    private class NearbyTask extends AsyncTask {

        private List<MapDataEntity> entities;
        private LatLng userLocation;

        /**
         * The location is read when the task is constructed, on the caller's thread, rather than
         * in doInBackground.
         */
        public NearbyTask(List<MapDataEntity> data) {
            super();
            entities = data;
            if (AppPrefs.isLocationSuccess(getContext())) {
                double latitude = AppPrefs.getLastLatitude(getContext());
                double longitude = AppPrefs.getLastLongitude(getContext());
                userLocation = new LatLng(latitude, longitude);
            } else {
                LocalBroadcastHelper.getInstance(getContext())
                        .sendLocalBroadcast("NEED_TO_RE_LOCATION");
            }
        }

        @Override
        protected SparseArray<List<MapDataEntity>> doInBackground(Object[] objects) {
            return buildNearby(objects);
        }

        // index 0: section headers and the frequently used cabin, index 1: all cabins
        protected SparseArray<List<MapDataEntity>> buildNearby(Object[] objects) {
            // Returning null here makes SortTask return null too, and applyEntities then shows the
            // empty view.
            if (entities == null || entities.isEmpty() || userLocation == null) {
                return null;
            }

            SparseArray<List<MapDataEntity>> dataArray = new SparseArray<>();
            try {

                // Id of the user's frequently used cabin for this tab type and account; any entity
                // with this id also gets its own section at the top.
                String selectedId = AppPrefs.getCreateId(getContext(), tabType.value(),
                        AppPrefs.getLoginAccount(getContext()));

                List<MapDataEntity> sortedItems = new ArrayList<>();
                List<MapDataEntity> allItems = new ArrayList<>();

                float distance;
                for (MapDataEntity entity : entities) {

                    // This mutates the shared entities in allEntities, so every content row's
                    // parent section becomes the nearby section.
                    entity.setParentSection("附近");

                    distance = (userLocation == null) ? 0 :
                            AMapUtils.calculateLineDistance(userLocation, entity.getLatLng());
                    entity.setDistance(distance);

                    // Each entity matching the selected id adds a header and a clone of that
                    // entity. The clone has its own parent section, and the original stays in the
                    // full list.
                    if (selectedId.contentEquals(entity.getId())) {

                        MapDataEntity header = new MapDataEntity();
                        header.setSection("常用");
                        sortedItems.add(header);

                        MapDataEntity item = (MapDataEntity) entity.clone();
                        item.setParentSection("常用");
                        sortedItems.add(item);
                    }
                }

                // Index 1 holds every entity, including the selected one, so that cabin appears
                // twice: once under the frequent header and once in the nearby list.
                allItems.addAll(entities);

                // The nearby header is appended last, so it sits after any frequent section and
                // directly above the rows SortTask adds.
                MapDataEntity header = new MapDataEntity();
                header.setSection("附近");
                sortedItems.add(header);

                dataArray.put(0, sortedItems);
                dataArray.put(1, allItems);

            } catch (Exception e) {

            }
            return dataArray;
        }

        @Override
        protected void onPostExecute(Object o) {
            dispatchResult((SparseArray<List<MapDataEntity>>) o);
        }

        /**
         * The result goes straight to SortTask, even when it is null.
         */
        protected void dispatchResult(SparseArray<List<MapDataEntity>> dataArray) {
            AsyncTaskRunner.execute(new SortTask(dataArray));
        }
    }

    /**
     * Step three: builds the final list and shows it.
     */
    private class SortTask extends AsyncTask {

        SparseArray<List<MapDataEntity>> sourceData;

        public SortTask(SparseArray<List<MapDataEntity>> data) {
            super();
            sourceData = data;
        }

        @Override
        protected List<MapDataEntity> doInBackground(Object[] objects) {
            return sortEntities(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyEntities((List<MapDataEntity>) o);
        }

        /**
         * The index 0 prefix keeps its order, then usable cabins follow before unusable ones, each
         * group sorted by ascending distance.
         */
        protected List<MapDataEntity> sortEntities(Object[] objects) {
            if (sourceData == null || sourceData.size() == 0) {
                return null;
            }

            List<MapDataEntity> sortedItems = new ArrayList<>();

            try {
                // A SparseArray with an entry at index 0 but not at index 1 would make the loop
                // below throw; the catch then returns only the prefix.
                sortedItems.addAll(sourceData.get(0));

                List<MapDataEntity> items = sourceData.get(1);
                List<MapDataEntity> usableItems = new ArrayList<>();
                List<MapDataEntity> unableItems = new ArrayList<>();

                for (MapDataEntity entity : items) {
                    if (entity.isUsable()) {
                        usableItems.add(entity);
                    } else {
                        unableItems.add(entity);
                    }
                }

                // For usable A at 300 m and C at 50 m and unusable B at 100 m, the order after the
                // prefix is C, A, B. Unusable cabins stay at the end even when they are closer.
                Collections.sort(usableItems, (o1, o2) -> Float.compare(o1.getDistance(), o2.getDistance()));

                Collections.sort(unableItems, (o1, o2) -> Float.compare(o1.getDistance(), o2.getDistance()));

                sortedItems.addAll(usableItems);
                sortedItems.addAll(unableItems);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return sortedItems;
        }

        /**
         * Runs on the UI thread from onPostExecute. It ends the chain by updating the views and
         * the adapter and then hiding the loading indicator.
         */
        protected void applyEntities(List<MapDataEntity> data) {

            if (data == null || data.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            // Clearing only when the adapter already holds items avoids clearing an adapter that
            // was never filled.
            if (adapter.getItems() != null) {
                adapter.clear();
            }

            // shownEntities is replaced before filtering, so a search in progress applies to the
            // new data.
            shownEntities = data;

            // With search text present, the filtered subset is shown instead of the full list, and
            // publishResults handles visibility and the adapter.
            if (TextUtils.isEmpty(searchView.getText())) {
                adapter.setItems(shownEntities);
            } else {
                getFilter().filter(searchView.getText());
            }

            // Reached on both the empty and the filled path, so it ends the loading state begun in
            // onRetry.
            hideLoading();
        }
    }

    /**
     * Shows two kinds of rows, section headers and cabin rows, using the two layouts given in
     * initView.
     */
    private class LocationAdapter extends SectionPinAdapter<MapDataEntity> {

        public LocationAdapter(AbsListView listView, int[] layoutIDs) {
            super(listView, layoutIDs);
        }

        /**
         * Any item with a non-empty section is a header, type 0; every other item is a cabin row,
         * type 1.
         */
        @Override
        public int getViewType(int position) {
            MapDataEntity item = getItem(position);
            if (!TextUtils.isEmpty(item.getSection())) {
                // title view type
                return 0;
            }

            // normal view type
            return 1;
        }

        /**
         * Rows whose item view type is 0, meaning headers, are reported as custom items.
         */
        @Override
        public boolean isCustomItem(int position) {
            return getItemViewType(position) == 0;
        }

        @Override
        public void bindItem(CommonViewHolder holder, MapDataEntity item) {
            // The switch uses the holder's position to decide between binding a header and binding
            // a cabin row.
            switch (getViewType(holder.getPosition())) {
                case 0:
                    holder.setText(R.id.location_item_header, item.getSection());
                    break;
                case 1:
                    // The format string receives a status icon resource id, a resolved color int,
                    // a usable or not usable status text for the tab type, and the distance
                    // string. HtmlSpanUtils then turns the result into styled text with the image
                    // inline.
                    String boxInfo = String.format(getString(R.string.str_location_item_box_info2),
                            item.isUsable() ? R.drawable.ic_list_mode_usable : R.drawable.ic_list_mode_unable,
                            getResources().getColor(item.isUsable() ? R.color.base_btn_default_color : R.color.text_color_999999),
                            String.format("该%s%s可用", item.getTabType().str(), item.isUsable() ? "" : "不"),
                            item.getDistanceStr());

                    holder.setText(R.id.location_item_addr, item.getAddr())
                            .setText(R.id.location_item_addr_detail, item.getAddrInfo())
                            .setText(R.id.location_item_box_info, HtmlSpanUtils.fromHtmlWithImages(getContext(), boxInfo))
                            .setChecked(R.id.location_item_indicator, item.isUsable())
                            .setTextColor(R.id.location_item_addr, item.isUsable() ? R.color.text_color_333333 : R.color.text_color_999999);

                    // Unusable cabins get the whitesmoke background and gray address text, so they
                    // stand out from the usable rows above them.
                    holder.setBackgroundColor(R.id.location_item_parent, getResources().getColor(
                            item.isUsable() ? R.color.white : R.color.whitesmoke));
                    break;
            }
        }
    }
}
