/*
 * Passes the stored utConfig string to UtConfig.applyConfig as offline, so it is applied only
 * while no config has been parsed.
 */
package com.jalnelix.android.lib.ut;

import com.qualator.configcenter.ConfigListener;

class ConfigStringListener implements ConfigListener<String> {

    final UtConfig owner;

    ConfigStringListener(UtConfig owner) {
        this.owner = owner;
    }

    @Override public void onConfigString(String value) {
        owner.applyConfig(value, false);
    }
}
