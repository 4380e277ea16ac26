/*
 * Gives a BaseRequest subclass a fixed reference to the VapCore it was built with.
 */
package com.qualator.network.vap.core;

import com.jalnelix.vap.android.BaseRequest;

class VapCoreRequest extends BaseRequest {

    final VapCore core;

    VapCoreRequest(VapCore core) {
        this.core = core;
    }
}
