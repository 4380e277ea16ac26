package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

import java.util.List;

/**
 * Result of fetching the push tags of this device.
 */
@Export
public interface TagCallback {
    /**
     * Gets the device's tags; onError gets a description instead.
     */
    void onSuccess(List<String> tags);

    void onError(String errorMsg);
}
