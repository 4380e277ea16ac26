/*
 * Holds the process-wide gateway state that init builds from a RequestConfig. That state is a
 * ChannelProvider (logger, channel, JSON adapter, monitor, login, DNS), a main OkHttpClient wired
 * into VapClient through one shared OkHttpCallFactory, and a separate disk-cached client for
 * WebView resources. init also writes VapClient's static settings and registers a WebView resource
 * handler and dev support, then marks the core initialized and broadcasts. interceptResource
 * fetches static http(s) resources with the cached client and reports metrics to the adapter's
 * monitor. Several members are null or fall back to defaults until init has run.
 */
package com.qualator.network.vap.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.jalnelix.android.lib.adapter.ApkChannelReader;
import com.jalnelix.android.lib.adapter.ChannelDelegate;
import com.jalnelix.android.lib.adapter.CoreDnsSource;
import com.jalnelix.android.lib.adapter.FastJsonAdapter;
import com.jalnelix.android.lib.adapter.HttpDnsResolver;
import com.jalnelix.android.lib.adapter.LogMonitor;
import com.jalnelix.android.lib.adapter.LogcatLogger;
import com.jalnelix.android.lib.adapter.LoginAdapter;
import com.jalnelix.android.lib.adapter.UtMonitorAdapter;
import com.jalnelix.android.lib.adaptee.ChannelProvider;
import com.jalnelix.android.lib.adaptee.DnsTransplant;
import com.jalnelix.android.lib.adaptee.Monitor;
import com.jalnelix.vap.android.ApiException;
import com.jalnelix.vap.android.ApiProxyFactory;
import com.jalnelix.vap.android.CallbackRegistry;
import com.jalnelix.vap.android.CommonUtils;
import com.jalnelix.vap.android.ParamProvider;
import com.jalnelix.vap.android.VapClient;
import com.jalnelix.vap.android.http.OkHttpCallFactory;
import com.jalnelix.vap.android.interceptor.HeadersProvider;
import com.jalnelix.vap.android.interceptor.UrlInterceptor;
import com.jalnelix.vap.android.monitor.MonitorBean;
import com.qualator.network.debug.DevSupportManager;
import com.qualator.network.vap.core.configuration.RequestConfig;
import com.qualator.network.vap.core.configuration.security.Decryptor;
import com.qualator.network.vap.core.configuration.security.Encryptor;
import com.qualator.network.vap.core.configuration.env.EnvironmentResolver;
import com.qualator.network.vap.core.configuration.webresource.WebResourceInterceptor;
import com.qualator.network.vap.interceptor.HeaderInterceptor;
import com.qualator.network.vap.interceptor.HttpsUpgradeInterceptor;
import com.qualator.network.vap.interceptor.LoggerInterceptor;
import com.qualator.network.vap.util.WebResourceUtil;
import com.qualator.phoenix.PhoenixManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Process-wide gateway core: holds the channel provider, configuration and the two OkHttp clients,
 * and must go through init before requests or WebView interception are used.
 */
public class VapCore {

    /**
     * Null before init; CustomDns and the monitor reporting in interceptResource dereference it.
     */
    public ChannelProvider getAdaptee() {
        return adaptee;
    }

    /**
     * Replaced by each init call, so a second init also swaps the DNS, monitor and login that
     * earlier requests used.
     */
    private ChannelProvider adaptee;

    private Context context;

    /**
     * The configured host, or the package name when the host is empty; init copies it into
     * VapClient.defaultHost.
     */
    private String appKey;

    /**
     * Set only after every init step has run, including steps whose exceptions are swallowed.
     */
    private boolean initialized = false;

    /**
     * Set from configuration.isCacheEnabled() in init; while false, no WebView resource is
     * intercepted.
     */
    private boolean interceptStatic = false;

    /**
     * Sent last in init, after initialized is set, so receivers see a ready core.
     */
    private void sendInitBroadcast() {
        // The intent carries only the action string and no extras.
        Intent intent = new Intent("com.qualator.network.vap");
        this.context.sendBroadcast(intent);
    }

