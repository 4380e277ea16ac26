/*
 * Process-wide singleton that sends monitoring data to the com.tencent.stat SDK. Each public
 * report first retries initMta under the lock until initialization succeeds; while it has not, the
 * report logs an error instead of sending. Background events go through StatServiceImpl with a
 * separate report key and carry the last segment of the package name as a prefix. Foreground
 * events go through StatService. Metric event names are reduced by normalizeUrl to a path plus
 * whitelisted query parameters before being sent.
 */
package com.jalnelix.tuwen.app.widget.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.monitor.MonitorKey;
import com.fenvolin.lib.monitor.MonitorMetric;
import com.fenvolin.lib.monitor.MonitorSettings;
import com.tencent.stat.StatService;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class StatReporter {
    /**
     * Guards only the check-and-init of initialized; each method's later read of the flag happens
     * outside it.
     */
    private Object lock = new Object();
    private static TagLogger logger = MonitorUtils.getMonitorLogger();
    private static boolean initialized = false;
    /**
     * Static and set by the private constructor. Since getInstance builds one instance, only the
     * first context passed to it is kept.
     */
    private static Context context;
    private static StatReporter instance;

    /**
     * Maps a package name to its SDK app key. initMta looks up context.getPackageName(), and a
     * package missing here never initializes, so every report logs an error.
     */
    private static Map<String, String> appKeys = new HashMap();

    static {
        appKeys.put("com.geili.gou", "YOUR_MTA_APP_KEY");
        appKeys.put("com.fenvolin.haitao", "YOUR_MTA_APP_KEY");
        appKeys.put("com.fenvolin.haidai", "YOUR_MTA_APP_KEY");
        appKeys.put("com.geili.fenvolin", "YOUR_MTA_APP_KEY");
        appKeys.put("com.chunfen.brand5", "YOUR_MTA_APP_KEY");
        appKeys.put("com.fenvolin.qualator.buyer", "YOUR_MTA_APP_KEY");
        appKeys.put("com.fenvolin.weishop", "YOUR_MTA_APP_KEY");
        appKeys.put("com.qualator.ihome", "YOUR_MTA_APP_KEY");
        appKeys.put("com.jalnelix.tuwen","YOUR_MTA_APP_KEY");
    }

    private StatReporter(Context context){
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the context argument of
     * later calls is ignored.
     */
    public static synchronized StatReporter getInstance(Context context){
        if(instance == null){
            instance = new StatReporter(context);
        }
        return instance;
    }

    public void flush(){
        // Passes the stored context to the SDK. MonitorReporter calls this once per process from
        // its constructor.
        StatServiceImpl.b(context);
    }

    public void reportStatistic(MonitorMetric metric, boolean isBg){
        if(context!=null){
            synchronized (lock){
                // Retried on every call while initialized is false, so a failed or unconfigured
                // init is attempted again each time.
                if(!initialized){//重试
                    initMta();
                }
            }

            if(initialized){
                // A null or empty metric name, or one that normalizes to an empty path with no
                // parameters, sends nothing and logs nothing.
                String eventName = normalizeUrl(metric.eventName);
                if(!TextUtils.isEmpty(eventName)){
                    if(isBg){
                        // Background events get the last segment of the package name as a prefix,
                        // e.g. "com.jalnelix.tuwen" gives "tuwen_".
                        eventName = getAppName() + "_" + eventName;
                    }
                    com.tencent.stat.StatAppMonitor event = new com.tencent.stat.StatAppMonitor(eventName);
                    event.c(metric.startTime);
                    // Non-positive status and error codes are not sent at all.
                    if(metric.statusCode>0){
                        event.a(metric.statusCode);
                    }
                    if(metric.errorCode>0){
                        event.b(metric.errorCode);
                    }
                    event.b(metric.durationMs);
                    event.a(metric.endTime);
                    sendStatistic(event, isBg);
                }
            }else{
                logger.error("has not config MTA appkey for [" + context.getPackageName() + "] or init fail");
            }
        }
    }

    public void reportError(String event, boolean isBg){
        if(context!=null){
            synchronized (lock){
                if(!initialized){//重试
                    initMta();
                }
            }

            if(initialized){
                // Foreground events go through StatService; background events go through StatServiceImpl
                // using a separate report key config.
                if(!isBg){
                    StatService.reportError(context, event);
                }else{
                    StatSpecifyReportedInfo config=new StatSpecifyReportedInfo();
                    config.setAppKey("YOUR_MTA_REPORT_APP_KEY");
                    StatServiceImpl.reportError(context, event, config);
                }
                logger.debug("report an error["+event+"]");
            }else{
                logger.error("has not config MTA appkey for [" + context.getPackageName() + "] or init fail");
            }
        }
    }

    public void reportCounter(MonitorKey key){
        if(context!=null){
            synchronized (lock){
                if(!initialized){//重试
                    initMta();
                }
            }

            if(initialized){
                // The counter is sent as a one-entry map from the key's name to its code.
                Map<String, Integer> map=new HashMap<>();
                map.put(key.name, key.code);
                StatService.a(context, map);
            }else{
                logger.error("has not config MTA appkey for [" + context.getPackageName() + "] or init fail");
            }
        }
    }

    private void sendStatistic(com.tencent.stat.StatAppMonitor event, boolean isBg){
        if(context!=null){
            synchronized (lock){
                // sendStatistic repeats the init check even though reportStatistic, its only
                // caller, has just done it.
                if(!initialized){//重试
                    initMta();
                }
            }

            if(initialized){
                if(!isBg){
                    StatService.reportAppMonitorStat(context, event);
                }else{
                    StatSpecifyReportedInfo config=new StatSpecifyReportedInfo();
                    config.setAppKey("YOUR_MTA_REPORT_APP_KEY");
                    StatServiceImpl.reportAppMonitorStat(context, event, config);
                }
                logger.debug("report app monitor["+event.a()+"]");
            }else{
                logger.error("has not config MTA appkey for [" + context.getPackageName() + "] or init fail");
            }
        }
    }

    public void reportEvent(String event, Map<String ,String> properties, boolean isBg){
        if(context!=null){
            synchronized (lock){
                if(!initialized){//重试
                    initMta();
                }
            }

            if(initialized){
                if(!TextUtils.isEmpty(event)){
                    Properties prop = new Properties();
                    // Null or empty properties still send the event, with an empty Properties.
                    if(properties!=null && properties.size()>0){
                        for(String key : properties.keySet()){
                            // In background mode the prefix goes on each property value, not on
                            // the key or the event name. A value "200" in package
                            // com.jalnelix.tuwen becomes "tuwen_200".
                            prop.setProperty(key, isBg ? getAppName() +"_"+properties.get(key) : properties.get(key));
                        }
                    }
                    if(!isBg){
                        StatService.trackCustomKVEvent(context, event, prop);
                    }else{
                        StatSpecifyReportedInfo config=new StatSpecifyReportedInfo();
                        config.setAppKey("YOUR_MTA_REPORT_APP_KEY");
                        StatServiceImpl.trackCustomKVEvent(context, event, prop, config);
                    }
                    logger.debug("report an customer event[" + event + "]-[" + prop.toString() + "]-isBG[" + isBg + "]");
                }

            }else{
                logger.error("has not config MTA appkey for [" + context.getPackageName() + "] or init fail");
            }
        }
    }

    private void initMta(){
        // Every caller holds the lock here. A missing or empty key returns without logging and
        // leaves initialized false.
        String appkey = appKeys.get(context.getPackageName());
        if (!TextUtils.isEmpty(appkey)) {
            try {
                // SDK configuration covers the app key, three flags (one of which follows
                // LogConfig.isEnabled()), and the install channel read by ChannelReader.
                com.tencent.stat.StatConfig.b(context, appkey);
                com.tencent.stat.StatConfig.c(false);
                com.tencent.stat.StatConfig.a(LogConfig.isEnabled());
                com.tencent.stat.StatConfig.d(false);
                com.tencent.stat.StatConfig.c(context, com.jalnelix.channel.ChannelReader.getChannel(context));
                // Set only after every configuration call returns; a throw leaves it false, so the
                // next report retries.
                initialized = true;
                logger.debug("has config MTA appkey for ["+context.getPackageName()+"]-["+appkey+"]-["+MonitorUtils.getProcessName(context)+"]");
            } catch (Exception e) {
                logger.error("init start service error", e);
            } catch (Error e) {
                logger.error("init start service error", e);
            }
        }
    }

    private String normalizeUrl(String url) {
        String normalizedUrl = url;
        if (TextUtils.isEmpty(url))
            return null;

        try {
            // Input that is not a valid URL throws here and is returned unchanged, so a plain name
            // such as "login" passes through as is.
            URL urlInstance = new URL(url);
            Map<String, String> params = parseQuery(urlInstance.getQuery());
            String path = urlInstance.getPath();

            StringBuilder sb = new StringBuilder();
            Set<String> whitelist = MonitorSettings.getWhitelist();
            if (whitelist != null && whitelist.size() > 0) {
                for (String key : whitelist) {
                    String value = params.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        sb.append(key).append("=").append(value).append("&");
                    }
                }
            }

            String whiteQuery = sb.toString();

            if (!TextUtils.isEmpty(whiteQuery)) {
                // Drops the trailing '&' appended after the last pair.
                whiteQuery = whiteQuery.substring(0, whiteQuery.length() - 1);
            }
            // With no surviving parameters the result is the bare path, without a "?".
            normalizedUrl = path + (TextUtils.isEmpty(whiteQuery) ? "" : "?") + whiteQuery;
        } catch (Exception e) {

        }

        return normalizedUrl;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = null;
        if (TextUtils.isEmpty(query)) {
            params = new HashMap<String, String>();
        } else {
            // Removes "amp;" so that HTML-escaped "&amp;" separators split like plain "&".
            String queryNoAmp = query.replaceAll("amp;", "");
            String[] items = queryNoAmp.split("&");
            params = new HashMap<String, String>();
            for (int k = 0; k < items.length; k++) {
                // Items with nothing after '=' are skipped. "a=b=c" keeps only "b", and a repeated
                // key keeps its last value.
                String[] pairs = items[k].split("=");
                if (pairs.length > 1) {
                    params.put(pairs[0], pairs[1]);
                }
            }
        }
        return params;
    }

    private String getAppName(){
        String pkg = "";
        try {
            String packageName = context.getPackageName();
            // A name without a dot is returned whole, since lastIndexOf gives -1; any exception
            // leaves the result empty.
            pkg = packageName.substring(packageName.lastIndexOf(".")+1,packageName.length());
        }catch (Exception e){

        }
        return pkg;
    }
}
