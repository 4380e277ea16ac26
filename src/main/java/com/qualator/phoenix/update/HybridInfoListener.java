/*
 * Typed listener for the hybridInfo config: a non-empty value is parsed into WebAppInfos, older
 * version folders of online apps are pruned, then processInfo runs with no error message to
 * download, unzip and delete packages.
 */
package com.qualator.phoenix.update;

import android.text.TextUtils;
import android.util.Log;

import com.qualator.configcenter.ValueListener;
import com.qualator.phoenix.model.WebAppInfos;
import com.qualator.phoenix.util.JsonUtils;

final class HybridInfoListener implements ValueListener<String> {

  @Override public void onValue(final String value) {
    Log.i("WebAppUpdateManager", "value:" + value);
    if (!TextUtils.isEmpty(value)) {
      WebAppInfos webAppInfos = JsonUtils.parseObject(value, WebAppInfos.class);
      if (webAppInfos.online != null) {
        WebAppUpdateManager.cleanOldVersions(webAppInfos.online);
      }
      WebAppUpdateManager.processInfo(webAppInfos, null);
    }
  }
}
