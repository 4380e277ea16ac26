/*
 * Nav preprocessor that redirects matching links using the router's RouterItem rules. beforeNavTo
 * sorts the rules, skips those pinned to a different version name, and tests each rule's url as a
 * regular expression against the intent's data URI. The first match goes to launchActivity. That
 * method builds an explicit intent for the rule's package and class, lets buildRouteUri add
 * renamed query parameters when the rule has a parameter map, and starts the intent.
 */
package com.jalnelix.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.compat.KDApplication;
import com.fenvolin.nav.Nav;
import com.fenvolin.util.UrlUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按配置下发的路由规则拦截跳转，命中规则时改为启动规则指定的页面
 */
class UrlRouteInterceptor implements Nav.NavPreprocessor {

    private Application application;

    public UrlRouteInterceptor(Application application) {
        this.application = application;
    }

    @Override
    public boolean beforeNavTo(Intent intent) {
        // Returns false only when a rule matched and launchActivity reported success. No URI, no
        // rules, no match, a failed launch or any thrown error all return true.
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.toString();
                RouterItem[] routerItems = Router.getInstance().getItems();

                if (routerItems != null && routerItems.length > 0) {
                    List<RouterItem> items = Arrays.asList(routerItems);
                    // Arrays.asList is backed by the router's array, so this sorts that array in
                    // place in RouterItem's own order, and the first matching item in that order
                    // wins.
                    Collections.sort(items);
                    for (RouterItem item : items) {
                        // 版本如果有值，当前版本与item的版本不等时，直接continue
                        if (!TextUtils.isEmpty(item.getVersion()) && !TextUtils.equals(ApplicationHolder.getVersionName(), item.getVersion())) {
                            continue;
                        }

                        String regex = item.getUrl();
                        if (!TextUtils.isEmpty(regex)) {
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(url);
                            // find matches anywhere in the URL, so an unanchored pattern such as
                            // detail hits every URL containing that text.
                            if (matcher.find()) {
                                return !launchActivity(intent, item);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    private boolean launchActivity(Intent originalIntent, RouterItem item) {
        boolean ret = false;
        try {
            // An unknown class name throws here and is caught, so ret stays false and beforeNavTo
            // returns true.
            Class<?> targetActivityClass = Class.forName(item.getClassName());
            if (targetActivityClass != null) {
                Intent targetIntent = new Intent();
                // The new intent keeps the original data URI and extras, so the target page
                // receives the same link and arguments.
                targetIntent.setData(originalIntent.getData());
                if (originalIntent.getExtras() != null) {
                    targetIntent.putExtras(originalIntent.getExtras());
                }

                // 如果Item中含有ParamMap，那么需要对Uri的参数名进行修改
                if (item.getParamMap() != null && item.getParamMap().size() > 0) {
                    targetIntent.setData(buildRouteUri(originalIntent, item.getParamMap()));
                }

                // Package and class come from the rule, so the target is set explicitly and is not
                // resolved through intent filters.
                targetIntent.setClassName(item.getPackageName(), item.getClassName());

                // KDApplication时用当前Activity启动，否则以新任务方式启动
                if (application != null && application instanceof KDApplication) {
                    Activity activity = ((KDApplication) application).getCurrentActivity();
                    if (activity != null) {
                        activity.startActivity(targetIntent);
                    }
                } else if (application != null) {
                    // Starting an activity from an Application context needs
                    // FLAG_ACTIVITY_NEW_TASK because there is no calling activity task.
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(targetIntent);
                }
                ret = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies the values of query parameters named in paramMap under their new names and keeps the
     * originals. Example: url?id=7 with the map {id: goodsId} yields params id=7 and goodsId=7,
     * and the URL is then rebuilt with the same path and fragment.
     */
    private Uri buildRouteUri(Intent originalIntent, Map<String, String> paramMap) {
        Uri targetUri = originalIntent.getData();
        if (targetUri != null) {
            String originalUrl = targetUri.toString();
            ArrayMap<String, String> originalParams = UrlUtils.getParams(originalUrl);
            SimpleArrayMap<String, String> targetParams = new ArrayMap<>();
            if (originalParams != null && paramMap != null) {
                Set<String> keys = paramMap.keySet();
                Iterator<String> keyIterator = keys.iterator();
                if (keys != null) {
                    while (keyIterator.hasNext()) {
                        String originalKey = keyIterator.next();
                        String targetKey = paramMap.get(originalKey);
                        String value = originalParams.get(originalKey);

                        // Entries whose source parameter is missing or empty, or whose new name is
                        // empty, are skipped.
                        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(targetKey)) {
                            targetParams.put(targetKey, value);
                        }
                    }
                }
            }

            if (targetParams.size() > 0) {
                // putAll overwrites any original parameter that already uses a target name.
                originalParams.putAll(targetParams);
            }

            // 把host+path+query+fragment组装成url
            String targetStringUrl = UrlUtils.rebuildUrl(originalUrl, targetUri.getPath(), originalParams, targetUri.getFragment());
            targetUri = Uri.parse(targetStringUrl);
        }
        return targetUri;
    }
}
