// Stand-in for the Tencent location SDK: com.tencent.map.geolocation.TencentLocationRequest.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** setRequestLevel: how much besides the coordinates is wanted; a fix here is coordinates only. */
    public TencentLocationRequest a(int requestLevel) {
        return this;
    }
}
