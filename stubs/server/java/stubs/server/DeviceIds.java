// Stand-in for the device identity service that the app's identity library (com.fenvolin.lib.identity) asks for a suid.
package stubs.server;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers POST suid_url (form proxy_timestamp=...) with {"suid": ...}: each device that asks gets a suid of its
 * own, made of the time it sent and the order it asked in.
 */
final class DeviceIds {
    private static final AtomicInteger issued = new AtomicInteger();

    private DeviceIds() {
    }

    static byte[] suid(Map<String, String> form) {
        long sent = Long.parseLong(form.getOrDefault("proxy_timestamp", "0"));
        String suid = String.format("%012x%06d", sent, issued.incrementAndGet());
        return JSON.toJSONString(Collections.singletonMap("suid", suid)).getBytes(StandardCharsets.UTF_8);
    }
}
