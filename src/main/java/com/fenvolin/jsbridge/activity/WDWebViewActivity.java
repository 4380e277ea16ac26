/*
 * Shows a web page in a WebView under a custom toolbar, loading the URL from the launching intent
 * by GET or POST and deciding per host app package which navigations are handled natively.
 * onCreate runs a fixed chain: read intent extras, find views, get action callbacks from subclass
 * factory methods, style the toolbar, bind clicks, configure the WebView, register bridge
 * providers, set the long-press callback, load the page, then start the pay helper.
 * WebClient.shouldOverrideUrlLoading switches on the static appPackage, set in onCreate, to
 * consume URLs, forward them to callbacks, or let the WebView load them. A static list of open
 * instances lets a non-main process exit once its last page is destroyed.
 */
package com.fenvolin.jsbridge.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.jsbridge.InjectedChromeClient;
import com.fenvolin.jsbridge.JsBridgeManager;
import com.fenvolin.jsbridge.R;
import com.fenvolin.jsbridge.util.ImageUtils;
import com.fenvolin.jsbridge.util.UrlChecker;
import com.fenvolin.jsbridge.view.BridgeWebViewClient;
import com.fenvolin.jsbridge.view.WDWebView;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.util.ProcessUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the View.OnTouchListener that setupToolbar puts on the refresh and more
 * icons.
 */
