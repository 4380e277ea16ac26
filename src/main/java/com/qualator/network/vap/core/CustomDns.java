package com.qualator.network.vap.core;

import com.jalnelix.android.lib.adaptee.DnsTransplant;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves through the adapter's DNS first and falls back to system DNS when it is absent or
 * returns nothing. It needs init to have run, since getAdaptee is null before that.
 */
public class CustomDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if(hostname == null) {
            throw new UnknownHostException();
        }

        DnsTransplant userDns = VapCore.getInstance().getAdaptee().getDns();
        if(userDns != null) {
            List<InetAddress> addresses =  userDns.lookup(hostname);
            if(addresses != null && addresses.size() > 0) {
                return addresses;
            }
        }

        return Dns.SYSTEM.lookup(hostname);
    }
}
