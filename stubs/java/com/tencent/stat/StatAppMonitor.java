// Stand-in for Tencent MTA: com.tencent.stat.StatAppMonitor, one timed request record.
package com.tencent.stat;

public class StatAppMonitor {
    private final String name;
    long reqSize;
    long respSize;
    long millisecondsConsume;

    public StatAppMonitor(String name) {
        this.name = name;
    }

    /** The monitored interface name. */
    public String a() {
        return name;
    }

    /** setReqSize */
    public void a(long reqSize) {
        this.reqSize = reqSize;
    }

    /** setRespSize */
    public void b(long respSize) {
        this.respSize = respSize;
    }

    /** setMillisecondsConsume */
    public void c(long millis) {
        this.millisecondsConsume = millis;
    }

    @Override
    public String toString() {
        return name + "[req=" + reqSize + ", resp=" + respSize + ", ms=" + millisecondsConsume + "]";
    }
}
