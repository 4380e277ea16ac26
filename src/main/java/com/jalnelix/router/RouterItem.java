package com.jalnelix.router;

import android.text.TextUtils;

import com.fenvolin.ApplicationHolder;

import java.util.Map;

/**
 * One rule of the online config "dynamic_url_items": urls matching the regex {@code url} open
 * {@code className}; {@code paramMap} renames query parameters (original name to new name);
 * a non-empty {@code version} limits the rule to that app version. Rules with a higher
 * {@code priority} are tried first.
 */
public class RouterItem implements Comparable<RouterItem> {

    public String url;
    public String className;
    public String packageName;
    public String version;
    public int priority;
    public Map<String, String> paramMap;

    public String getUrl() {
        return url;
    }

    public String getClassName() {
        return className;
    }

    /** The package of the target activity, this app's when the rule names none. */
    public String getPackageName() {
        // With an empty packageName, this needs ApplicationHolder to already hold the application.
        return TextUtils.isEmpty(packageName) ? ApplicationHolder.getApplication().getPackageName() : packageName;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    @Override
    public int compareTo(RouterItem other) {
        // Reversed order, so sorting puts higher priority first, e.g. 5 before 1; equal priorities
        // compare as 0.
        return Integer.compare(other.priority, priority);
    }
}
