/*
 * Identifies a monitor key by name and code. Two keys are equal only when both match. The hash is
 * the name's hash plus the code, so name must be non-null before use.
 */
package com.fenvolin.lib.monitor;

public class MonitorKey {
    public String name;
    public int code;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof MonitorKey){
            MonitorKey another = (MonitorKey)obj;
            if(this.name.equals(another.name) && this.code == another.code){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode() + code;
    }
}
