package com.qualator.configcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's online config: each key maps to a string value (plain text or JSON) kept in
 * SharedPreferences. Each start takes the whole config from the configuration service (the
 * config_center_url setting); listeners of a key are told when its stored value changes.
 */
public class ConfigCenter {

    private static final String PREFS_NAME = "config_center";

    /** How long setup waits for the service (ms); a later answer is still taken when it comes. */
    private static final int FETCH_TIMEOUT = 3000;

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();
    private SharedPreferences prefs;
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            (sharedPreferences, key) -> {
                // Android passes a null key when the whole file is cleared, and there is then no
                // single key to notify.
                if (key != null) {
                    notifyChanged(key, getRawValue(key));
                }
            };

    public interface ChangeListener {
        void onChanged(String key, Object value);
    }

    public interface ConfigListener extends ChangeListener {
    }

    public interface OnConfigChangedListener {
        void onConfigChanged(String key, Object value);
    }

    private ConfigCenter() {
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with the null check so only the first call registers the listener and starts a
     * fetch; later calls return at once.
     */
    public synchronized void init(Context context) {
        if (prefs != null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Registered before the fetch starts so that its commit notifies listeners of each changed
        // key. Android keeps this listener only weakly, so it is held in a field.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        String url = context.getString(R.string.config_center_url);
        Thread fetch = new Thread(() -> fetch(url), "config-center");
        fetch.start();
        try {
            // Waits at most 3 s. The fetch thread keeps running after that, and its commit can
            // land after init has returned.
            fetch.join(FETCH_TIMEOUT);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Takes the service's answer, a JSON object of key to value, as the whole config: string values
     * are kept as they are, others as JSON text; keys it no longer holds are dropped. On a failure
     * the values kept from the last start stay.
     */
    private void fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each capped at 3 s, so the fetch as a whole can outlast the
            // join wait.
            connection.setConnectTimeout(FETCH_TIMEOUT);
            connection.setReadTimeout(FETCH_TIMEOUT);
            JSONObject config;
            try (InputStream in = connection.getInputStream()) {
                config = JSON.parseObject(in, JSONObject.class);
            } finally {
                connection.disconnect();
            }
            SharedPreferences.Editor editor = prefs.edit();
            // Removals and puts share one editor and one commit, so a failure before the commit
            // changes nothing.
            for (String key : prefs.getAll().keySet()) {
                if (!config.containsKey(key)) {
                    editor.remove(key);
                }
            }
            for (Map.Entry<String, Object> entry : config.entrySet()) {
                Object value = entry.getValue();
                // Strings are stored bare and other values as JSON text. For example "abc" is
                // stored as abc, 5 as 5, and {"x":1} as {"x":1}.
                editor.putString(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
            }
            // commit writes synchronously, so the values are stored before the thread ends.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return prefs != null;
    }

    private String getRawValue(String key) {
        // Read once into a local; before init this is null and every key reads as absent.
        SharedPreferences p = prefs;
        return p == null ? null : p.getString(key, null);
    }

    /**
     * Returns the value of the key as the given type: the raw string for String (or no type),
     * otherwise the JSON value parsed into it; null when absent or unreadable.
     */
    @SuppressWarnings("unchecked")
    public <T> T getConfig(String key, Class<T> clazz) {
        String value = getRawValue(key);
        // A null clazz or String returns the stored text without parsing it.
        if (value == null || clazz == null || clazz == String.class) {
            return (T) value;
        }
        try {
            return JSON.parseObject(value, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T get(String key, Class<T> clazz) {
        return getConfig(key, clazz);
    }

    public <T> T getValue(String key, Class<T> clazz) {
        return getConfig(key, clazz);
    }

    /**
     * Hands the current value of the key to the listener.
     */
    public <T> void getConfig(String key, Class<T> clazz, com.qualator.configcenter.ConfigListener<T> listener) {
        // Called once, synchronously; the listener is not kept for later changes.
        listener.onConfigString(getConfig(key, clazz));
    }

    public <T> void addListener(String key, Class<T> clazz, ValueListener<T> listener) {
        // Called once, synchronously; the listener is not kept.
        listener.onValue(getConfig(key, clazz));
    }

    public void addListener(String key, ChangeListener listener) {
        add(key, listener);
    }

    public void addConfigListener(String key, ChangeListener listener) {
        add(key, listener);
    }

    public void addChangeListener(String key, ChangeListener listener) {
        add(key, listener);
    }

    public void registerListener(String key, ConfigListener listener) {
        add(key, listener);
    }

    public void registerListener(String key, OnConfigChangedListener listener) {
        add(key, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        remove(listener);
    }

    public void unregisterListener(OnConfigChangedListener listener) {
        remove(listener);
    }

    /**
     * A null key or listener is ignored.
     */
    private void add(String key, Object listener) {
        if (key == null || listener == null) {
            return;
        }
        List<Object> list = listeners.get(key);
        if (list == null) {
            // putIfAbsent followed by get makes two racing callers end up with the same list.
            listeners.putIfAbsent(key, new CopyOnWriteArrayList<>());
            list = listeners.get(key);
        }
        list.add(listener);
    }

    /**
     * Removes the first equal entry from every key's list. A listener added twice to a key stays
     * there once.
     */
    private void remove(Object listener) {
        for (List<Object> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private void notifyChanged(String key, String value) {
        List<Object> list = listeners.get(key);
        if (list == null) {
            return;
        }
        for (Object listener : new ArrayList<>(list)) {
            // A listener that implements both interfaces gets only onChanged. The value is the
            // stored text, or null after removal.
            if (listener instanceof ChangeListener) {
                ((ChangeListener) listener).onChanged(key, value);
            } else if (listener instanceof OnConfigChangedListener) {
                ((OnConfigChangedListener) listener).onConfigChanged(key, value);
            }
        }
    }
}
