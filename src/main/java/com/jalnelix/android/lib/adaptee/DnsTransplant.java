package com.jalnelix.android.lib.adaptee;

import android.util.Pair;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Host lookups of the network libraries, answered by the app's {@link HostResolver}.
 */
public class DnsTransplant {

    private final HostResolver resolver;

    public DnsTransplant(HostResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * An UnknownHostException from the resolver reaches the caller unchanged.
     */
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return resolver.resolve(hostname);
    }

    /** The host and address texts of this thread's last lookup; null when none. */
    public Pair<String, List<String>> getLastResolved() {
        // Each result is handed out once, so a second call returns null until the next resolve.
        Pair<String, List<InetAddress>> last = resolver.pollLastResult();
        if (last == null) {
            return null;
        }
        List<String> ips = new ArrayList<>();
        // A null address list becomes an empty list, so callers only have to check the pair
        // itself.
        if (last.second != null) {
            for (InetAddress address : last.second) {
                ips.add(address.getHostAddress());
            }
        }
        return Pair.create(last.first, ips);
    }
}
