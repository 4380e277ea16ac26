/*
 * Callback that receives a KdEntity; UtFacade.setListener hands it to the device info fetch.
 */
package com.jalnelix.android.lib.ut;

import com.fenvolin.lib.identity.KdEntity;

/**
 *  回调
 */
public interface ResultListener {

    public void onResult(KdEntity entity);
}
