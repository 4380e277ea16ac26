// Stand-in for the Weibo SDK 3.x: its log switch under the ProGuard name `b.f`.
package com.sina.weibo.sdk.b;

public final class f {
    private f() {
    }

    /** disableLog: this stand-in writes no log. */
    public static void a() {
    }
}
