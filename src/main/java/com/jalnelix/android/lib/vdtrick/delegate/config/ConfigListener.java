/*
 * Forwards each config-center change notification to the delegate, which re-reads and reapplies
 * the whole configuration, ignoring the changed key and value.
 */
package com.jalnelix.android.lib.vdtrick.delegate.config;

import com.qualator.configcenter.ConfigCenter;

class ConfigListener implements ConfigCenter.OnConfigChangedListener {
    final VDTrickConfigDelegate delegate;

    ConfigListener(VDTrickConfigDelegate delegate) {
        this.delegate = delegate;
    }

    @Override public void onConfigChanged(String key, Object obj) {
        delegate.reloadConfig();
    }
}
