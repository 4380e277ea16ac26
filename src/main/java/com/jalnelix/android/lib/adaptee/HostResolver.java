package com.jalnelix.android.lib.adaptee;

import android.util.Pair;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves host names in place of the system DNS; null means "use the system".
 */
public interface HostResolver {
    /**
     * Returning null hands the lookup back to the system DNS. Throw when the host can't be
     * resolved.
     */
    List<InetAddress> resolve(String hostname) throws UnknownHostException;

    /** The host and addresses of this thread's last resolve, once; null when none. */
    Pair<String, List<InetAddress>> pollLastResult();
}
