package com.jalnelix.tuwen;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView (robolectric.properties), loading as a device's does: an http(s) page it is told to load is
 * fetched (GET, with the headers given) off the main thread, and the app's WebViewClient hears that it started and
 * finished, its chrome client the page's title in between; other pages only start and finish. A javascript: url
 * runs in the page and loads none: getUrl() and getOriginalUrl() still give the page shown. It runs no script and
 * draws nothing. Robolectric's WebView fetches, draws and runs nothing, and tells the clients nothing unless asked.
 */
@Implements(WebView.class)
public class PageLoads extends ShadowWebView {
    /**
     * DOTALL lets a title span lines, the reluctant group stops at the first closing tag, and case
     * is ignored so that <TITLE> also matches.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    @RealObject
    private WebView view;
    /** The last javascript: url loaded since the last page, if any. */
    private String script;

    /** loadUrl(url) comes here too. */
    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // A javascript: url only runs in the page. super is not called, so the shown page's url
        // stays, and the url is kept only for getLastLoadedUrl.
        if (url != null && url.startsWith("javascript:")) {
            script = url;
            return;
        }
        // A real page forgets the earlier script, so getLastLoadedUrl falls back to this page.
        script = null;
        super.loadUrl(url, headers);
        loaded(url, headers);
    }

    /** The last url loaded, a javascript: one too. */
    @Override
    public String getLastLoadedUrl() {
        return script != null ? script : super.getLastLoadedUrl();
    }

    /**
     * A null url is recorded by super but tells the clients nothing.
     */
    private void loaded(String url, Map<String, String> headers) {
        if (url == null) {
            return;
        }
        // Only http(s) is fetched, on the common pool so the main thread never blocks on the
        // network. Any other scheme gets a null title, so it only starts and finishes.
        CompletableFuture<String> title = url.matches("(?i)https?:.*")
                ? CompletableFuture.supplyAsync(() -> title(url, headers)) : CompletableFuture.completedFuture(null);
        // The page comes at the looper's next turn, once fetched.
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (client != null) {
                client.onPageStarted(view, url, null);
            }
            // join waits on the main looper until the fetch is done. The future is complete by the
            // second call, so both calls give the same value. Order is started, title, finished.
            if (chrome != null && title.join() != null) {
                chrome.onReceivedTitle(view, title.join());
            }
            if (client != null) {
                client.onPageFinished(view, url);
            }
        });
    }

    /** GETs the page; answers its title, or null when it has none or could not be had. */
    private static String title(String url, Map<String, String> headers) {
        try {
            URLConnection connection = new java.net.URL(url).openConnection();
            // Connect and read are each capped at 10 s, so a dead host ends in a null title rather
            // than a hung looper.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole body is read as UTF-8, whatever charset the page declares.
                Matcher m = TITLE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // fromHtml decodes entities and drops inner tags, and trim cuts the spacing:
                // "<title> A &amp; B </title>" gives "A & B".
                return m.find() ? Html.fromHtml(m.group(1), Html.FROM_HTML_MODE_LEGACY).toString().trim() : null;
            }
        } catch (Exception unreachable) {
            return null;
        }
    }
}
