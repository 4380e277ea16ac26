package com.jalnelix.jsb.core.loader;

import android.app.Application;

import com.jalnelix.jsb.JSBConfig;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the JS bundles of one api scope in the app's files ("jsb/<scope>").
 */
public class JSBLoader {

    private static final JSBLoader INSTANCE = new JSBLoader();

    private JSBConfig config;
    private File bundleDir;

    private JSBLoader() {
    }

    public static JSBLoader getInstance() {
        return INSTANCE;
    }

    /** Sets the config up and makes its bundle folder; fails when the folder can't be made. */
    public synchronized void init(Application application, JSBConfig config) throws IOException {
        // A null scope uses the folder jsb/default.
        String scope = config.getScope() == null ? "default" : config.getScope();
        File dir = new File(new File(application.getFilesDir(), "jsb"), scope);
        // An existing folder is fine; if a missing one can't be made, init aborts before any state
        // changes.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        // Set only once the folder exists, so a failed init keeps the previous config.
        this.config = config;
        this.bundleDir = dir;
    }
}
