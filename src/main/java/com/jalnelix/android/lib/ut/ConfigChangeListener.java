/*
 * Forwards each config center change to UtConfig.applyConfig as online, so every change replaces
 * the parsed config; the key is ignored.
 */
package com.jalnelix.android.lib.ut;

import com.qualator.configcenter.ConfigCenter;

class ConfigChangeListener implements ConfigCenter.ChangeListener {

    final UtConfig owner;

    ConfigChangeListener(UtConfig owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(String key, Object value) {
        owner.applyConfig(value, true);
    }
}
