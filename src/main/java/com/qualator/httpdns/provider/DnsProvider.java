/*
 * Resolves a host name into a list of Domain records.
 */
package com.qualator.httpdns.provider;

import com.qualator.httpdns.model.Domain;

import java.util.List;

public interface DnsProvider {

    List<Domain> resolve(String host);
}
