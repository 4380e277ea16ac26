/*
 * A Robolectric test of the location picker opened from the article editor's 位置. It grants coarse
 * location and feeds a fixed GPS fix until the picker shows the address, then checks the picker's
 * first four texts. An empty search must be refused, and two keyword searches are run. 人民广场(地铁站)
 * is then picked, returned to the editor and opened in the preview, whose intent must carry that
 * place's coordinates. Two Screens classes are used: the imported one from the article package,
 * and com.jalnelix.tuwen.Screens, named in full, for await and returnResult.
 */
package com.jalnelix.tuwen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.article.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the editor's 位置, the device's fix is looked up as an address, places are searched by keyword
 * nearest first (an empty search is refused), and the chosen one becomes a location item whose preview shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationSearchTest {

    private static List<String> texts(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    private static void search(LocationMapPickActivity screen, String keyword) {
        screen.edtSearch.setText(keyword);
        screen.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchedPlaceGoesIntoTheArticleAndItsPreviewShowsIt() throws Exception {
        // The permission is granted on the application shadow before the editor and picker start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        Activity editor = Screens.open(Screens.startSignedIn("13800000041"), "vdianruyu://luc/post");
        Screens.tap(editor, "位置");
        LocationMapPickActivity pick = (LocationMapPickActivity) AppRun.follow(null);

        // the device's fix, by People's Square: the place there and its district
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2308);
        fix.setLongitude(121.4740);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation repeats on every poll, so the fix still reaches the picker if it starts
        // listening after the first try.
        com.jalnelix.tuwen.Screens.await(() -> {
            shadowOf(locations).simulateLocation(fix);
            return texts(pick).contains("中国,上海市,上海市,黄浦区");
        });
        // subList(0, 4) pins the order of the first four texts: the 完成 button, the street address,
        // the place name and the district line.
        assertEquals("[完成, 上海市黄浦区人民大道, 人民广场, 中国,上海市,上海市,黄浦区]", texts(pick).subList(0, 4).toString());

        // An empty keyword must give exactly one toast.
        search(pick, "");
        assertEquals("[内容不能为空]", Screens.toast().toString());

        // coffee in this city, nearest first; then squares
        search(pick, "咖啡");
        com.jalnelix.tuwen.Screens.await(() -> texts(pick).contains("梧桐咖啡(人民广场店)"));
        // Filtering on "咖啡(" keeps only the coffee result rows, so the asserted order is the order
        // of the results.
        assertEquals("[梧桐咖啡(人民广场店), 云朵咖啡(南京东路店), 晨光咖啡(静安寺店)]",
                texts(pick).stream().filter(t -> t.contains("咖啡(")).collect(java.util.stream.Collectors.toList()).toString());
        search(pick, "广场");
        com.jalnelix.tuwen.Screens.await(() -> texts(pick).contains("人民广场(地铁站)"));
        // The coffee result is gone, so the square search replaced the list rather than adding to
        // it. The full text list is the failure message.
        assertTrue(texts(pick).toString(), !texts(pick).contains("云朵咖啡(南京东路店)"));

        Screens.tap(pick, "人民广场(地铁站)");
        Screens.tap(pick, "完成");
        // The picker finishes after 完成, and returnResult passes its result to the editor.
        com.jalnelix.tuwen.Screens.await(pick::isFinishing);
        com.jalnelix.tuwen.Screens.returnResult(pick, editor);
        com.jalnelix.tuwen.Screens.await(() -> texts(editor).contains("人民广场(地铁站)"));

        Screens.tap(editor, "人民广场(地铁站)");
        Activity preview = AppRun.follow(null);
        assertTrue(preview instanceof LocationPreviewActivity);
        assertEquals("[人民广场(地铁站)]", texts(preview).toString());
        Intent shown = preview.getIntent();
        // These are the chosen place's coordinates, not the device's fix of 31.2308, 121.4740, so
        // the preview receives the picked place. The tolerance is 1e-6 degrees.
        assertEquals(31.2331, shown.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(121.4751, shown.getDoubleExtra("lng", 0), 1e-6);
    }
}
