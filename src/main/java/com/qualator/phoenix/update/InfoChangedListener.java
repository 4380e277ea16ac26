/*
 * Untyped change listener for hybridInfo doing the same work as HybridInfoListener: a string value
 * is parsed into WebAppInfos, older versions of online apps are pruned, and processInfo syncs the
 * cache. init registers both listeners on that key, so one change can run this sequence once per
 * listener that fires.
 */
package com.qualator.phoenix.update;

import android.util.Log;

import com.qualator.configcenter.ConfigCenter;
import com.qualator.phoenix.model.WebAppInfos;
import com.qualator.phoenix.util.JsonUtils;

final class InfoChangedListener implements ConfigCenter.ChangeListener {
  @Override public void onChanged(final String key, final Object value) {
    Log.e("WebAppUpdateManager", "addConfigChangedListener value:" + value);
    if (value != null && value instanceof String) {
      String valueString = (String) value;
      WebAppInfos webAppInfos = JsonUtils.parseObject(valueString, WebAppInfos.class);
      if (webAppInfos.online != null) {
        WebAppUpdateManager.cleanOldVersions(webAppInfos.online);
      }
      WebAppUpdateManager.processInfo(webAppInfos, null);
    }
  }
}
