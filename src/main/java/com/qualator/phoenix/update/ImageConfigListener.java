/*
 * Passes string values of imageConfig to applyImageConfig, which sets the webViewEnabled flag
 * gating ImageResourceMatcher; null and non-string values are ignored.
 */
package com.qualator.phoenix.update;

import android.util.Log;

import com.qualator.configcenter.ConfigCenter;

final class ImageConfigListener implements ConfigCenter.ChangeListener {
  @Override public void onChanged(final String key, final Object value) {
    Log.e("WebAppUpdateManager", "addConfigChangedListener value:" + value);

    if (value != null && value instanceof String) {
      WebAppUpdateManager.applyImageConfig((String) value);
    }
  }
}
