/*
 * Caches resolved Domain entries by host name; put takes only the Domain, and clear drops every
 * entry.
 */
package com.qualator.httpdns.cache;

import com.qualator.httpdns.model.Domain;

/**
 * Resolved domains kept between lookups.
 */
public interface DnsCache {
    Domain get(String host);

    void put(Domain domain);

    void remove(String host);

    boolean contains(String host);

    void clear();
}
