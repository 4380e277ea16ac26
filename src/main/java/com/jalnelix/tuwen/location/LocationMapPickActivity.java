/*
 * Map version of the location picker. It reuses the list, search and selection flow of
 * LocationPickActivity with a different layout, and shows the chosen place as a single marker on a
 * Tencent map. The choice comes from the first search result or from SelectLocationEvent posts,
 * and is kept in selectedData2. Map taps go through MapClickListener, which stores the tapped
 * point in the presenter and triggers searchAtCenter. The complete action asks
 * MapSnapshotPresenter to capture the map; returnResult then finishes with the location and the
 * capture URI.
 */
package com.jalnelix.tuwen.location;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.view.MenuItem;

import butterknife.BindView;

import com.tencent.mapsdk.raster.model.MapMarker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.location.model.event.SelectLocationEvent;
import com.jalnelix.tuwen.location.model.item.LocationData;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.utils.StatusBarUtils;

import java.util.List;

/**
 * 选择地点 - 地图
 */
public class LocationMapPickActivity extends LocationPickActivity implements MapPickView {

    /**
     * Extra key for the capture URI, read back by getScreenShotUri from the result intent.
     */
    private static final String KEY_SCREEN_SHOT_URI = "screen_shot_uri";

    /**
     * For the caller's result Intent; getParcelableExtra returns null when the extra is absent.
     */
    public static Uri getScreenShotUri(Intent data) {
        return data.getParcelableExtra(KEY_SCREEN_SHOT_URI);
    }

    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;

    /**
     * Last chosen location for the result; the parent's selectedData is private, so this class
     * keeps its own copy of the same choice.
     */
    private LocationData selectedData2;
    /**
     * Created with the instance, so both listeners exist before initMapListeners registers them in
     * onCreate.
     */
    private TencentMap.OnMapClickListener mapClickListener = new MapClickListener(this);
    private TencentMap.i markerDragListener = new MapCameraListener(this);
    /**
     * Only one marker is kept at a time; showLocationMarker removes the previous one.
     */
    private MapMarker marker;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return buildPresenter();
    }

    /**
     * super.onCreate calls the overridden setContentView and ButterKnife.bind, so mapView is bound
     * by the time it is used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        initMapListeners();
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle callback is forwarded to the map view so it follows the activity's state.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The requested layout id is ignored. The parent's onCreate asks for its list layout, and
        // the map layout is swapped in here, so that layout must hold every view both binding
        // classes look up.
        super.setContentView(R.layout.activity_map_pick_location);
        StatusBarUtils.setLightStatusBar(this, Color.WHITE);
    }

    /**
     * Runs the parent's handling first, then mirrors the choice into selectedData2 and moves the
     * marker to it.
     */
    @Override
    public void onLocationPickEvent(SelectLocationEvent event) {
        super.onLocationPickEvent(event);
        selectedData2 = event.getData();
        showLocationMarker(event.getData());
        appBarLayout.setExpanded(true);
    }

    @Override
    public void showLocations(List<LocationData> list) {
        super.showLocations(list);

        // The parent marks item 0 as selected, so the marker and the result start at the first
        // hit; a null or empty list keeps the previous choice.
        if (list != null && list.size() != 0) {
            selectedData2 = list.get(0);
            showLocationMarker(list.get(0));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Unlike the parent, completion waits for a map capture; returnResult is the step that
            // sets the result and finishes.
            case R.id.action_complete:
                ((MapSnapshotPresenter) getPresenter()).takeSnapshot(mapView.getMap());
                return true;

            default:
                return super.onMenuItemClick(item);
        }
    }

    private void initMapListeners() {
        final TencentMap map = mapView.getMap();
        map.setOnMapClickListener(mapClickListener);
        map.a(markerDragListener);
    }

    /**
     * The new marker is added before the old one is removed, so marker always refers to one on the
     * map; the anchor at bottom centre puts the pin's tip on the coordinates.
     */
    private void showLocationMarker(LocationData selectedData) {
        final TencentMap map = mapView.getMap();
        final com.tencent.mapsdk.raster.model.LatLng target =
                new com.tencent.mapsdk.raster.model.LatLng(selectedData.getLat(), selectedData.getLng());

        final MapMarker newMarker = map.addMarker(new com.tencent.mapsdk.raster.model.MarkerOptions()
                .position(target)
                .anchor(0.5f, 1.0f)
                .title(selectedData.getName())
                .icon(com.tencent.mapsdk.raster.model.BitmapDescriptorFactory.defaultMarker())
                .draggable(true));

        if (marker != null) {
            marker.remove();
        }
        marker = newMarker;

        map.a(target);
        map.a(com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory.zoomTo(zoomLevelFor(selectedData.getType())));

    }

    /**
     * Chooses a zoom from the location type: type 4 gives 12, type 3 gives 15, and any other type
     * 17, so those two types show a wider area.
     */
    private int zoomLevelFor(int type) {
        int zoomLevel;
        switch (type) {
            case 4:
                zoomLevel = 12;
                break;

            case 3:
                zoomLevel = 15;
                break;

            default:
                zoomLevel = 17;
                break;
        }
        return zoomLevel;
    }

    /**
     * If no location was ever chosen, the location extra is null; the URI is passed through as
     * received.
     */
    @Override
    public void returnResult(Uri uri) {
        Intent intent = new Intent();
        // The cast requires LocationData to implement Parcelable, or it throws ClassCastException.
        intent.putExtra(KEY_SELECT_LOCATION_DATA, (Parcelable) selectedData2);
        intent.putExtra(KEY_SCREEN_SHOT_URI, uri);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Replaces the parent's factory, so createPresenter in both classes yields the
     * MapSnapshotPresenter that onMenuItemClick casts to.
     */
    @NonNull
    @Override
    public LocationPresenter buildPresenter() {
        return new MapSnapshotPresenter(this);
    }
}
