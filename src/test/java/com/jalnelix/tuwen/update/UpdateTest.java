package com.jalnelix.tuwen.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.wdupdate.lib.UpdateManager;
import com.jalnelix.wdupdate.lib.ui.UpdateActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

/** J32: a newer version set in the configuration service is offered at the next start, downloaded and installed; the same or an older one, or a damaged download, is not. */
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
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(page.isFinishing());

        // the same or an older version than the installed one: no offer (versions compare by number)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.9";
        offer(app, "2.0.9", "http://127.0.0.1:1/tuwen.apk", "0");
        offer(app, "1.10.0", "http://127.0.0.1:1/tuwen.apk", "0");
        assertNull(shadowOf(app).peekNextStartedActivity());

        // a download that doesn't match its md5 is refused
        offer(app, "2.0.10", AppRun.standIn.getBaseUrl() + "/config/apk/tuwen-2.0.0.apk", "0123456789abcdef0123456789abcdef");
        UpdateActivity again = (UpdateActivity) AppRun.follow(null);
        click(again, "立即更新");
        Backend.await(() -> find(again.getWindow().getDecorView(), "下载失败：md5校验失败") != null);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** The config center holds the offer as the config delivery leaves it; the app checks for an update. */
    private static void offer(Application app, String version, String apkUrl, String md5) {
        app.getSharedPreferences("config_center", Context.MODE_PRIVATE).edit().putString("apk_update",
                "{\"updateType\":1,\"versionName\":\"" + version + "\",\"apkUrl\":\"" + apkUrl + "\",\"apkSize\":1024,\"md5\":\"" + md5 + "\"}").commit();
        UpdateManager.getInstance().checkUpdate();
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
