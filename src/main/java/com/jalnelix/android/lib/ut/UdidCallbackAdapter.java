/*
 * Adapts a WDUT.UdidCallback to ResultListener, passing on the entity's cuid, or null when no
 * entity came back.
 */
package com.jalnelix.android.lib.ut;

import com.fenvolin.lib.identity.KdEntity;

final class UdidCallbackAdapter implements ResultListener {
    final WDUT.UdidCallback callback;

    UdidCallbackAdapter(WDUT.UdidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(KdEntity kd) {
        callback.onUdid(kd == null ? null : kd.cuid);
    }
}
