package com.jalnelix.tuwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.fenvolin.jsbridge.view.WDWebView;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** J28: /webview opens the page in the app's web screen; a JS bridge call from the page reaches its plugin and is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewBridgeTest.PostingWebView.class)
public class WebViewBridgeTest {

    /** A device's WebView shows the page it is posted to; Robolectric's records only loadUrl. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            loadUrl(url);
        }
    }

    @Test
    public void aBridgeCallIsAnsweredOnlyForATrustedPageAndAKnownMethod() throws Exception {
        Activity main = AppRun.start(null);
        WDWebView page = open(main, "https://h5.vdian.com/hello");
        assertEquals("https://h5.vdian.com/hello", shadowOf(page).getLastLoadedUrl());

        JSONObject answer = call(page, "getAppName");
        assertEquals(0, answer.getJSONObject("bridgeParam").getJSONObject("status").getInt("status_code"));
        assertTrue(answer.toString(), answer.getJSONObject("param").has("appName"));

        // a method no plugin has
        answer = call(page, "noSuchMethod");
        assertEquals(3, answer.getJSONObject("bridgeParam").getJSONObject("status").getInt("status_code"));

        // a page outside the trusted hosts gets no plugin access
        page = open(main, AppRun.standIn.getBaseUrl() + "/h5/page");
        answer = call(page, "getAppName");
        assertFalse(answer.toString(), answer.getJSONObject("param").has("appName"));
    }

    private static WDWebView open(Activity from, String url) throws Exception {
        ToWebViewPageBundle bundle = new ToWebViewPageBundle();
        bundle.url = url;
        PageRouter.openWebView(from, bundle);
        Activity web = AppRun.follow(null);
        assertTrue(web instanceof WebViewActivity);
        return web.findViewById(com.fenvolin.jsbridge.R.id.wd_web_view);
    }

    /** The page calls the bridge as its script does (prompt); answers what the bridge sends back to the page. */
    private static JSONObject call(WDWebView page, String method) throws Exception {
        String message = "kdbridge://call?module=WDJSBridge&identifier=" + method + "&param=" + Uri.encode("{}")
                + "&bridgeParam=" + Uri.encode("{\"action\":\"call\",\"callbackID\":\"7\"}") + "&callback=page.done";
        page.getChromeClient().onJsPrompt(page, page.getUrl(), message, "", new JsPromptResult(result -> { }));
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:page.done("));
        return new JSONObject(script.substring("javascript:page.done(".length(), script.length() - 2));
    }
}
