package com.jalnelix.tuwen.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.wdupdate.lib.UpdateManager;
import com.jalnelix.wdupdate.lib.ui.UpdateActivity;
import com.jalnelix.wdupdate.lib.update.UpdateResponse;
import com.qualator.configcenter.ConfigCenter;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

/** A newer version set in the configuration service is offered at the next start, downloaded and installed; the same or an older one is not, nor is a download that fails its md5; a failed download is tried again. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void aNewerVersionIsOfferedAtTheStartAndInstalled() throws Exception {
        BackendStandIn.setConfig("apk_update", "{\"updateType\":1,\"versionName\":\"2.0.0\"}");
        Activity page = AppRun.start(null);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(String.valueOf(page), page instanceof UpdateActivity);
        assertTrue(find(page.getWindow().getDecorView(), "发现新版本 2.0.0") != null);
        click(page, "立即更新");
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk;
        try (InputStream in = new URL(AppRun.standIn.getBaseUrl() + "/config/apk/tuwen-2.0.0.apk").openStream()) {
            apk = in.readAllBytes();
        }
        // the installer, another app, reads the apk through the app's provider: from Android 7 a file uri can't be handed to it
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // left open: Robolectric closes a provider's descriptor only with java.io opened to it
        assertArrayEquals(apk, app.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertTrue(page.isFinishing());

        // the same or a newer version installed: no offer (versions compare by number, 10.0.0 after 2.0.0)
        for (String installed : new String[]{"2.0.0", "10.0.0"}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
            UpdateManager.getInstance().checkUpdate();
        }
        assertNull(shadowOf(app).peekNextStartedActivity());

        // a download that doesn't match the offer's md5 is refused
        UpdateResponse offer = ConfigCenter.getInstance().getConfig("apk_update", UpdateResponse.class);
        offer.md5 = "0123456789abcdef0123456789abcdef";
        UpdateActivity again = (UpdateActivity) AppRun.follow(new Intent(app, UpdateActivity.class).putExtra("data", offer));
        click(again, "立即更新");
        Backend.await(() -> find(again.getWindow().getDecorView(), "下载失败：md5校验失败") != null);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsTriedAgainOnTheNextTap() throws Exception {
        AppRun.start(null);
        Application app = RuntimeEnvironment.getApplication();
        UpdateResponse offer = new UpdateResponse();
        offer.updateType = 1;
        offer.versionName = "3.0.0";
        offer.apkUrl = AppRun.standIn.getBaseUrl() + "/config/apk/missing.apk"; // not on the server
        UpdateActivity page = (UpdateActivity) AppRun.follow(new Intent(app, UpdateActivity.class).putExtra("data", offer));
        shadowOf(app).clearNextStartedActivities();
        for (int tap = 0; tap < 2; tap++) {
            click(page, "立即更新");
            Backend.await(() -> find(page.getWindow().getDecorView(), "立即更新").isEnabled()
                    || shadowOf(app).peekNextStartedActivity() != null);
        }
        assertNull(shadowOf(app).peekNextStartedActivity()); // no installer for a file never downloaded
        assertTrue(find(page.getWindow().getDecorView(), "下载失败：请求数据失败") != null);
    }

    private static void click(Activity page, String text) {
        find(page.getWindow().getDecorView(), text).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
