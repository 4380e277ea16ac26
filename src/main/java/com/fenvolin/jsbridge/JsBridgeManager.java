/*
 * Holds process-wide bridge settings in one eagerly created instance: the plugin classes
 * BaseJsBridge scans, a static table from package name to a short app name, and handler objects
 * the host app sets. The first class registered under a plugin name keeps that name.
 */
package com.fenvolin.jsbridge;

import android.support.v4.util.ArrayMap;

import com.fenvolin.jsbridge.d.IndexCallback;
import com.fenvolin.jsbridge.e.JsonProcessor;
import com.fenvolin.jsbridge.c.JsonHandler;
import com.fenvolin.jsbridge.d.UriCallback;
import com.fenvolin.jsbridge.handler.JsMethodHandler;
import com.fenvolin.jsbridge.plugin.DefaultPlugin;
import com.fenvolin.jsbridge.plugin.WT;

import java.util.HashMap;
import java.util.Map;

/**
 * js bridge管理类
 */
public class JsBridgeManager {

    /**
     * Static and shared by every caller; putAppName overwrites an existing package entry.
     */
    private static ArrayMap<String, String> appNames = new ArrayMap<String, String>();

    private static JsBridgeManager instance = new JsBridgeManager();

    private UriCallback router;

    private JsonProcessor injector;
    private JsonHandler storage;
    private IndexCallback permissionHandler;
    private JsMethodHandler bridgeLoader;
    private String currentPackage;
    private boolean enabled = true;
    /**
     * getPlugins hands out this map itself, so readers see later registrations.
     */
    private Map<String, Class<? extends IInject>> plugins = new HashMap<String, Class<? extends IInject>>();

    static{
        appNames.put("com.chunfen.brand5", "BanJia");
        appNames.put("com.fenvolin.haidai", "HaiDai");
        appNames.put("com.fenvolin.qualator.buyer", "WDBuyer");
        appNames.put("com.geili.fenvolin", "KD");
        appNames.put("com.jalnelix.container", "PPS");
        appNames.put("com.jalnelix.campus", "WDCampus");

        appNames.put("com.fenvolin.jsbridge.test", "WDBuyer");
    }

    public ArrayMap<String, String> getAppNames() {
        return appNames;
    }

    public void putAppName(String key, String value){
        appNames.put(key, value);
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    public static JsBridgeManager getInstance() {
        return instance;
    }

    private JsBridgeManager() {
        // These two names are taken at construction, so registerPlugin refuses them.
        plugins.put("WDJSBridge", DefaultPlugin.class);
        plugins.put("WT", WT.class);
    }

    public void setInjector(JsonProcessor injector) {
        this.injector = injector;
    }

    public JsonProcessor getInjector() {
        return injector;
    }

    public JsMethodHandler getBridgeLoader() {
        return bridgeLoader;
    }

    public void setBridgeLoader(JsMethodHandler bridgeLoader) {
        this.bridgeLoader = bridgeLoader;
    }

    public boolean registerPlugin(String pluginName, Class<? extends IInject> clazz) {
        // Locking on the instance keeps the check and the put together, so two registrations of
        // one name cannot both succeed; a duplicate returns false and leaves the first class in
        // place.
        synchronized (this) {
            if (!plugins.containsKey(pluginName)) {
                plugins.put(pluginName, clazz);
                return true;
            }
            return false;
        }

    }

    public Map<String, Class<? extends IInject>> getPlugins() {
        return plugins;
    }

    public JsonHandler getStorage() {
        return storage;
    }

    public void setStorage(JsonHandler storage) {
        this.storage = storage;
    }

    public UriCallback getRouter() {
        return router;
    }

    public IndexCallback getPermissionHandler() {
        return permissionHandler;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
