// Stand-in for the Weibo SDK 3.x: its Utility under the ProGuard name `b.l`.
package com.sina.weibo.sdk.b;

import java.util.UUID;

public final class l {
    private l() {
    }

    /** generateGUID */
    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
