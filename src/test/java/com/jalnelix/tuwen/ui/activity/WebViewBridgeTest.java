package com.jalnelix.tuwen.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvolin.jsbridge.view.WDWebView;
import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;
import com.qualator.phoenix.PhoenixManager;
import com.qualator.share.view.ShareDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web page opened by a link or a page bundle loads with its title; its bridge calls reach their plugins and are answered, only on a trusted page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    @Test
    public void aBridgeCallIsAnsweredOnlyForATrustedPageAndAKnownMethod() throws Exception {
        Activity main = AppRun.start(null);
        // opened by a link: the stand-in's page loads and shows its title; call after call, the bridge answers and acts
        String channel = AppRun.standIn.getBaseUrl() + "/h5/channel?tagId=1";
        Activity web = openByLink(main, channel);
        JSONObject answer = call(webView(web), "WDJSBridge", "getAppVersion", "{}");
        assertEquals(0, answer.getJSONObject("bridgeParam").getJSONObject("status").getInt("status_code"));
        assertEquals("1.0.0", answer.getJSONObject("param").getString("appVersion"));
        answer = call(webView(web), "WDJSBridge", "setPageTitle", "{\"title\":\"活动说明\"}");
        assertTrue(answer.toString(), answer.getJSONObject("param").getBoolean("result"));
        assertTrue(Screens.texts(web).contains("活动说明"));
        call(webView(web), "WDJSBridge", "toast", "{\"message\":\"已收藏\"}");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        answer = call(webView(web), "luc", "previewImage", "{\"current\":\"" + channel + ".png\",\"urls\":[\"" + channel + ".png\"]}");
        assertTrue(answer.toString(), answer.getJSONObject("param").has("result")); // whether the image viewer opened
        ask(webView(web), "WDJSBridge", "share", "{\"title\":\"旅行\",\"url\":\"" + channel + "\"}");
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // a method no plugin has
        answer = call(webView(web), "WDJSBridge", "noSuchMethod", "{}");
        assertEquals(3, answer.getJSONObject("bridgeParam").getJSONObject("status").getInt("status_code"));

        // opened by a page bundle from a host the trusted pattern does not name: no plugin access
        String other = channel.replace("127.0.0.1", "localhost");
        ToWebViewPageBundle bundle = new ToWebViewPageBundle();
        bundle.url = other;
        PageRouter.openWebView(main, bundle);
        WDWebView page = webView(AppRun.follow(null));
        assertEquals(other, page.getUrl());
        answer = call(page, "WDJSBridge", "getAppName", "{}");
        assertFalse(answer.toString(), answer.getJSONObject("param").has("appName"));
    }

    @Test
    public void aLinkWithAPercentSignInItsQueryIsFollowedWithoutACrash() throws Exception {
        Activity main = AppRun.start(null);
        String channel = AppRun.standIn.getBaseUrl() + "/h5/channel?tagId=1";
        Activity web = openByLink(main, channel);
        // a link on the page whose query has a bare percent sign, as in "50% off"
        WDWebView page = webView(web);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, channel + "&title=50%off");
        assertFalse(web.isFinishing());
    }

    @Test
    public void askingWhetherAMethodExistsGetsOneAnswer() throws Exception {
        Activity main = AppRun.start(null);
        String channel = AppRun.standIn.getBaseUrl() + "/h5/channel?tagId=1";
        Activity web = openByLink(main, channel);
        // the page's last answer is the one that says the method exists, with no error after it
        JSONObject answer = call(webView(web), "WDJSBridge", "isMethodExist", "{\"module\":\"WDJSBridge\",\"method\":\"getAppVersion\"}");
        assertEquals(answer.toString(), 1, answer.getJSONObject("param").getInt("isMethodExist"));
    }

    @Test
    public void anImageThePageGetsFromTheImageLibrarySkipsOnlyTheBytesAsked() throws Exception {
        Activity main = AppRun.start(null);
        String image = AppRun.standIn.getBaseUrl() + "/assets/cover.png";
        byte[] whole;
        try (InputStream in = new URL(image).openStream()) {
            whole = in.readAllBytes();
        }
        // the page's image request, as the web view client hands it to the image matcher
        InputStream served = PhoenixManager.getInstance(main.getApplication()).getHandlers().get(0)
                .shouldInterceptRequest(null, image, null).getData();
        assertEquals(8, served.skip(8));
        assertArrayEquals(Arrays.copyOfRange(whole, 8, whole.length), served.readAllBytes());
    }

    @Test
    public void aPageUploadsAPictureTheChooserTookButNoOtherFileOfTheApp() throws Exception {
        Activity main = AppRun.start(null);
        Activity web = openByLink(main, AppRun.standIn.getBaseUrl() + "/h5/channel?tagId=1");
        WDWebView page = webView(web);
        byte[] image;
        try (InputStream in = new URL(AppRun.standIn.getBaseUrl() + "/assets/cover.png").openStream()) {
            image = in.readAllBytes();
        }
        // a picture of the app's own data that no chooser handed the page is not read
        File own = new File(web.getFilesDir(), "cover.png");
        Files.write(own.toPath(), image);
        JSONObject answer = call(page, "WDJSBridge", "uploadImage", "{\"localId\":\"file://" + own.getPath() + "\"}");
        assertTrue(answer.toString(), answer.getJSONObject("param").getString("errorMsg").contains("-2000"));
        // a picture taken into the chooser's camera folder goes up, and the page gets its address
        File picture = new File(web.getExternalFilesDir("camera"), "IMG_1.jpg");
        Files.write(picture.toPath(), image);
        ask(page, "WDJSBridge", "uploadImage", "{\"localId\":\"file://" + picture.getPath() + "\"}");
        Screens.await(() -> shadowOf(page).getLastLoadedUrl().contains("serverId"));
    }

    @Test
    public void aPictureThePageAsksForIsTakenByTheCameraIntoTheChoosersCameraFolder() throws Exception {
        Activity main = AppRun.start(null);
        Activity web = openByLink(main, AppRun.standIn.getBaseUrl() + "/h5/channel?tagId=1");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(web.getApplication()).clearNextStartedActivities();
        ask(webView(web), "WDJSBridge", "pickImage", "{\"type\":1}");
        Intent opened = shadowOf(web.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, opened.getAction());
        // the camera, another app, writes the picture through the uri it is given: from Android 7 not a file uri
        Uri output = opened.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        byte[] image = {1, 2, 3};
        // left open: Robolectric closes a provider's descriptor only with java.io opened to it
        web.getContentResolver().openOutputStream(output).write(image);
        File[] taken = web.getExternalFilesDir("camera").listFiles();
        assertEquals(1, taken.length);
        assertArrayEquals(image, Files.readAllBytes(taken[0].toPath()));
    }

    @Test
    public void closingTheLastWebPageReturnsToTheScreenItWasOpenedFrom() throws Exception {
        Activity main = AppRun.start(null);
        Activity web = openByLink(main, AppRun.standIn.getBaseUrl() + "/h5/channel?tagId=1");
        // back on a page with no earlier page closes it, and the system destroys it
        web.onBackPressed();
        assertTrue(web.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(web);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertTrue(Screens.texts(main).contains("首页"));
    }

    /** Opens the page by a link, as a tap on it does, and waits for its title. */
    private static Activity openByLink(Activity main, String url) throws Exception {
        Nav.from(main).toUri(url);
        Activity web = AppRun.follow(null);
        Screens.await(() -> Screens.texts(web).contains("旅行"));
        return web;
    }

    private static WDWebView webView(Activity web) {
        assertTrue(String.valueOf(web), web instanceof WebViewActivity);
        return web.findViewById(com.fenvolin.jsbridge.R.id.wd_web_view);
    }

    /** The page calls the bridge as its script does (prompt). */
    private static void ask(WDWebView page, String module, String method, String param) {
        String message = "kdbridge://call?module=" + module + "&identifier=" + method + "&param=" + Uri.encode(param)
                + "&bridgeParam=" + Uri.encode("{\"action\":\"call\",\"callbackID\":\"7\"}") + "&callback=page." + method;
        page.getChromeClient().onJsPrompt(page, page.getUrl(), message, "", new JsPromptResult(result -> { }));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Asks the bridge; answers what it sends back to the page. */
    private static JSONObject call(WDWebView page, String module, String method, String param) throws Exception {
        ask(page, module, method, param);
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:page." + method + "("));
        return new JSONObject(script.substring(("javascript:page." + method + "(").length(), script.length() - 2));
    }
}