    /**
     * Private, so getInstance is the only way to obtain the core.
     */
    private VapCore() {

    }

    public void log(String msg) {
        logError("VapCore", msg);
    }

    /**
     * Logs only in debug mode and only when both tag and message are non-empty; before init the
     * configuration is null and nothing is logged.
     */
    public void logError(String tag, String msg) {
        if (configuration != null && configuration.isDebug()
                && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    /**
     * Returns VapClient.defaultHost, which init sets from appKey, not the appKey field itself.
     */
    public String getAppKey() {
        return VapClient.defaultHost;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * volatile, so the double-checked getInstance cannot hand another thread a partly built
     * instance.
     */
    private static volatile VapCore instance;

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two racing threads from each creating a core.
     */
    public static VapCore getInstance() {
        if (instance == null) {
            synchronized (VapCore.class) {
                if (instance == null) {
                    instance = new VapCore();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to the fixed gateway URL until init has set context and configuration.
     */
    public String getBaseUrl() {
        if (context != null && configuration != null) {
            // The URL depends on the context and the encryption mode; init copies the result once
            // into VapClient.baseUrl.
            return EnvironmentResolver.resolveUrl(context, configuration.getEncryptionMode());
        }
        return "https://vap.gw.example";
    }

    /**
     * Null until init; logError and getBaseUrl check for that before reading it.
     */
    private RequestConfig configuration;

    public RequestConfig getConfiguration() {
        return configuration;
    }

    public Context getContext() {
        return context;
    }

    @Deprecated
    public void sendRequest(String engineName, String type, String url, HeadersProvider headersProvider) {
        // Despite sharing a name with the overload below, this one registers through
        // addFailureListener and the other through addDataListener.
        CallbackRegistry.addFailureListener(engineName, type, url, headersProvider);
    }

    public void sendRequest(String engineName, String type, String url, UrlInterceptor urlInterceptor) {
        CallbackRegistry.addDataListener(engineName, type, url, urlInterceptor);
    }

    /**
     * Static, and init and addInterceptor replace it with rebuilt copies; okHttpProvider has to
     * be given each new client or it keeps sending through the old one.
     */
    private static OkHttpClient httpClient = new OkHttpClient();
    /**
     * A single factory instance lives for the whole process; init and addInterceptor swap its
     * client with setClient and never create a new factory.
     */
    private static OkHttpCallFactory okHttpProvider = new OkHttpCallFactory(httpClient);
    /**
     * Null until init runs; interceptResource and computeResponseTime dereference it.
     */
    private static OkHttpClient cachedClient;

    public OkHttpClient getCachedClient() {
        return cachedClient;
    }

    /**
     * Returns null to let the WebView load the resource itself in these cases: below API 21, for
     * an empty or non-interceptable URL, on a blank reason phrase, when no 2xx body comes back,
     * and on any exception. A 2xx response with a body becomes a WebResourceResponse that streams
     * that body with its status and headers, and a success metric is sent to the monitor. Failures
     * other than 304 become an ApiException that is reported as an error metric.
     */
    public WebResourceResponse interceptResource(String resourceUrl, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT < 21) {
            log("OkHttpResourceMatcher Build.VERSION.SDK_INT < 21");
            return null;
        }
        if (TextUtils.isEmpty(resourceUrl)) {
            return null;
        }

        if (!isInterceptable(resourceUrl)) {
            log("should not intercept this request from webview. ignore it:" + resourceUrl);
            return null;
        }

        Response okResponse = null;
        Request okRequest = null;
        ApiException apiException = null;
        try {
            okRequest = buildRequest(resourceUrl, request);
            // Runs synchronously on the calling thread through the cached client, so its disk
            // cache and CustomDns apply to WebView resources.
            okResponse = getCachedClient().newCall(okRequest).execute();
            int code = okResponse.code();
            String phrase = okResponse.message();
            // Returns before any metric, because WebResourceResponse.setStatusCodeAndReasonPhrase
            // rejects an empty reason phrase.
            if (phrase == null || phrase.trim().isEmpty() || phrase.length() == 0) {
                okResponse.close();
                return null;
            }

            if (code >= 200 && code < 300) {
                ResponseBody resBody = okResponse.body();
                if (resBody != null) {
                    String mimeType = null;
                    String encoding = null;
                    MediaType contentType = resBody.contentType();
                    if (contentType != null) {
                        String type = contentType.type();
                        String subtype = contentType.subtype();
                        // For example, a content type of text/css; charset=utf-8 gives mimeType
                        // text/css and encoding UTF-8 from displayName; a missing content type
                        // falls back to text/html and UTF-8 below.
                        mimeType = type + "/" + subtype;
                        Charset charset = contentType.charset();
                        if (charset != null) {
                            encoding = charset.displayName();
                        }
                    }
                    if (TextUtils.isEmpty(encoding)) {
                        encoding = "UTF-8";
                    }
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = "text/html";
                    }
                    // okResponse is not closed on this return, because closing it would close the
                    // stream the WebView still has to read.
                    InputStream is = resBody.byteStream();
                    log("resourceUrl:" + resourceUrl);
                    log("charset:" + encoding + " mineType:" + mimeType);
                    WebResourceResponse response = new WebResourceResponse(mimeType, encoding, is);
                    if (Build.VERSION.SDK_INT >= 21) {
                        response.setStatusCodeAndReasonPhrase(code, phrase);
                        // A HashMap keeps only the last value for a repeated header name, so of
                        // several Set-Cookie lines only one reaches the WebView.
                        Map<String, String> headersMap = new HashMap<>();
                        Headers headers = okResponse.headers();
                        if (headers != null) {
                            int size = headers.size();
                            for (int i = 0; i < size; i++) {
                                String name = headers.name(i);
                                String value = headers.value(i);
                                headersMap.put(name, value);
                            }
                        }
                        response.setResponseHeaders(headersMap);
                    }
                    if (okRequest != null && okResponse != null) {
                        Monitor monitor = adaptee.getMonitor();
                        if (monitor != null) {
                            // Code 0 with message OK marks a success record.
                            MonitorBean rst = buildMonitorBean(okResponse, resourceUrl, 0, "OK", false);
                            if (rst != null) {
                                monitor.report("vap-hybrid", rst.build());
                            }
                        }
                    }
                    return response;
                }
            }
            if (code != 304) {
                // Thrown inside the try, so it becomes apiException through the catch clauses
                // below instead of leaving the method.
                throw new ApiException(-130001, String.format("server code %s not between 200 to 300 ", code));
            }
        } catch (IOException e) {
            apiException = new ApiException(-110002, String.format("io error %s", e.getMessage()));
        } catch (Throwable e) {
            apiException = new ApiException(-110003, String.format("other unknown error %s", e.getMessage()));
        }
        // a 304 response leaves no error to report
        if (apiException != null) {
            // configuration is dereferenced here, so this path assumes init has run.
            if (configuration.isDebug()) {
                apiException.printStackTrace();
            }
            // The metric needs a response, so failures before execute returns, such as connection
            // errors, are only printed and not reported.
            if (okRequest != null && okResponse != null) {
                Monitor monitor = adaptee.getMonitor();
                if (monitor != null) {
                    MonitorBean rst = buildMonitorBean(okResponse, resourceUrl, apiException.getCode(), apiException.getMessage(), true);
                    if (rst != null) {
                        monitor.report("vap-hybrid", rst.build());
                    }
                }
            }
        }
        // Each null-returning path that got a response closes it here, which releases its
        // connection.
        if (okResponse != null) {
            okResponse.close();
        }
        log("can't get resource from native:" + resourceUrl);
        return null;
    }

    /**
     * 计算response时间
     */
    private static long computeResponseTime(Response response) {
        long responseTime = 0;
        if (response != null) {
            try {
                String xReceivedTime = response.header("okhttp-received-millis");
                String xSentTime = response.header("okhttp-sent-millis");
                if (!CommonUtils.isEmpty(xReceivedTime) && !CommonUtils.isEmpty(xSentTime)) {
                    // For example, sent 1000 and received 1250 give 250. A negative gap gives 0,
                    // and so does a gap above three times the cached client's connect timeout:
                    // that client sets no timeout of its own, so with OkHttp's default of 10000
                    // the limit is 30000. A missing header or an unparsable number leaves 0.
                    responseTime = Long.parseLong(xReceivedTime) - Long.parseLong(xSentTime);
                    if (responseTime < 0) {
                        responseTime = 0;
                    } else {
                        int timeout = cachedClient.connectTimeoutMillis();
                        if (timeout > 0 && responseTime > timeout * 3) {
                            responseTime = 0;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseTime;
    }

    /**
     * 构建监控
     */
    private final MonitorBean buildMonitorBean(Response response, String requestUrl, int code,
                                               String msg, boolean isError) {
        // Returns null if anything throws while building, for example a response with no body, and
        // both callers then skip reporting.
        MonitorBean rst = null;
        try {
            MonitorBean networkMetrics = MonitorBean.create();
            boolean isHttpDns = false;
            String ips = "";
            try {
                // httpDns and ips are set only when the adapter DNS's last resolved domain equals
                // this response's host, ignoring case; any failure here is printed and leaves them
                // false and empty.
                DnsTransplant dnsTransplant = adaptee.getDns();
                if (dnsTransplant != null) {
                    String host = HttpUrl.parse(response.request().url().toString()).host();
                    Pair<String, List<String>> pair = dnsTransplant.getLastResolved();
                    if (pair != null) {
                        String domain = pair.first;
                        List<String> iplist = pair.second;
                        if (domain != null && iplist != null && domain.equalsIgnoreCase(host)) {
                            isHttpDns = true;
                            ips = iplist.toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // OkHttp reports a contentLength of -1 when the body length is unknown, and that value
            // goes into the record as is.
            networkMetrics.version("1.0.3").
                    latency(String.format(Locale.CHINA, "%d", computeResponseTime(response))).
                    url(response.request().url().toString()).
                    contentLength(String.format(Locale.CHINA, "%d", response.body().contentLength())).
                    success(response.code() >= 200 && response.code() < 300).
                    httpDns(isHttpDns).
                    ips(ips).
                    protocol(response.protocol() == null ? null : response.protocol().toString()).
                    httpCode(response.code()).
                    bizCode(code).
                    bizMessage(msg).
                    url(requestUrl).
                    bizName("hybrid_vap").
                    traceId(response.header("x-trace-id")).
                    ipv6(String.format(Locale.CHINA, "%d", 0)).
                    error(isError);
            rst = networkMetrics;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    private boolean isInterceptable(String httpUrl) {
        if (TextUtils.isEmpty(httpUrl)) {
            return false;
        }

        if (!interceptStatic) {
            return false;
        }

        try {
            HttpUrl url = HttpUrl.parse(httpUrl);
            if (url == null) {
                log("httpUrl == null");
                return false;
            }
            String scheme = url.scheme();
            if (scheme == null) {
                log("scheme == null");
                return false;
            }
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                log("scheme is not http or https");
                return false;
            }
            String host = url.host();
            if (host == null) {
                log("host == null");
                return false;
            }
            String path = url.encodedPath();
            if (path == null) {
                log("path == null");
                return false;
            } else {
                if (!WebResourceUtil.isResourceFile(path)) {
                    log(path + " is not a static resource");
                    return false;
                }
            }
        } catch (Exception e) {
            if (configuration.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Request buildRequest(String url, WebResourceRequest request) {
        if (request != null) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            if (Build.VERSION.SDK_INT >= 21) {
                Map<String, String> headers = request.getRequestHeaders();
                if (headers != null && headers.size() != 0) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
            return requestBuilder.build();
        } else {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url).get();
            return requestBuilder.build();
        }
    }

    /**
     * Uses the external cache dir when storage is mounted or not removable, and on API 23 and
     * above also requires write permission. It falls back to the internal cache dir when those
     * checks fail, when getExternalCacheDir returns null, or when anything throws. cacheDir is a
     * child name under that directory and is not created here.
     */
    public File getCacheFile(Context context, String cacheDir) {
        File cachePath = null;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
                    cachePath = context.getExternalCacheDir();
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    cachePath = context.getExternalCacheDir();
                }
            }
        } catch (Throwable e) {
            if (configuration.isDebug()) {
                e.printStackTrace();
            }
        }
        if (cachePath == null) {
            cachePath = context.getCacheDir();
        }
        return new File(cachePath, cacheDir);
    }

    public <T> T createService(Class<T> clazz) {
        return createService(clazz, publicContext);
    }

    /**
     * Taken from configuration.getParamsProvider() in init and passed to every proxy that
     * ApiProxyFactory creates.
     */
    private ParamProvider publicContext;

    /**
     * Throws IllegalStateException when called before init, because publicContext is null until
     * then.
     */
    private <T> T createService(Class<T> clazz, ParamProvider paramsProvider) {
        if (clazz == null) {
            throw new IllegalStateException("the Class can't be null");
        }
        if (paramsProvider == null) {
            throw new IllegalStateException("the PublicContext can't be null");
        }
        return ApiProxyFactory.create(clazz, paramsProvider);
    }

    /**
     * Can run more than once. Each call builds a new ChannelProvider and cached client, but the
     * main client is derived from the existing static httpClient, so earlier interceptors stay and
     * HeaderInterceptor and HttpsUpgradeInterceptor are added again.
     */
    public void init(Context context, RequestConfig configuration) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be inited width a null value!");
        }
        if (configuration == null) {
            throw new IllegalArgumentException("Configuration can't be inited width a null value!");
        }
        /**
         * 以下是新建一个provider
         */
        adaptee = new ChannelProvider();

        adaptee.setDebug(configuration.isDebug());

        if (configuration.isDebug()) {
            adaptee.setLogger(new LogcatLogger());
        }

        if (configuration.isKeepAlive()) {
            adaptee.setChannel(new ChannelDelegate());
        } else {
            adaptee.setChannel(new ApkChannelReader());
        }
        adaptee.setJsonAdapter(new FastJsonAdapter());

        // If constructing UtMonitorAdapter throws anything, LogMonitor takes its place, so a
        // monitor is always set by this step.
        try {
            adaptee.setMonitor(new UtMonitorAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
            adaptee.setMonitor(new LogMonitor());
        }

        try {
            // Login and DNS have no fallback and stay unset when construction throws; CustomDns
            // then resolves through system DNS when getDns returns null.
            adaptee.setLogin(new LoginAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            adaptee.setDns(new HttpDnsResolver(new CoreDnsSource()));
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // Only the application context is kept, so an Activity passed in is not retained by the
        // singleton.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        publicContext = configuration.getParamsProvider();

        // Derived from the current static client, so interceptors from an earlier init or
        // addInterceptor carry over into the rebuilt one.
        OkHttpClient.Builder okBuilder = httpClient.newBuilder();
        //cacheClient
        OkHttpClient.Builder cacheClientBuilder = new OkHttpClient.Builder();

        // All three timeouts are in milliseconds and apply only to the main client; the cached
        // client keeps OkHttp's defaults.
        okBuilder.writeTimeout(configuration.getWriteTimeout(), TimeUnit.MILLISECONDS);
        okBuilder.connectTimeout(configuration.getConnectTimeout(), TimeUnit.MILLISECONDS);
        okBuilder.readTimeout(configuration.getReadTimeout(), TimeUnit.MILLISECONDS);

        okBuilder.addInterceptor(new HeaderInterceptor());
        okBuilder.addInterceptor(new HttpsUpgradeInterceptor());

        // Both clients resolve through CustomDns, which reads adaptee on every lookup; adaptee is
        // assigned above, before any client exists.
        okBuilder.dns(new CustomDns());
        cacheClientBuilder.dns(new CustomDns());

        interceptStatic = configuration.isCacheEnabled();

        // These interceptors run after HeaderInterceptor and HttpsUpgradeInterceptor, and the
        // debug LoggerInterceptor is added last, so it logs requests as all the earlier ones left
        // them.
        List<Interceptor> interceptors = configuration.getHeaders();
        if (interceptors != null && interceptors.size() != 0) {
            for (Interceptor interceptor : interceptors) {
                okBuilder.addInterceptor(interceptor);
            }
        }
        if (configuration.isDebug()) {
            okBuilder.addInterceptor(new LoggerInterceptor());
        }

        // Replaces the static client; until setClient runs below, VapClient's factory still sends
        // through the old one.
        this.httpClient = okBuilder.build();
        this.appKey = TextUtils.isEmpty(configuration.getHost()) ?
                WebResourceUtil.getPackageName(this.context) : configuration.getHost();
        // These are static VapClient settings, so init affects every caller in the process.
        // baseUrl comes from getBaseUrl, which needs context and configuration already assigned
        // above.
        VapClient.defaultHost = this.appKey;
        VapClient.gzipEnabled = configuration.isSecure();
        VapClient.signEnabled = configuration.isSignRequest();
        VapClient.signKey = configuration.getSdkVersion();
        VapClient.checksumEnabled = configuration.isRetryEnabled();
        VapClient.baseUrl = getBaseUrl();
        VapClient.errorHandler = configuration.getEnvironment();
        VapClient.setKeyCipher(new Encryptor(this.context, configuration.getSignatureCode()));
        VapClient.setCipher(new Decryptor(this.context, configuration.getSignatureCode()));

        // Registered only after httpClient is rebuilt, so the factory gets the client with the new
        // timeouts and interceptors.
        okHttpProvider.setClient(httpClient);
        VapClient.setResponseFactory(okHttpProvider);

        try {
            File diskCacheDir = getCacheFile(this.context, "JalnelixProvidedOkHttp");
            if (diskCacheDir != null) {
                if (!diskCacheDir.exists()) {
                    diskCacheDir.mkdirs();
                }
                // 10 * 1024 * 1024 bytes is a 10 MiB disk cache; if anything in this block throws,
                // the cached client is built with no cache.
                cacheClientBuilder.cache(new okhttp3.Cache(diskCacheDir, 10 * 1024 * 1024));
            }
        } catch (Throwable e) {
            if (configuration.isDebug()) {
                e.printStackTrace();
            }
        }
        // Carries only CustomDns and the cache, and none of the main client's interceptors or
        // timeouts.
        cachedClient = cacheClientBuilder.build();

        try {
            //2.注册Phenix拦截器
            PhoenixManager.getInstance((Application) context.getApplicationContext()).addHandler(new WebResourceInterceptor());
        } catch (Throwable e) {
            if (configuration.isDebug()) {
                e.printStackTrace();
            }
        }

        try {
            DevSupportManager.getInstance().init(context);
        } catch (Throwable e) {
            if (configuration.isDebug()) {
                e.printStackTrace();
            }
        }

        // Set before the broadcast, so receivers see isInitialized return true.
        initialized = true;
        sendInitBroadcast();
    }

    /**
     * Appends to the current static client and swaps it into the shared factory, so VapClient
     * requests use it but cachedClient does not. A later init keeps it, because init builds from
     * httpClient.
     */
    public void addInterceptor(Interceptor okInterceptor) {
        if (okInterceptor != null) {
            this.httpClient = httpClient.newBuilder().addInterceptor(okInterceptor).build();
            this.okHttpProvider.setClient(this.httpClient);
        }
    }
}
