/*
 * Passes string values of hybridSwitch to applyHybridSwitch, which updates the useLocal flag
 * DefaultResourceMatcher checks; null and non-string values are ignored.
 */
package com.qualator.phoenix.update;

import android.util.Log;

import com.qualator.configcenter.ConfigCenter;

final class HybridSwitchListener implements ConfigCenter.ChangeListener {
  @Override public void onChanged(final String key, final Object value) {
    Log.i("WebAppUpdateManager", "switch value:" + value);
    if (value != null && value instanceof String) {
      WebAppUpdateManager.applyHybridSwitch((String) value);
    }
  }
}
