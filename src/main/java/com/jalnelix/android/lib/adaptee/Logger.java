package com.jalnelix.android.lib.adaptee;

/**
 * Where the libraries' debug output goes.
 */
public interface Logger {
    /**
     * ChannelProvider.log calls this with the tag "ChannelProvider".
     */
    void log(String tag, String message);
}
