/*
 * Contract for share targets: ShareActivity checks isAvailable before downloading an image, sets
 * the listener, then calls share.
 */
package com.qualator.share.channel;

import android.content.Context;

import com.qualator.share.ShareInfo2;

public interface ShareChannel {
    boolean isAvailable();

    boolean share(Context context, ShareInfo2 shareInfo, int shareType);

    void setListener(ShareListener listener);
}
