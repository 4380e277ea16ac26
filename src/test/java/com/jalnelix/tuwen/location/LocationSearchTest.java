package com.jalnelix.tuwen.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19: with the map web API out of reach, a place search tells the user it failed instead of hanging or crashing. */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.lucille_toast_txt)).getText().toString();
    }

    @Test
    public void anOfflineSearchReportsFailureAndAnEmptyOneIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        LocationMapPickActivity screen = (LocationMapPickActivity) AppRun.follow(new Intent(AppRun.start(null), LocationMapPickActivity.class));
        // the device's fix, then the address lookup on the map web API, which is out of reach here
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.48);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Backend.await(() -> {
            shadowOf(locations).simulateLocation(fix);
            return "定位失败!请检查是否开启定位".equals(toast());
        });

        screen.edtSearch.setText("");
        screen.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("内容不能为空", toast());

        screen.edtSearch.setText("咖啡");
        screen.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> "定位失败!请检查是否开启定位".equals(toast()));
    }
}
