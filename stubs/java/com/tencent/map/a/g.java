// Stand-in for the Tencent location SDK: TencentLocationRequest under its ProGuard name `g`.
package com.tencent.map.a;

public final class g {
    private g() {
    }

    /** create */
    public static g a() {
        return new g();
    }

    /** setRequestLevel: how much besides the coordinates is wanted; a fix here is coordinates only. */
    public g a(int requestLevel) {
        return this;
    }
}
