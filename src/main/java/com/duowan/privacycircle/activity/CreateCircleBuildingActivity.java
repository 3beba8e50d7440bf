/*
 * Lets the user pick a nearby place for a new circle: it locates the device, searches for places
 * of the chosen kind around that point, lists them nearest first under a map, and returns the
 * tapped place to the caller. Control runs startPoiSearch, requestLocation, onLocationChanged,
 * searchNearby and then onGetPoiResult, with a 30-second timeout armed for each of the two waits.
 * The shared pois list holds the located spot plus the search results, and BuildingAdapter shows a
 * sorted copy of it that the search box filters. Each failure path writes a message into the empty
 * view and closes the progress dialog.
 */
package com.duowan.privacycircle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.manager.PoiSearcher;
import com.duowan.privacycircle.task.ProgressTask;
import com.duowan.privacycircle.view.EmptyLayout;
import com.duowan.privacycircle.view.SearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * select building of the qiqu to create
 * 
 */
public class CreateCircleBuildingActivity extends BaseActivity implements OnGetPoiSearchResultListener {

    /**
     * List adapter that keeps its own copy of the places, re-sorts it by distance from the user on
     * every refresh, and turns a tap into the activity's result.
     */
    static class BuildingAdapter extends BaseAdapter {

        /**
         * Rebuilt in notifyDataSetChanged before sorting, so the sort and the distance labels in
         * getView measure from the same point.
         */
        LatLng userLatLng;
        final CreateCircleBuildingActivity activity;
        private List items;

        BuildingAdapter(CreateCircleBuildingActivity act) {
            items = new ArrayList();
            activity = act;
        }

        /**
         * Copies the given list, so later changes to pois show only after the next setItems; null
         * simply empties the list, and the inherited refresh then shows the empty error.
         */
        public void setItems(List buildings) {
            items.clear();
            if (buildings != null) {
                items.addAll(buildings);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Items must all be PoiInfo, since both this cast and the sort comparator rely on it.
            final PoiInfo info = (PoiInfo) getItem(position);
            View view = convertView;
            if (view == null) {
                // Reuses a recycled row when the list passes one in and inflates a new row only
                // otherwise.
                view = LayoutInflater.from(activity).inflate(R.layout.pc_select_building_item, null);
            }
            ((TextView) view.findViewById(R.id.pcp_sbi_title)).setText(info.name);
            TextView tvDistance = (TextView) view.findViewById(R.id.pcp_sbi_distance);
            // Uses exact coordinate equality, so only a place sitting on exactly the stored user
            // position is labelled as the current address.
            if (userLatLng.latitude == info.location.latitude && userLatLng.longitude == info.location.longitude) {
                tvDistance.setText(activity.getString(R.string.pc_current_address_title));
            } else {
                // Rounds the distance in metres to a whole number, so 350.6 becomes "351m".
                tvDistance.setText(new StringBuilder(String.valueOf(Math.round(DistanceUtil.getDistance(userLatLng, info.location)))).append("m").toString());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null) {
                        Intent result = new Intent();
                        result.putExtra("extra.RESULT_CITY", info.city);
                        result.putExtra("extra.RESULT_LOCATION", info.name);
                        result.putExtra("extra.RESULT_LAT", info.location.latitude);
                        result.putExtra("extra.RESULT_LON", info.location.longitude);
                        // These four extras are what CreateCircleNameActivity.onActivityResult
                        // reads back under the same keys.
                        activity.setResult(RESULT_OK, result);
                        activity.finish();
                    }
                }
            });
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            userLatLng = new LatLng(LocationManager.latitude, LocationManager.longitude);
            // Sorts the adapter's own copy in place, nearest first, without changing pois.
            Collections.sort(this.items, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareDistance((PoiInfo) o1, (PoiInfo) o2);
                }

