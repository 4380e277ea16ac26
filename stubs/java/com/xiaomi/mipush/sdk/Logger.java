// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk.Logger).
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
        com.xiaomi.channel.commonutils.logger.MyLog.a(logger);
    }
}
