/*
 * Base for share targets that keeps the application context of a non-null context.
 */
package com.jalnelix.tuwen.share.wechat;

import android.content.Context;

public abstract class ShareTarget {
    protected Context context;

    public ShareTarget(Context context) {
        this.context = context.getApplicationContext();
    }
}
