package com.jalnelix.android.lib.adaptee;

import android.content.Context;

/**
 * Tells the distribution channel the app was installed from.
 */
public interface ChannelAdaptee {
    /**
     * There is no default; ChannelProvider returns null until one is set.
     */
    String getChannel(Context context);
}
