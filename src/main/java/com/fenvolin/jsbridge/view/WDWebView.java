/*
 * WebView subclass that sets itself up for a JavaScript bridge and forwards bridge calls to
 * JsBridge. Every constructor runs init. It extends the user agent with app and bridge
 * identifiers, installs an InjectedChromeClient, sets storage, cookie, file-access and layer
 * options by API level, starts a background cleanup of temporary images, and adds a long-press
 * listener. Loads through loadUrl always carry referrer headers built from the host activity's
 * intent. destroy guards release with a flag.
 */
package com.fenvolin.jsbridge.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.jsbridge.InjectedChromeClient;
import com.fenvolin.jsbridge.JsBridge;
import com.fenvolin.jsbridge.JsBridgeManager;
import com.fenvolin.jsbridge.R;
import com.fenvolin.jsbridge.b.LongClickCallback;
import com.fenvolin.jsbridge.util.UrlChecker;
import com.qualator.lib.jsbridge.dispatch.JsResponder;
import com.qualator.lib.jsbridge.handler.JsInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WDWebView extends WebView implements JsInvoker {
    /**
     * Read by WebViewLongClickListener on a long press; while it is null, long presses trigger
     * nothing.
     */
    LongClickCallback bridgeListener;
    private boolean destroyed = false;
    private InjectedChromeClient chromeClient;

    public WDWebView(Context context) {
        super(context);
        this.init();
    }

    public WDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public WDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    @TargetApi(21)
    public WDWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    @Override
    public boolean canHandle(String plugin, String func) {
        // A new JsBridge is created for each query and each call, and no bridge instance is kept
        // on the view.
        return (new JsBridge()).hasJsMethod(plugin, func);
    }

    @Override
    public void callHandler(String plugin, String func, JSONObject args, JsResponder responder) {
        JsBridge bridge = new JsBridge();
        bridge.execute(this, plugin, func, args, responder);
    }

    public InjectedChromeClient getChromeClient() {
        return this.chromeClient;
    }

    public void setChromeClient(InjectedChromeClient client) {
        this.chromeClient = client;
        // The client gets this view, as a JsInvoker, as its request handler before it is
        // installed.
        this.chromeClient.setRequestHandler(this);
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    public void setBridgeClient(BridgeWebViewClient client) {
        super.setWebViewClient(client);
    }

    private void init() {
        String userAgent = this.getSettings().getUserAgentString();
        Log.w("WDWebView", userAgent);
        String cambrideVersion = this.getContext().getString(R.string.jsbridge_version);
        // A version such as 1.4.0-SNAPSHOT becomes 1.4.0. A value that contains SNAPSHOT without
        // the dash is left as it is.
        if(!TextUtils.isEmpty(cambrideVersion) && cambrideVersion.contains("SNAPSHOT")) {
            cambrideVersion = cambrideVersion.replace("-SNAPSHOT", "");
        }

        String packagename = ApplicationHolder.getApplication().getPackageName();
        String appName = JsBridgeManager.getInstance().getAppNames().get(packagename);
        appName = TextUtils.isEmpty(appName)?packagename:appName;
        String appVersion = ApplicationHolder.getVersionName();
        if(TextUtils.isEmpty(appVersion)) {
            appVersion = "";
        }

        String appId = !TextUtils.isEmpty(JsBridgeManager.getInstance().getCurrentPackage())?JsBridgeManager.getInstance().getCurrentPackage():packagename;
        // Appends WDAPP(name/version) Cambridge/<bridge version> <dispatch version>  appid/<id>.
        // The name falls back to the package name, and the id is the current package or, when that
        // is empty, the package name.
        userAgent = userAgent + " " + String.format("WDAPP(%s/%s) Cambridge/%s %s  appid/%s", new Object[]{appName, appVersion, cambrideVersion, com.qualator.lib.jsbridge.dispatch.JsBridge.getVersion(), appId});
        this.getSettings().setUserAgentString(userAgent);
        Log.w("WDWebView", this.getSettings().getUserAgentString());
        // The chrome client is built here and installed with setWebChromeClient, so
        // setRequestHandler is not called on this path; the client receives this view through its
        // constructor instead.
        this.chromeClient = new InjectedChromeClient(this.getContext(), this);
        this.setWebChromeClient(this.chromeClient);
        // Hardware layers are used on API 16 and later unless measureExtent returns true.
        if(Build.VERSION.SDK_INT >= 16 && !this.measureExtent()) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if(Build.VERSION.SDK_INT >= 19 && ApplicationHolder.isDebuggable()) {
            this.setWebContentsDebuggingEnabled(true);
        }

        this.getSettings().setDomStorageEnabled(true);
        if(Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        this.getSettings().setJavaScriptEnabled(true);
        // Below API 21, plugins, file access and content access are switched on. From 21 on, mixed
        // content uses compatibility mode instead.
        if(Build.VERSION.SDK_INT < 21) {
            this.getSettings().setPluginState(WebSettings.PluginState.ON);
            this.getSettings().setAllowFileAccess(true);
            this.getSettings().setAllowContentAccess(true);
        } else {
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if(Build.VERSION.SDK_INT >= 16) {
            this.getSettings().setAllowFileAccessFromFileURLs(false);
            this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        (new Thread(new BridgeWarmupRunnable(this))).start();
        this.setOnLongClickListener(new WebViewLongClickListener(this));
    }

    public String getAppName(String packagename) {
        String appName = JsBridgeManager.getInstance().getAppNames().get(packagename);
        // An unknown package gets a fixed default name here, whereas init falls back to the
        // package name.
        appName = TextUtils.isEmpty(appName)?"WDBuyer":appName;
        return appName;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    @Override
    public void destroy() {
        // The flag makes repeat destroy calls do nothing, but calling release directly bypasses
        // it.
        if(!this.destroyed) {
            this.destroyed = true;
            this.release();
        }

    }

    public void release() {
        try {
            // Loading is stopped and the children, cache and drawing cache are cleared before the
            // native destroy. Any exception is printed and swallowed.
            super.stopLoading();
            super.removeAllViews();
            super.clearCache(true);
            super.destroyDrawingCache();
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // True on Samsung devices running below API 21.
    private boolean measureExtent() {
        String brand = Build.BRAND;
        if(Build.VERSION.SDK_INT < 21 && !TextUtils.isEmpty(brand)) {
            return TextUtils.equals(brand, "samsung");
        } else {
            return false;
        }
    }

    @Override
    public void loadUrl(String url) {
        // Routing through the two-argument overload means every load carries the referrer headers.
        this.loadUrl(url, null);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // A URL outside UrlChecker's white list is still posted, but with no body.
        if(UrlChecker.isInWhiteList(url)) {
            super.postUrl(url, postData);
        } else {
            super.postUrl(url, null);
        }

    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        String header = this.isHorizontal();
        if(additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<>();
        }

        // The caller's map is changed in place. Both header names get the same value, replacing
        // any value the caller set.
        additionalHttpHeaders.put("referrer", header);
        additionalHttpHeaders.put("x-referer", header);
        super.loadUrl(url, additionalHttpHeaders);
    }

    // Builds the referrer header from the host activity's "referrer" extra, without its scheme.
    private String isHorizontal() {
        Context context = this.getContext();
        String uri_hrf = "";
        String referrer;
        if(context instanceof Activity) {
            Activity host = (Activity)context;
            Intent intent = host.getIntent();
            referrer = intent.getStringExtra("referrer");
            uri_hrf = TextUtils.isEmpty(referrer)?"":referrer;
            if(!TextUtils.isEmpty(uri_hrf)) {
                Uri uri = Uri.parse(uri_hrf);
                String protocol = uri.getScheme();
                uri_hrf = uri_hrf.replace(protocol + "://", "");
            }
        }

        String referer = "https://android.shop.example/";
        // A context that is not an Activity, or a missing referrer extra, leaves only the fixed
        // base URL.
        referer = referer + uri_hrf;
        return referer;
    }

    public void setBridgeListener(LongClickCallback callback) {
        this.bridgeListener = callback;
    }

    public interface ProgressListener {
        void onProgress(WebView view, int progress);
    }
}
