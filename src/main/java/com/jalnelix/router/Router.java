/*
 * Singleton holding the current RouterItem rules. init loads them from ConfigCenter under
 * dynamic_url_items, lets RouterConfigListener replace them on change, and installs
 * UrlRouteInterceptor with Nav.
 */
package com.jalnelix.router;

import android.app.Application;

import com.fenvolin.nav.Nav;
import com.qualator.configcenter.ConfigCenter;

public class Router {

    private static class InstanceHolder {
        private static Router instance = new Router();
    }

    public static Router getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null until init runs. It is package-private so that RouterConfigListener can swap in a new
     * array.
     */
    RouterItem[] items;

    public RouterItem[] getItems() {
        return items;
    }

    public void init(Application application) {
        ConfigCenter configCenter = ConfigCenter.getInstance();
        items = configCenter.getConfig("dynamic_url_items", RouterItem[].class);
        configCenter.registerListener("dynamic_url_items", new RouterConfigListener(this));
        Nav.registerPreprocessor(new UrlRouteInterceptor(application));
    }
}
