/*
 * Listener that adds cuid and suid to DeviceInfo's parameters, using suidDebug when KD.debugMode
 * is set and empty strings for a null entity, then sets ready to release getParams.
 */
package com.jalnelix.android.lib.ut.util;

import com.fenvolin.lib.identity.KD;
import com.fenvolin.lib.identity.KdEntity;
import com.jalnelix.android.lib.ut.ResultListener;

final class UserIdCallback implements ResultListener {

  @Override
  public void onResult(KdEntity entity) {
    DeviceInfo.params.put("cuid", entity != null ? entity.cuid : "");
    DeviceInfo.params.put("suid", entity != null ? ((!KD.debugMode) ? entity.suid : entity.suidDebug) : "");
    DeviceInfo.ready = true;
  }
}