                public int compareDistance(PoiInfo a, PoiInfo b) {
                    // Compares the distances whole, so places under 1m apart keep their order too;
                    // e.g. 350.2 comes before 350.7.
                    return Double.compare(DistanceUtil.getDistance(userLatLng, a.location), DistanceUtil.getDistance(userLatLng, b.location));
                }
            });
            // Called after the sort so the list redraws in the new order.
            super.notifyDataSetChanged();

            // Also fires when a search filter matches nothing, which replaces the list with the
            // empty-result message.
            if (items.isEmpty()) {
                activity.showEmptyError();
            }
        }
    }

    private MapView mapView;
    private ListView buildingList;
    public EmptyLayout emptyLayout;
    final BuildingAdapter adapter = new BuildingAdapter(this);
    /**
     * Holds the located position first and then the nearby search results, and is cleared each
     * time a search task starts.
     */
    final List pois = new ArrayList();
    private SearchView searchView;
    private BaiduMap baiduMap;
    private ProgressTask searchTask;
    /**
     * Once true, the later location and search callbacks are ignored.
     */
    boolean timedOut;
    /**
     * Created when the activity is built, so the timeout runs on the thread that creates the
     * activity.
     */
    private Handler timeoutHandler = new Handler();

    /**
     * Fires if a location or search reply takes longer than 30 seconds, and stops later replies
     * from being used.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            showTimeoutError();
        }
    };

    /**
     * Builds a list entry for the device's own position, naming it from the district, street and
     * street number joined with no separator.
     */
    private void addPoi(BDLocation location) {
        PoiInfo info = new PoiInfo();
        info.name = new StringBuilder(String.valueOf(location.getDistrict())).append(location.getStreet()).append(location.getStreetNumber()).toString();
        info.city = location.getCity();
        info.location = new LatLng(location.getLatitude(), location.getLongitude());
        pois.add(info);
    }

    /**
     * Shows the user's marker with the fix's accuracy radius and animates the map to centre on it.
     */
    private void moveMapTo(BDLocation location) {
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).
                direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        baiduMap.animateMapStatus(update);
    }

    /**
     * The overridden start clears the old results before asking for a location, so a restarted
     * search does not pile onto stale entries.
     */
    private void startPoiSearch() {
        searchTask = new ProgressTask(this, R.string.pc_building_loading) {
            @Override
            public void start() {
                super.start();
                pois.clear();
                requestLocation();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                cancelTimeout();
                // Cancelling the dialog also marks the search as timed out, so a late location or
                // search reply cannot fill the list.
                timedOut = true;
            }
        };
        searchTask.start();
    }

    /**
     * Each show*Error helper sets its own message, shows the empty view and closes the progress
     * dialog.
     */
    final void showTimeoutError() {
        emptyLayout.setNoDataText(getString(R.string.pc_none_tip));
        emptyLayout.showEmpty();
        dismissSearchTask();
    }

    final void showLocationError() {
        emptyLayout.setNoDataText(getString(R.string.pc_building_location_error));
        emptyLayout.showEmpty();
        dismissSearchTask();
    }

    private void showSearchError() {
        emptyLayout.setNoDataText(getString(R.string.pc_building_search_error));
        emptyLayout.showEmpty();
        dismissSearchTask();
    }

    final void showEmptyError() {
        emptyLayout.setNoDataText(getString(R.string.pc_building_empty_error));
        emptyLayout.showEmpty();
        dismissSearchTask();
    }

    /**
     * Clears the field after dismissing, so further calls do nothing.
     */
    private void dismissSearchTask() {
        if (searchTask != null) {
            searchTask.dismissDialog();
            searchTask = null;
        }
    }

    private String getSearchKeyword() {
        String key = null;
        if (getIntent() != null) {
            // Type 1 searches for the run keyword, 2 (also used when the extra is missing) for
            // building, and 3 for restaurant; any other value leaves the keyword null.
            switch (getIntent().getIntExtra("extra.TYPE", 2)) {
                case 1:
                    key = getString(R.string.pc_run);
                    break;
                case 2:
                    key = getString(R.string.pc_building);
                    break;
                case 3:
                    key = getString(R.string.pc_restaurant);
                    break;
            }
        }
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "create_circle_select_building");
        setContentView(R.layout.pc_create_circle_building);
        searchView = (SearchView) findViewById(R.id.pcp_csb_sv);
        buildingList = (ListView) findViewById(R.id.pcp_csb_list);
        emptyLayout = new EmptyLayout(this, buildingList);

        // The map is built in code and inserted at index 1 of the container, so it sits after the
        // container's first child.
        mapView = new MapView(this, new BaiduMapOptions().zoomControlsEnabled(false));
        mapView.setClickable(true);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.pc_created_circle_map_height));
        mapView.setLayoutParams(params);
        LinearLayout container = (LinearLayout) findViewById(R.id.pcp_csb_ll);
        container.addView(mapView, 1);

        buildingList.setAdapter(adapter);
        baiduMap = mapView.getMap();
        // Starts at zoom 19, a close street-level view, before any location is known.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19.0f));
        baiduMap.setMyLocationEnabled(true);

        searchView.setOnActionListener(new SearchView.OnActionListener() {

            @Override
            public void onOpen() {

            }

            @Override
            public void onTextChanged(String key) {

            }

            @Override
            public void onClear() {
                // Clearing or cancelling the search box restores the full unfiltered list.
                adapter.setItems(pois);
            }

            @Override
            public void onSearch(String key) {
                // keep only the buildings whose name contains the key
                List items = new ArrayList();
                for (int i = 0; i < pois.size(); i++) {
                    if (((PoiInfo) pois.get(i)).name.contains(key)) {
                        items.add(pois.get(i));
                    }
                }
                adapter.setItems(items);
            }

            @Override
            public void onCancel() {
                adapter.setItems(pois);
            }
        });

        // The test extra leaves the screen idle with no location request or search.
        if (!getIntent().getBooleanExtra("test.DONT_START_TASK", false)) {
            startPoiSearch();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so it can't call showTimeoutError after the activity is gone.
        cancelTimeout();
        // Releases the shared searcher that searchNearby registered this activity with.
        PoiSearcher.getInstance().destroy();
        super.onDestroy();
    }

    public void startTimeout() {
        // Thirty seconds per wait; cancelTimeout removes it by the same Runnable.
        timeoutHandler.postDelayed(timeoutTask, 30000L);
    }

    public void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutTask);
    }

    /**
     * Registers the location callback first and then arms the timeout; a reply that arrives in
     * time cancels that timeout before anything else.
     */
    public void requestLocation() {
        LocationManager.getInstance(CreateCircleBuildingActivity.this).requestLocation(new LocationManager.OnLocationListener() {

            @Override
            public void onLocationChanged(BDLocation oldLocation, BDLocation location) {
                if (!timedOut) {
                    cancelTimeout();
                    if (location == null) {
                        showLocationError();
                    } else {
                        addPoi(location);
                        moveMapTo(location);
                        // searchNearby arms a fresh timeout, so the search phase gets its own 30
                        // seconds.
                        searchNearby(location);
                    }
                }
            }
        });
        startTimeout();
    }

    public void searchNearby(BDLocation location) {
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        // Asks for up to 100 places within 1000 metres of the located point, matching the keyword
        // for the circle type.
        option.pageCapacity(100);
        option.radius(1000);
        option.keyword(getSearchKeyword());
        option.location(center);
        // Must be set before searching so that onGetPoiResult receives this search's reply.
        PoiSearcher.getInstance().setListener(this);
        PoiSearcher.getInstance().searchNearby(option);
        startTimeout();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (!timedOut) {
            cancelTimeout();
            dismissSearchTask();
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Appends to pois, which already holds the located entry, so that entry is sorted
                // among the results.
                pois.addAll(result.getAllPoi());
                adapter.setItems(pois);
            } else {
                showSearchError();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

}
