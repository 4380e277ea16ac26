/*
 * Background job that scans the unpacked bundle manifests into ManifestStore and then initializes
 * UrlCache with the manager's Application.
 */
package com.qualator.phoenix;

import com.qualator.phoenix.util.UrlCache;

class ManifestLoadTask implements Runnable{

    final PhoenixManager manager;

    ManifestLoadTask(PhoenixManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ManifestStore.getInstance().scanManifests();
        UrlCache.getInstance().init(manager.application);
    }

}