public abstract class WDWebViewActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Stateless static helpers for color lists, drawable tinting, intent checks and URL strings,
     * used by the toolbar, the popup menu and URL routing.
     */
    protected static class ViewUtils {
        private static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6",
                "7", "8", "9", "a", "b", "c", "d", "e", "f"};

        /**
         * Creates a color state list with normal state, and pressed state being different
         *
         * @param normalState normal state color
         * @param pressedState pressed state color
         */
        public static ColorStateList createColorStateList(int normalState, int pressedState) {
            final int[] colors = new int[] { normalState, pressedState };
            // The negative attribute matches any state without pressed, so the two specs never
            // overlap and each state maps to exactly one color.
            final int[][] states = new int[2][];
            states[0] = new int[] { -android.R.attr.state_pressed };
            states[1] = new int[] { android.R.attr.state_pressed };
            return new ColorStateList(states, colors);
        }

        /**
         * Tints a Drawable with the given color by wrapping it with DrawableCompat
         */
        public static Drawable tintDrawable(Drawable drawable, int color) {
            // mutate() gives this drawable its own state, so tinting it does not recolor other
            // drawables loaded from the same resource; SRC_IN keeps the icon's alpha shape and
            // replaces its color.
            Drawable compatDrawable = DrawableCompat.wrap(drawable.mutate());
            ColorStateList lightColor = ColorStateList.valueOf(color);
            DrawableCompat.setTintMode(compatDrawable, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(compatDrawable, lightColor);
            return compatDrawable;
        }

        /**
         * Verifies that given intent is resolvable
         */
        public static boolean isIntentResolvable(Context padre, Intent intent) {
            // False for a null context or intent; otherwise true only when at least one activity
            // accepts the intent under MATCH_DEFAULT_ONLY.
            return padre != null && intent != null &&
                    padre.getPackageManager().queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }

        /**
         * Prepends scheme for given url if needed
         * @return prepended url if needed, or original url if not
         */
        public static String ensureScheme(String url) {
            return Uri.parse(url).getScheme() == null ? "http://" + url : url;
        }

        /**
         * append query param
         * @return new url
         */
        public static String appendQueryParam(String url, String param) {
            // A null url becomes "", so the method never returns null; an empty url or param
            // leaves the url as it is.
            if (url == null) {
                url = "";
            }
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
                if (url.contains("?")) {   //url中包含 ？
                    if (url.endsWith("?") || url.endsWith("&")) { //url结尾为 ？或&，直接拼接参数
                        url += param;
                    } else {    //url结尾不为 ？或&，加上&拼接参数
                        url = url +"&" + param;
                    }
                } else {                    //url中不包含 ？
                    if (url.contains("://")) {  //url中包含 ://，则全链接后面直接使用 ？拼接参数
                        url += "?" + param;
                    } else {        //url不包含 ://，可能只是截取的一部分，后面使用 & 拼接
                        url += "&" + param;
                    }
                }
            }
            return url;
        }

        /**
         * get query params
         * @param url
         * @return
         */
        public static HashMap<String, String> parseQueryParams(String url) {
            // Always returns a map, empty when the url is empty or has no '?'.
            HashMap<String, String> params = new HashMap<>();

            if (TextUtils.isEmpty(url)) {
                return params;
            }

            int startIndex = url.indexOf("?");
            if (startIndex == -1) {
                return params;
            }

            // Everything after the first '?' is parsed, including any fragment, e.g.
            // "a?x=1&y=%20b" yields x="1" and y=" b".
            String paramsStr = url.substring(startIndex + 1, url.length());
            String[] paramArray = paramsStr.split("&");
            for (String param : paramArray) {
                // split("=") cuts at every '=', so only the text between the first and second '='
                // is kept as the value.
                String[] paramKV = param.split("=");
                // Pairs with no value ("k" or "k=") or an empty key ("=v") are skipped; for a
                // repeated key the later pair wins because put overwrites.
                if (paramKV.length > 1 && paramKV[0].length() > 0) {
                    try {
                        String paramValue = URLDecoder.decode(paramKV[1], "UTF-8");
                        params.put(paramKV[0], paramValue);
                    }catch (UnsupportedEncodingException | IllegalArgumentException e){

                    }
                }
            }

            return params;
        }
    }

    com.fenvolin.jsbridge.handler.JsRequest bridgeConfig;
    com.fenvolin.jsbridge.b.WebViewLongClickDialog bridgeHolder;
    /**
     * Created in initChainHelper only when the subclass supplies a pay handler; registered there
     * and unregistered in onDestroy, and used for type "70" URLs.
     */
    private WXPayManager chainHelper;
    /**
     * Substrings checked against the previous history entry in onBackPressed; a match makes back
     * close the activity.
     */
    private static final List<String> redirectHosts = Arrays.asList("union.click.jd.com", "s.click.taobao.com", "jumpBuyer.html", "m.taobao.com");
    private Drawable moreIcon;
    private Drawable refreshIcon;
    /**
     * Loaded in setupToolbar; the toolbar and icon views receive tinted wrappers of these
     * drawables.
     */
    Drawable backIcon;

    private Toolbar toolbar;
    private TextView closeView;
    private ProgressBar progressBar;
    /**
     * webview
     */
    WDWebView webView;
    String userInfo;

    /**
     * title
     */
    private TextView titleView;

    /**
     * for refresh
     */
    ImageView refreshView;

    /**
     * for more
     */
    private ImageView moreView;

    /**
     * Passed to setupToolbar; when null, every toolbar color keeps its layout default and icons
     * use DEFAULT_TINT_COLOR.
     */
    private static com.fenvolin.jsbridge.activity.WDWebViewActivity.ThemeColors.Colors themeColors;

    /**
     * Stays "post" unless the intent supplies "method"; loadUrlWithMethod compares it
     * case-sensitively with "get" and "post" only.
     */
    private String method = "post";

    private String url;

    private String title;

    /**
     * post data
     */
    private byte[] postData;

    /**
     * current app package name
     */
    private static String appPackage = "";

    private boolean imagesPending;

    /**
     * 0: refresh; 1: more; 2: menu text; others: refresh
     */
    private int style = 0;
    List<String> pendingUrls = new ArrayList<>();
    /**
     * Set in initWebClients from the subclass's shouldUseNativeToolbar.
     */
    boolean flag = false;
    String lastUrl = "";

    /**
     * These callbacks are filled once by initHandlers from the subclass factory methods; the three
     * with default factories stay null unless overridden, and every use in this class checks for
     * null.
     */
    WDWebViewAction.OnShareListener shareListener;
    WDWebViewAction.OnDownLoadListener downloadListener;
    private WDWebViewAction.OnWXPayHandler wxPayHandler;
    private WDWebViewAction.OnOuterChainJumpAction outerChainJumpAction;
    private WDWebViewAction.OnH5LoginAction h5LoginAction;
    private WDWebViewAction.OnOrderSuccessAction orderSuccessAction;
    private WDWebViewAction.OnServerOuterChainAction serverOuterChainAction;

    /**
     * Plain color holder read by setupToolbar, where 0 in any field means keep the layout default;
     * progressColor becomes tintColor.
     */
    public static final class ThemeColors {
        public static final class Colors {
            @ColorInt
            public int backgroundColor;
            @ColorInt
            public int textColor;
            @ColorInt
            public int progressColor;
        }
    }

    /**
     * 0 means unset, in which case the icons are tinted with DEFAULT_TINT_COLOR.
     */
    int tintColor = 0;
    public static final int DEFAULT_TINT_COLOR = Color.parseColor("#643805");
    /**
     * Pressed-state color for the close and menu text and for the popup's buttons.
     */
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#E5719B8B");
    private TextView menuTextView;
    /**
     * Both come from intent extras; the text view is visible only in style 2, and clicking it uses
     * menuUrl.
     */
    private String menuText = null;
    private String menuUrl = null;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        if ("samsung".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window flags like hardware acceleration take effect only when set before the content
            // view is created, hence this runs first; it applies to one device brand on API 21 and
            // later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // The theme must be set before super.onCreate so the window and decor use it.
        setTheme(R.style.WDWebViewActivityTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wd_webview);

        // Registered before any loading; onDestroy removes it, which may end a non-main process.
        ActivityStack.push(this);
        appPackage = getPackageName();

        // The order matters: extras feed the toolbar and the load, setupToolbar needs views from
        // initViews, bindClickListeners uses views that setupToolbar looks up, and the pay helper
        // needs both wxPayHandler and webView.
        readIntentExtras();
        initViews();
        initHandlers();
        setupToolbar(themeColors);
        bindClickListeners();
        configWebView();

        registerBridgeHandlers();
        initWebClients();
        loadUrlWithMethod(url);
        initChainHelper();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // getExtras() returns null when the intent has no extras; every field then keeps its
        // default, and url stays null so nothing is loaded.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("url")) {
                url = extras.getString("url");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("method")) {
                method = extras.getString("method");
            }
            if (extras.containsKey("post_data")) {
                postData = extras.getByteArray("post_data");
            }
            if (extras.containsKey("style")) {
                // Any value other than 0, 1 or 2 falls back to the refresh layout in
                // setupToolbar's switch.
                style = extras.getInt("style", 0);
            }
            if (extras.containsKey("menu_text")) {
                menuText = extras.getString("menu_text");
            }
            if (extras.containsKey("menu_url")) {
                menuUrl = extras.getString("menu_url");
            }
            if (extras.containsKey("user_info")) {
                userInfo = extras.getString("user_info");
            }
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Matches the 0 to 100 range in which WebView reports load progress.
        progressBar.setMax(100);

        webView = (WDWebView) findViewById(R.id.wd_web_view);
    }

    private void setupToolbar(com.fenvolin.jsbridge.activity.WDWebViewActivity.ThemeColors.Colors colors) {
        // Every toolbar setup step, including the view lookups, runs only when the support action
        // bar exists; setSupportActionBar in initViews normally provides one.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
            closeView = (TextView) toolbar.findViewById(R.id.close);
            titleView = (TextView) toolbar.findViewById(R.id.title);
            refreshView = (ImageView) toolbar.findViewById(R.id.refresh);
            moreView = (ImageView) toolbar.findViewById(R.id.more);
            menuTextView = (TextView)toolbar.findViewById(R.id.text);
            String appName = ApplicationHolder.getApplicationName();
            // Title priority: the intent's title, then the application name, then an empty string.
            titleView.setText(TextUtils.isEmpty(title) ? (appName == null ? "" : appName) : title);

            // Zero means no theme color was given, so the layout's own background and text colors
            // stay in place.
            int backgroundColor = 0;
            int textColor = 0;
            if (colors != null) {
                backgroundColor = colors.backgroundColor;
                textColor = colors.textColor;
                tintColor = colors.progressColor;
            }

            // Exactly one of refresh icon, more icon and menu text is visible; unknown styles show
            // the refresh icon.
            switch (style) {
                case 0:
                    refreshView.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.GONE);
                    menuTextView.setVisibility(View.GONE);
                    break;
                case 1:
                    refreshView.setVisibility(View.GONE);
                    moreView.setVisibility(View.VISIBLE);
                    menuTextView.setVisibility(View.GONE);
                    break;
                case 2:
                    refreshView.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                    menuTextView.setVisibility(View.VISIBLE);
                    break;
                default:
                    refreshView.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.GONE);
                    menuTextView.setVisibility(View.GONE);
                    break;
            }

            if (backgroundColor != 0) {
                toolbar.setBackgroundColor(backgroundColor);
            }

            if (textColor != 0) {
                titleView.setTextColor(textColor);
            }

            // The menu text and its click listener are set whenever text is given, but the view is
            // visible only in style 2.
            if (!TextUtils.isEmpty(menuText)){
                menuTextView.setText(menuText);
                menuTextView.setOnClickListener(new PostLaunchClickListener(this, menuUrl, menuUrl ));
            }
            if (tintColor != 0) {
                // A ClipDrawable shows a part of its inner drawable proportional to its level,
                // which ProgressBar sets from the progress, so the bar grows horizontally from the
                // start edge.
                ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(Color.parseColor("#FF5722")), Gravity.START, ClipDrawable.HORIZONTAL);

                progressBar.setProgressDrawable(clipDrawable);
            }

            moreIcon = ContextCompat.getDrawable(this, R.drawable.wd_webview_more);
            refreshIcon = ContextCompat.getDrawable(this, R.drawable.wd_webview_refresh);
            backIcon = ContextCompat.getDrawable(this, R.drawable.wd_webview_btn_back);

            // Each icon is tinted with the theme's progress color, or DEFAULT_TINT_COLOR when that
            // is 0.
            toolbar.setNavigationIcon(ViewUtils.tintDrawable(backIcon, tintColor == 0 ? DEFAULT_TINT_COLOR : tintColor));
            refreshView.setImageDrawable(ViewUtils.tintDrawable(refreshIcon, tintColor == 0 ? DEFAULT_TINT_COLOR : tintColor));
            moreView.setImageDrawable(ViewUtils.tintDrawable(moreIcon, tintColor == 0 ? DEFAULT_TINT_COLOR : tintColor));

            refreshView.setOnTouchListener(this);
            moreView.setOnTouchListener(this);

            try {
                // A bit of reflection magic to access inner NavButtonView
                Field navigationIconField = toolbar.getClass().getDeclaredField("mNavButtonView");
                navigationIconField.setAccessible(true);
                Object navButtonView = navigationIconField.get(toolbar);
                if (navButtonView != null && (navButtonView instanceof ImageButton)) {
                    ImageButton imgButton = (ImageButton) navButtonView;
                    imgButton.setOnTouchListener(new ButtonTintTouchListener(this, imgButton));
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Normal text uses the theme text color, or the view's current default color when none
            // is set; pressed text uses DEFAULT_TEXT_COLOR.
            menuTextView.setTextColor(ViewUtils.createColorStateList(textColor == 0 ? menuTextView.getTextColors().getDefaultColor() : textColor, DEFAULT_TEXT_COLOR));
            closeView.setTextColor(ViewUtils.createColorStateList(textColor == 0 ? closeView.getTextColors().getDefaultColor() : textColor, DEFAULT_TEXT_COLOR));
        }
    }

    private void bindClickListeners() {
        closeView.setOnClickListener(new FinishClickListener(this));
        refreshView.setOnClickListener(new ReloadClickListener(this));
        // The more icon opens the popup menu anchored to the tapped view's window.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup(v);
            }
        });
    }

    private void initWebClients() {
        // Stores the subclass's toolbar choice, then installs the WebView's long-press callback.
        setFlag(shouldUseNativeToolbar());
        webView.setBridgeListener(new LongPressCallback(this));
    }

    private void initHandlers() {
        // Each factory is called once per onCreate, and the results stay fixed for the activity's
        // lifetime.
        downloadListener = createDownloadListener();

        shareListener = createShareListener();

        wxPayHandler = createWxPayHandler();

        outerChainJumpAction = createOuterChainJumpAction();

        h5LoginAction = createH5LoginAction();

        orderSuccessAction = createOrderSuccessAction();

        serverOuterChainAction = createServerOuterChainAction();
    }

    private void initChainHelper() {
        // Without a pay handler no helper exists, so type "70" URLs are consumed without paying
        // and onDestroy skips unregistering.
        if (wxPayHandler != null) {
            chainHelper = WXPayManager.create(this, webView, wxPayHandler);
            chainHelper.register();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        webView.setBridgeClient(new WebClient());
        webView.setChromeClient(new ChromeClient(this));

        // Removes script interfaces with these names that some older system WebViews add on their
        // own, so page scripts cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Web SQL data goes to a "wd_webview" path under the app's database directory, and the app
        // cache to its cache directory.
        webSettings.setDatabasePath(getApplicationContext().getDatabasePath("wd_webview").getPath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getPath());
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB app cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, cached content is used whenever present, even if expired, and
            // the network only on a cache miss.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        // Before KitKat, images start off and onPageFinished turns them on after the first page
        // completes, so text can render before images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);

        //手动聚焦
        webView.setOnTouchListener(new FocusTouchListener(this));
        // Downloads started by the page are passed to DownloadForwarder with this activity.
        webView.setDownloadListener(new DownloadForwarder(this));
    }

    private void registerBridgeHandlers() {
        // JsBridgeManager is a process-wide singleton, so these three providers, each holding this
        // activity, replace those of any earlier instance.
        JsBridgeManager.getInstance().setInjector(new PageExtraParamsProvider(this));
        JsBridgeManager.getInstance().setBridgeLoader(new JsBridgeRegistrar(this));
        JsBridgeManager.getInstance().setStorage(new PageTitleHandler(this));
    }

    /**
     * Inner class, so it reads the activity's appPackage, callbacks and webView directly.
     */
    private class WebClient extends BridgeWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL; empty URLs and URLs for which
            // Nav.toUri returns true are consumed here before the package switch.
            if (TextUtils.isEmpty(url) || Nav.from(WDWebViewActivity.this).toUri(url)) {
                return true;
            }

            // result true means handled natively; false lets the WebView load the URL; each known
            // package first checks the "kdssgtb"-and-"type" marker, then its own app schemes.
            boolean result = true;
            HashMap<String, String> params = ViewUtils.parseQueryParams(url);
            switch (appPackage) {
                case "com.fenvolin.qualator.buyer":
                    // Both are plain substring checks anywhere in the URL, e.g. a query
                    // "?type=1&k=kdssgtb" matches.
                    boolean hasBuyerUrlType = url.contains("kdssgtb") && url.contains("type");
                    boolean startWithWdBuyerUrl = url.startsWith("weidianbuyer://");
                    if (hasBuyerUrlType) {
                        // The two native paths return their handler's result; any other URL in
                        // this package loads in the WebView.
                        result = handleMapActionB(params);
                    } else if (startWithWdBuyerUrl) {
                        result = handleEnterFromUrl(url);
                    } else {
                        result = false;
                    }
                    break;
                case "com.chunfen.brand5":
                    boolean hasTypeInUrl = url.contains("kdssgtb") && url.contains("type");
                    boolean isJumpUrl = url.startsWith("jinribanjia://");
                    if(hasTypeInUrl) {
                        result = handleTypeAction(params);
                    } else if(isJumpUrl) {
                        result = handleJumpUrlB(url);
                    } else if (url.toLowerCase().startsWith("tmall://")) {
                        // tmall links are swallowed
                    }else if (url.startsWith("tel:")){
                        // tel: links open the system handler via ACTION_VIEW, and the WebView does
                        // not load them.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Every other URL for this package notifies the server callback and then
                        // loads in the WebView.
                        if (serverOuterChainAction != null) {
                            serverOuterChainAction.onServerOuterChain();
                        }
                        result = false;
                    }
                    break;
                case "com.fenvolin.haidai":
                    boolean hasTypeUrl = url.contains("kdssgtb") && url.contains("type");
                    boolean isJumpUrlC = url.startsWith("dgxc://") || url.startsWith("kdapp://");
                    if(hasTypeUrl) {
                        result = handleMapActionC(params);
                    } else if(isJumpUrlC) {
                        result = handleJumpUrl(url);
                    } else {
                        result = false;
                    }
                    break;
                case "com.geili.fenvolin":
                    boolean hasTypeInUrlTwo = url.contains("kdssgtb") && url.contains("type");
                    // The scheme is compared in both spellings because startsWith is
                    // case-sensitive.
                    boolean isJumpUrlt = url.startsWith("iShopping2://") || url.startsWith("ishopping2://");
                    if (hasTypeInUrlTwo) {
                        result = handleMapAction(params);
                    } else if (isJumpUrlt) {
                        result = handleInsideAppUrl(url, params);
                    } else {
                        // Every unmatched URL for this package is first passed to the login
                        // callback and then loaded in the WebView.
                        if (h5LoginAction != null) {
                            h5LoginAction.onLogin(url);
                        }
                        result = false;
                    }
                    break;
                default:
                    // Hosts outside the listed packages consume about:blank and defer every other
                    // URL to BridgeWebViewClient.
                    if ("about:blank".equals(url)) {
                        result = true;
                    } else {
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                    break;
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Restores image loading that configWebView turned off before KitKat; once on, it
            // stays on for later pages.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            if (imagesPending) {
                imagesPending = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    private class ChromeClient extends InjectedChromeClient {

        public ChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles and this fixed placeholder title are ignored, so the toolbar keeps the
            // previous title.
            if (TextUtils.isEmpty(title) || "找不到网页".equals(title)) {
                return;
            }

            // Goes through the overridden setTitle, which also writes to titleView since the
            // action bar's own title is hidden.
            WDWebViewActivity.this.setTitle(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The dialog cannot be dismissed without a choice; invoke's third argument false means
            // the decision is not retained, so the prompt returns on the next request.
            new AlertDialog.Builder(WDWebViewActivity.this)
                    .setMessage(origin)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            // The new quota is twice the estimate, e.g. an estimated 3 MB database gets 6 MB; the
            // cache, disk files included, is then cleared.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            webView.clearCache(true);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            // Passing false clears only the in-memory cache; the quota itself is not raised here.
            webView.clearCache(false);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            WebBackForwardList forwardList = webView.copyBackForwardList();
            if (forwardList != null && forwardList.getSize() != 0) {
                // Looks at the entry just before the current one; if its URL contains any
                // redirectHosts substring, the activity finishes, so back from a page reached
                // through such an entry closes the screen instead of returning to it.
                WebHistoryItem historyItem = forwardList.getItemAtIndex(forwardList.getCurrentIndex() - 1);
                if (historyItem != null) {
                    String url = historyItem.getUrl();
                    // An entry with an empty URL makes back return early, so neither goBack nor
                    // finish runs.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    int size = redirectHosts.size();
                    for (int i = 0; i < size; i++) {
                        if (url.contains(redirectHosts.get(i))) {
                            WDWebViewActivity.this.finish();
                        }
                    }
                }
            }
            // Normal case: step back in history, or close the activity when there is no history
            // left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                WDWebViewActivity.this.finish();
            }
        }
    }

    private void loadUrlWithMethod(String url) {
        if (!TextUtils.isEmpty(url)) {

            url = ViewUtils.ensureScheme(url);
            if ("get".equals(method)) {
                webView.loadUrl(url);
            } else if ("post".equals(method)) {
                // The POST body is sent only to whitelisted URLs; any other URL is posted with no
                // body.
                if (UrlChecker.isInWhiteList(url)) {
                    webView.postUrl(url, postData);
                } else {
                    webView.postUrl(url, null);
                }
            }
        }
    }

    /**
     * Abstract hooks called once from onCreate before the first load; their results are cached in
     * fields.
     */
    protected abstract boolean shouldUseNativeToolbar();

    protected abstract WDWebViewAction.OnShareListener createShareListener();

    protected abstract WDWebViewAction.OnWXPayHandler createWxPayHandler();

    protected abstract WDWebViewAction.OnDownLoadListener createDownloadListener();

    protected abstract WDWebViewAction.OnOuterChainJumpAction createOuterChainJumpAction();

    /**
     * Default factories return null, which turns off the matching callback until a subclass
     * overrides them.
     */
    protected WDWebViewAction.OnH5LoginAction createH5LoginAction() {return null;}

    protected WDWebViewAction.OnOrderSuccessAction createOrderSuccessAction() {
        return null;
    }

    protected WDWebViewAction.OnServerOuterChainAction createServerOuterChainAction() {
        return null;
    }

    private void showMenuPopup(View v) {
        Rect rect = new Rect();
        // The visible frame's top edge equals the status bar height, used below as the popup's
        // vertical offset.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_menu, null);

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;

        Button refresh = (Button) contentView.findViewById(R.id.btn_refresh);
        Button share = (Button) contentView.findViewById(R.id.btn_share);
        refresh.setTextColor(ViewUtils.createColorStateList(Color.WHITE, DEFAULT_TEXT_COLOR));
        share.setTextColor(ViewUtils.createColorStateList(Color.WHITE, DEFAULT_TEXT_COLOR));

        // The popup is a third of the display width, e.g. 360 px on a 1080 px wide display;
        // focusable true lets it take touches and back presses.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, width / 3, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        // showAtLocation uses v only for its window token; the popup sits at the top end of the
        // window, just below the status bar.
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.END, 0, statusBarHeight);

        // Both listeners get the popup so they can act on it after a tap.
        refresh.setOnClickListener(new ReloadPopupClickListener(this, mPopupWindow));
        share.setOnClickListener(new SharePopupClickListener(this, mPopupWindow));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            ViewParent viewParent = webView.getParent();
            // The WebView is detached from its parent before destroy, as WebView.destroy expects a
            // view already removed from the view system.
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: pay helper, then WebView, then the stack entry last, because removing it
        // may end the process.
        super.onDestroy();
        if (chainHelper != null) {
            chainHelper.unregister();
        }
        destroyWebView(webView);

        ActivityStack.remove(this);
    }

    private static class ActivityStack {
        /**
         * Static, so it holds every live instance in the process until onDestroy removes it.
         */
        private static List<WDWebViewActivity> activities = new ArrayList<WDWebViewActivity>();

        /**
         * Null activities are ignored; the same instance pushed twice would be listed twice.
         */
        public static void push(WDWebViewActivity activity) {
            if (activity != null) {
                activities.add(activity);
            }
        }

        /**
         * The exit check runs on every call, even when the activity was not in the list.
         */
        public static void remove(WDWebViewActivity activity) {
            if (activity != null) {
                activities.remove(activity);
            }

            exitIfEmpty();
        }

        /**
         * Only a web process of its own ends with its last page; the app's main process goes on
         * with the screen the page was opened from.
         */
        public static void exitIfEmpty() {
            if (activities.isEmpty() && !ProcessUtil.isMainProcess(ApplicationHolder.getApplication())) {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public void onPageUrl(String url) {

    }

    public void onPageTitle(String title) {

    }

    public void logMessage(String msg) {
        ImageUtils.saveRemoteImage(msg);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean handleMapAction(HashMap<String, String> params) {
        return false;
    }

    private boolean handleInsideAppUrl(String url, HashMap<String, String> params) {
        // A null map or a missing key leads to the append branch.
        String h5source = params != null ? params.get("h5source") : "";
        if (!TextUtils.isEmpty(h5source)) {
            // An existing h5source value is prefixed, e.g. "h5source=abc" becomes
            // "h5source=h5/insideApp_abc"; otherwise "h5source=h5/insideApp_other" is appended
            // with '?' or '&' by appendQueryParam.
            url = url.replace("h5source=" + h5source, "h5source=h5/insideApp_" + h5source);
        } else {
            url = ViewUtils.appendQueryParam(url, "h5source=h5/insideApp_other");
        }
        if (outerChainJumpAction != null) {
            outerChainJumpAction.onJump(url);
        }
        // Returns true even without a jump callback, so the WebView never loads these app-scheme
        // URLs.
        return true;
    }

    private boolean handleMapActionB(HashMap<String, String> params) {
        return false;
    }

    private boolean handleEnterFromUrl(String url) {
        try {
            String enterFrom = "LINK_" + URLEncoder.encode(webView.getUrl(), "UTF-8");
            url = ViewUtils.appendQueryParam(url, "enter_from=" + enterFrom);
            if (outerChainJumpAction != null) {
                outerChainJumpAction.onJump(url);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // True in every path, so this URL is always consumed, whether or not a callback exists.
        return true;
    }

    private boolean handleMapActionC(HashMap<String, String> params) {
        return false;
    }

    private boolean handleJumpUrl(String url) {
        if(outerChainJumpAction != null) {
            outerChainJumpAction.onJump(url);
        }
        // Consumes the URL even when no jump callback is set.
        return true;
    }

    private boolean handleTypeAction(HashMap<String, String> params){
        // Values come from the decoded query map; types not listed stay false and the URL loads in
        // the WebView.
        boolean result = false;

        String type = params.get("type");
        String func = params.get("func");
        switch(type) {
            case "208":
                // Type "208" reloads the current page instead of loading the URL.
                webView.reload();
                result = true;
                break;
            case "28":
            case "29":
                // Types "28" and "29" close this activity.
                finish();
                result = true;
                break;
            case "69":
                try {
                    if(!TextUtils.isEmpty(func)) {
                        // Type "69" calls the page function named by func with a fixed
                        // package-name string, e.g. func "onReady" loads "javascript:
                        // onReady('…')"; an empty func runs nothing, but the URL is still
                        // consumed.
                        String script = "javascript: " + func + "('com.chunfen.brand5')";
                        if (!TextUtils.isEmpty(script)) {
                            webView.loadUrl(script);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = true;
                break;
            case "70":
                if(chainHelper != null) {
                    // Type "70" passes the whole decoded parameter map to the pay helper, if one
                    // exists.
                    chainHelper.pay(params);
                }
                result = true;
                break;
            case "12000":
                // Type "12000" is consumed with no action.
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    private boolean handleJumpUrlB(String url) {
        if(outerChainJumpAction != null) {
            outerChainJumpAction.onJump(url);
        }
        // Like handleJumpUrl: the URL is always consumed, with or without a jump callback.
        return true;
    }
}
