/*
 * Adapts the CoreDNS singleton to the resolver's DnsSource interface. queryIps reads a host's
 * Domain record and returns the entries whose text passes the address pattern, and isAvailable
 * reports whether HTTP DNS is enabled there.
 */
package com.jalnelix.android.lib.adapter;

import com.qualator.httpdns.core.CoreDNS;
import com.qualator.httpdns.model.Domain;
import com.qualator.httpdns.model.Ip;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * CoreDNS
 */
public final class CoreDnsSource implements HttpDnsResolver.DnsSource
{
    /**
     * Checks only character shape: hex digits up to a colon followed by hex digits, colons and
     * dots, or digits and dots alone, so 999.1 matches and example.com does not.
     */
    private final static Pattern ipPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private static boolean isIpAddress(String value)
    {
        if (value == null || value.length() == 0)
        {
            return false;
        }

        return ipPattern.matcher(value).matches();
    }

    @Override
    public List<String> queryIps(String host)
    {
        Domain domain = CoreDNS.getInstance().getDomain(host);

        if (domain != null)
        {
            List<Ip> list = domain.ips;
            if (list != null)
            {
                List<String> listIps = new ArrayList<>();

                for(Ip ip : list)
                {
                    String target = ip.ip;

                    if (isIpAddress(target))
                    {
                        listIps.add(target);
                    }

                }

                // An empty result becomes null, the same value returned for an unknown host.
                return listIps.size() == 0 ? null : listIps;
            }
        }

        return null;
    }

    @Override
    public boolean isAvailable()
    {
        return CoreDNS.getInstance().isHttpDNSEnabled();
    }
}
