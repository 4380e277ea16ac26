/*
 * Captures List<Domain> as a type token so the JSON converter can deserialize a list of Domain
 * records.
 */
package com.qualator.httpdns.provider.impl;

import com.jalnelix.android.lib.adaptee.TypeToken;
import com.qualator.httpdns.model.Domain;

import java.util.List;

class DomainListType extends TypeToken<List<Domain>> {
    final WdDnsProvider provider;

    DomainListType(WdDnsProvider outer){
        super();
        provider = outer;
    }
}
