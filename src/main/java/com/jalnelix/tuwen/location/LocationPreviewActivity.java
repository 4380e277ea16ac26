/*
 * Shows one fixed location on a Tencent map, with a marker and the place name as the title.
 * Callers build the launch intent with createIntent, passing coordinates, an optional zoom level
 * and a name. onCreate calls sendCancelBroadcast, which reads those extras back, places the marker
 * and sets the title. When either coordinate is missing it shows a toast instead. The map view
 * receives each lifecycle callback of the activity.
 */
package com.jalnelix.tuwen.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mapsdk.raster.model.MapMarker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;
import com.jalnelix.tuwen.utils.ToastUtils;

public class LocationPreviewActivity extends LucToolbarActivity {
    @BindView(R.id.map_view)
    MapView mapView;

    private MapMarker marker;

    /**
     * A null zoomLevel leaves out the extra, so the preview falls back to 15; lat and lng are
     * always written, so intents built here pass the presence check.
     */
    public static Intent createIntent(Context context, double lat, double lng, Integer zoomLevel, String name) {
        Intent intent = new Intent(context, LocationPreviewActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        if (zoomLevel != null) {
            intent.putExtra("zoom_level", zoomLevel);
        }
        intent.putExtra("name", name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_preivew);
        initToolbar();
        // Binding follows setContentView so the map view can be found.
        ButterKnife.bind(this);
        // The map view gets onCreate before sendCancelBroadcast adds the marker.
        mapView.onCreate(savedInstanceState);
        sendCancelBroadcast();
    }

    @Override
    protected void onDestroy() {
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

    private void sendCancelBroadcast() {
        Intent intent = getIntent();
        // Runs for lat and lng before the check below, and for name and zoom_level only when both
        // coordinates are present.
        putExtraFromParams("lat", double.class);
        putExtraFromParams("lng", double.class);

        // Both coordinates are required; if either is missing, a toast is shown and the method
        // returns without adding a marker.
        if (intent == null || !intent.hasExtra("lat") || !intent.hasExtra("lng")) {
            ToastUtils.showToast(this, "亲，你是在火星吗?");
            return;
        }

        putExtraFromParams("name", String.class);
        putExtraFromParams("zoom_level", int.class);

        final com.tencent.mapsdk.raster.model.LatLng target = new com.tencent.mapsdk.raster.model.LatLng(
                intent.getDoubleExtra("lat", 0),
                intent.getDoubleExtra("lng", 0)
        );
        final String name = intent.getStringExtra("name");
        // 15 is the zoom used when the intent carries no zoom_level extra.
        final int zoomLevel = intent.getIntExtra("zoom_level", 15);

        final TencentMap map = mapView.getMap();

        // The anchor at bottom centre puts the pin's tip on the coordinates.
        marker = map.addMarker(new com.tencent.mapsdk.raster.model.MarkerOptions()
                .position(target)
                .anchor(0.5f, 1.0f)
                .title(name)
                .icon(com.tencent.mapsdk.raster.model.BitmapDescriptorFactory.defaultMarker())
                .draggable(true));


        map.a(target);
        map.a(com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory.zoomTo(zoomLevel));
        setTitle(name);
    }
}
