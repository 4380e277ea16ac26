/*
 * Serializable record of a resolved host with its ttl, lastTime and list of Ip entries, where sp
 * stays unknown unless assigned; toString prints every field.
 */
package com.qualator.httpdns.model;

import java.io.Serializable;
import java.util.List;

public class Domain implements Serializable {
    public String host;
    public String sp = "unknown";
    public int ttl;
    public long lastTime;
    public List<Ip> ips;

    public Domain() {
    }

    @Override
    public String toString() {
        return "Domain{host='" + this.host + '\'' + ", sp='" + this.sp + '\'' + ", ttl=" + this.ttl + ", lastTime=" + this.lastTime + ", ips=" + this.ips + '}';
    }
}
