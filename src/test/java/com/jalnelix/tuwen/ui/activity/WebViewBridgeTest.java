package com.jalnelix.tuwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JsPromptResult;

import com.fenvolin.jsbridge.view.WDWebView;
import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28: a web page opened by a link or a page bundle loads; its bridge calls reach their plugins and are answered, only on a trusted page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    @Test
    public void aBridgeCallIsAnsweredOnlyForATrustedPageAndAKnownMethod() throws Exception {
        Activity main = AppRun.start(null);
        // opened by a link: the page loads, and the bridge answers the app's version
        Nav.from(main).toUri("https://h5.vdian.com/hello");
        WDWebView page = webView(AppRun.follow(null));
        assertEquals("https://h5.vdian.com/hello", shadowOf(page).getLastLoadedUrl());
        JSONObject answer = call(page, "getAppVersion", "{}");
        assertEquals(0, answer.getJSONObject("bridgeParam").getJSONObject("status").getInt("status_code"));
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                answer.getJSONObject("param").getString("appVersion"));

        // opened by a page bundle: the page sets the title shown
        Activity web = open(main, "https://h5.vdian.com/hello");
        answer = call(webView(web), "setPageTitle", "{\"title\":\"活动说明\"}");
        assertTrue(answer.toString(), answer.getJSONObject("param").getBoolean("result"));
        assertTrue(Screens.texts(web).contains("活动说明"));

        // a method no plugin has
        answer = call(webView(web), "noSuchMethod", "{}");
        assertEquals(3, answer.getJSONObject("bridgeParam").getJSONObject("status").getInt("status_code"));

        // a page outside the trusted hosts gets no plugin access
        page = webView(open(main, AppRun.standIn.getBaseUrl() + "/h5/page"));
        answer = call(page, "getAppName", "{}");
        assertFalse(answer.toString(), answer.getJSONObject("param").has("appName"));
    }

    private static Activity open(Activity from, String url) throws Exception {
        ToWebViewPageBundle bundle = new ToWebViewPageBundle();
        bundle.url = url;
        PageRouter.openWebView(from, bundle);
        Activity web = AppRun.follow(null);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());
        return web;
    }

    private static WDWebView webView(Activity web) {
        return web.findViewById(com.fenvolin.jsbridge.R.id.wd_web_view);
    }

    /** The page calls the bridge as its script does (prompt); answers what the bridge sends back to the page. */
    private static JSONObject call(WDWebView page, String method, String param) throws Exception {
        String message = "kdbridge://call?module=WDJSBridge&identifier=" + method + "&param=" + Uri.encode(param)
                + "&bridgeParam=" + Uri.encode("{\"action\":\"call\",\"callbackID\":\"7\"}") + "&callback=page.done";
        page.getChromeClient().onJsPrompt(page, page.getUrl(), message, "", new JsPromptResult(result -> { }));
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:page.done("));
        return new JSONObject(script.substring("javascript:page.done(".length(), script.length() - 2));
    }
}
