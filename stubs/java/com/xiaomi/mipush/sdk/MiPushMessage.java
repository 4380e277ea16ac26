// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk.MiPushMessage).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final boolean notified;

    public MiPushMessage(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }
}
