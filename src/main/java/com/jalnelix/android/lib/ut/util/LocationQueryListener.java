/*
 * Turns a stream of location updates into a single reply. On the first update the listener
 * unregisters itself, then hands the helper's callback either the location or the error reason.
 */
package com.jalnelix.android.lib.ut.util;

import com.jalnelix.android.lib.ut.WDUT;

class LocationQueryListener implements com.tencent.map.geolocation.TencentLocationListener {

  final LocationHelper helper;

  LocationQueryListener(LocationHelper helper) {
    this.helper = helper;
  }

  @Override public void onLocationChanged(com.tencent.map.geolocation.TencentLocation location, int error, String reason) {
    // Removing the listener first makes the request one-shot. A failure here is only logged, so
    // the callback below still runs.
    try {
      com.tencent.map.geolocation.TencentLocationManager.getInstance(helper.context).removeUpdates(this);
    } catch (Exception e) {
      WDUT.logger.error(e.getMessage(), e);
    }
    if (helper.callback != null) {
      // Error code 0 means success. Any other code passes on only the reason string.
      if (error == 0) {
        helper.callback.onLocationChanged(location);
      } else {
        helper.callback.onError(reason);
      }
    }
  }

  @Override public void onStatusUpdate(String name, int status, String desc) {
  }
}
