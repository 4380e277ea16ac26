/*
 * Resolves host names through a pluggable DnsSource and merges the answer with addresses cached by
 * earlier background system lookups. resolve turns the source's strings into InetAddress objects,
 * appends the cached list, stores the merged list in a per-thread slot for pollLastResult, and
 * queues a PrefetchTask that refreshes the cache. A null return tells the caller to fall back: no
 * source, source unavailable, literal address, empty answer or any exception.
 */
package com.jalnelix.android.lib.adapter;

import android.util.Pair;

import com.jalnelix.android.lib.adaptee.HostResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * httpdns resolver
 */
public final class HttpDnsResolver implements HostResolver
{
    /**
     * Shared by all instances; four threads run the background prefetches.
     */
    private final static ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Static, so every resolver instance shares the cached addresses keyed by host name; only
     * PrefetchTask writes entries.
     */
    private static Map<String, List<InetAddress>> hostCache = new ConcurrentHashMap();

    private final static Pattern ipPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    /**
     * Per-thread, so a result set on one thread is seen only by pollLastResult on that same
     * thread.
     */
    private ThreadLocal<Pair<String, List<InetAddress>>> lastResult = new ThreadLocal<>();

    private DnsSource source = null;

    public HttpDnsResolver()
    {
    }

    public HttpDnsResolver(DnsSource source)
    {
        this.source = source;
    }

    @Override
    public Pair<String, List<InetAddress>> pollLastResult()
    {
        Pair<String, List<InetAddress>> pair = lastResult.get();
        if (pair != null)
        {
            // Removing after reading makes each result readable once; a second poll returns null.
            lastResult.remove();
        }

        return pair;
    }

    private static boolean isIpAddress(String value)
    {
        if (value == null || value.length() == 0)
        {
            return false;
        }

        return ipPattern.matcher(value).matches();
    }

    @Override
    public List<InetAddress> resolve(String hostname) throws UnknownHostException
    {
        if (hostname == null)
        {
            throw new UnknownHostException();
        }

        if (source == null)
        {
            return null;
        }
        else
        {
            if (!source.isAvailable())
            {
                return null;
            }

            // A literal address needs no lookup, so returning null leaves it to the caller.
            if (isIpAddress(hostname))
            {
                return null;
            }

            try {
                List<String> listIps = source.queryIps(hostname);

                List<InetAddress> list = new ArrayList<>();
                if (listIps != null && listIps.size() != 0) {
                    for (String ip : listIps) {
                        // For a literal address getByName only parses the text; any failure jumps
                        // to the outer catch and the method returns null.
                        InetAddress addr = InetAddress.getByName(ip);
                        if (addr != null) {
                            list.add(addr);
                        }
                    }
                }

                // 加入了对Host的缓存
                final String host = hostname;
                try {
                    if (hostCache.containsKey(host)) {
                        List<InetAddress> caches = hostCache.get(host);
                        if (caches != null && caches.size() > 0) {
                            // Cached addresses are appended after the source's, so source answers
                            // come first; duplicates are kept.
                            list.addAll(caches);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (list.size() != 0) {
                    lastResult.set(Pair.create(hostname, list));
                    // Each successful resolve queues a system lookup that refreshes the cache for
                    // the next call.
                    executor.execute(new PrefetchTask(hostname));
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

    }

    public interface DnsSource
    {
        boolean isAvailable();

        List<String> queryIps(String hostname);
    }

    /**
     * 根据host预加载IP
     */
    private static class PrefetchTask implements Runnable
    {
        private final String host;

        PrefetchTask(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(host);
                if (addresses != null && addresses.length > 0) {
                    List<InetAddress> list = new ArrayList<>();
                    for (int i = 0; i < addresses.length; i++) {
                        list.add(addresses[i]);
                    }

                    // Replaces the whole list, so the cache holds only the latest system answer,
                    // not a union.
                    hostCache.remove(host);
                    hostCache.put(host, list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
