/*
 * Resolves a host name by posting it to the HttpDNS server and returning the Domain list from a
 * signed JSON reply, or null when a step fails. Each call picks a server address, builds signed
 * headers from a timestamp and the host, sends the request through the HttpClient2, checks the
 * reply's signature and then acts on the reply's code. Failures are reported to MonitorManager. An
 * error count shared across calls switches the address to resolveServerIp from three errors on,
 * and from four disables HttpDNS in CoreDNS. A server clock kept after a timestamp rejection is
 * reused for every later request.
 */
package com.qualator.httpdns.provider.impl;

import android.text.TextUtils;

import com.qualator.httpdns.provider.DnsProvider;
import com.qualator.httpdns.core.CoreDNS;
import com.qualator.httpdns.core.MonitorManager;
import com.qualator.httpdns.util.Logger;
import com.qualator.httpdns.util.NetworkUtil;
import com.qualator.httpdns.util.SignUtil;
import com.qualator.httpdns.httpclient.HttpClient2;
import com.qualator.httpdns.httpclient.ServerException;
import com.qualator.httpdns.httpclient.impl.HttpPostClient;
import com.qualator.httpdns.model.Domain;
import com.qualator.httpdns.model.Pair2;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class WdDnsProvider implements DnsProvider {

    private static Random random = new Random();

    private String os  = "android";
    private String sdkVersion  = "1.0.3";
    private String appName  = "unknown";
    private String host;
    /**
     * Only ever increased here; at 3 it changes which server address is used, at 4 it disables
     * HttpDNS.
     */
    private AtomicInteger errorCount = new AtomicInteger(0);

    /**
     * Server clock in seconds from a 4004 reply, and the device time in milliseconds when it
     * arrived; -1 means none received yet.
     */
    private long serverTimestamp = -1;
    private long serverTimestampAt = 0;

    private HttpClient2 httpClient;

    public WdDnsProvider(HttpClient2 httpClient) {
        this.httpClient = httpClient;
    }

    public WdDnsProvider() {
        this(new HttpPostClient());
    }

    @Override
    public List<Domain> resolve(String hostname) {
        List<Domain> domains = null;
        Logger.log("[WDDnsProvider]=>requestDns()=>" + hostname);

        String timestamps;

        // Once the server has rejected our clock (code 4004), its timestamp, advanced by the
        // device time elapsed since, is used for all later requests instead of the device time.
        if (serverTimestamp > 0) {

            // Example: serverTimestamp 1000 received 5000 ms ago gives 1000 + 5000 / 1000, sent as
            // "1005".
            timestamps = String.valueOf(serverTimestamp + (System.currentTimeMillis() - serverTimestampAt) / 1000);

        } else {

            timestamps = String.valueOf(System.currentTimeMillis() / 1000);

        }

        // A value from 0 to 100 inclusive, sent as X-H-Random and not part of the signed string.
        String randomStr = String.valueOf(random.nextInt(101));


        CoreDNS coreDNS = CoreDNS.getInstance();
        appName = coreDNS.getPackageName();

        // After three counted errors resolveServerIp is used whether or not a cached server
        // exists; otherwise the cached server is preferred over getServerUrlOrNull.
        String dynamicServer = coreDNS.getCachedServer();
        if (dynamicServer != null) {
            if (errorCount.get() >= 3) {
                host = coreDNS.resolveServerIp();
            } else {
                host = dynamicServer;
            }
        } else {
            if (errorCount.get() >= 3) {
                host = coreDNS.resolveServerIp();
            } else {
                host = coreDNS.getServerUrlOrNull();
            }
        }

        String response = null;
        Pair2<String, HashMap<String, String>> httpDnsResponse = null;

        // With no address no request is made, and the failure is reported with cost -1.
        if (host == null || host.equals("")) {
            MonitorManager.reportDnsQuery(false, "HOST == null", -1);
            return null;
        }

        String h = "os=" + os + "&"
                + "sdk=" + sdkVersion + "&"
                + "app=" + appName + "&"
                + "net=" + CoreDNS.getInstance().getNetworkType()  + "&"
                + "id=" + CoreDNS.getInstance().getDeviceId();

        // Example: timestamp 1005 and host a.com give the signed string "HttpDns1005a.com".
        String originStr = timestamps + hostname;

        String responseSign = SignUtil.sign("HttpDns" + originStr);

        Map<String, String> header = new HashMap<>();
        header.put("X-H-Sign", responseSign);
        header.put("X-H-Timestamp", timestamps);
        header.put("X-H-Version", h);
        header.put("X-H-Random", randomStr);
        // Names the server host even when the request goes to an address from resolveServerIp.
        header.put("Host", CoreDNS.getInstance().getServerHost());

        long start = 0L;
        try {
            if (CoreDNS.getInstance().isConfigEnabled())
                Logger.log(header.toString());
            start = System.currentTimeMillis();
            // The host name itself is the POST body, encoded with the platform default charset.
            httpDnsResponse = httpClient.execute(host, header, hostname.getBytes());
        } catch (ServerException e) {
            // A ServerException always counts toward the error limit and ends the call with null.
            increaseErrorCount();
            if (CoreDNS.getInstance().isConfigEnabled()) {
                e.printStackTrace();
            }
            long cost =  System.currentTimeMillis() - start;
            MonitorManager.reportDnsQuery(false, "ServerException happened:" + e.getMessage(), cost);
            return domains;
        } catch (IOException e) {
            Logger.log("[WDDnsProvider]=>requestDns()=>IOException");
            // An I/O failure counts as a server error only when the device reports a usable
            // network; with no network the cache is cleared instead and the count is left alone.
            if (NetworkUtil.isNetworkAvailable(CoreDNS.getInstance().getContext())) {
                //Internet is ok=> Server is error
                increaseErrorCount();
                Logger.log("[WDDnsProvider]=>requestDns()=>network is available,server error==>close sdk");
            } else {
                //Internet is not ok => Device error
                Logger.log("[WDDnsProvider]=>requestDns()=>network is not available==>not close sdk");
                //清除缓存
                CoreDNS.getInstance().getCache().clear();
            }
            if (CoreDNS.getInstance().isConfigEnabled()) {
                e.printStackTrace();
            }
            // Cost is reported as 0 here; execution then reaches the null-response check below,
            // which reports again and returns null.
            MonitorManager.reportDnsQuery(false, "IOException happened:" + e.getMessage(), 0);
        }

        long cost =  System.currentTimeMillis() - start;

        if (httpDnsResponse == null) {
            MonitorManager.reportDnsQuery(false, "httpDnsResponse == null", cost);
            return null;
        }

        response = httpDnsResponse.first;

        if (TextUtils.isEmpty(response)) {
            MonitorManager.reportDnsQuery(false, "responseStr == null", cost);
            return null;
        }

        HashMap<String, String> headers = httpDnsResponse.second;
        // The reply is used only if its X-H-Sign matches, ignoring case, a signature of "HttpDns"
        // plus the reply's X-H-Timestamp header plus the raw body.
        String signReceived = headers.get("X-H-Sign");
        String originStrReceived = "HttpDns" + headers.get("X-H-Timestamp") + response;
        String signReal = SignUtil.sign(originStrReceived);

        if (signReceived != null && !signReceived.equals("") && signReceived.equalsIgnoreCase(signReal)) {
            Logger.log("[WDDnsProvider]=>requestDns()=>" + "responseStr:" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject == null) {
                    MonitorManager.reportDnsQuery(false, "jsonObject == null", cost);
                    return null;
                }
                // Code 2000 parses the result list; 3001, 5000 and 5001 disable HttpDNS; 4004
                // records the server clock; any other code is only reported; every code but 2000
                // leaves the result null.
                int code = jsonObject.optInt("code");
                if (code == 2000) {
                    String result= jsonObject.optString("result");
                    // The result field is read as text and deserialized as List<Domain> through
                    // the DomainListType token.
                    domains = CoreDNS.getInstance().getApmAdapter().getJsonConverter().deserializeType(new DomainListType(this), result);
                    MonitorManager.reportDnsQuery(true, "success", cost);
                } else if (code == 3001) {
                    CoreDNS.getInstance().setHttpDNSEnabled(false);
                    MonitorManager.reportDnsQuery(false, "dns result true but need to close", cost);
                } else {
                    if (code == 4004) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            long timestamp = result.optLong("timestamp");
                            // A missing or non-positive timestamp leaves the stored clock
                            // unchanged and reports nothing for this code.
                            if (timestamp > 0) {
                                //domains stays null; the next request uses the server timestamp
                                serverTimestamp = timestamp;
                                serverTimestampAt = System.currentTimeMillis();
                                MonitorManager.reportDnsQuery(false, "dns result true but serverTimestamps check fail", cost);
                            }
                        }
                    } else if (code == 5000) {
                        CoreDNS.getInstance().setHttpDNSEnabled(false);
                        MonitorManager.reportDnsQuery(false, "dns result true but CODE_INTERNAL_ERROR need to close", cost);
                        return domains;
                    } else if (code == 5001) {
                        CoreDNS.getInstance().setHttpDNSEnabled(false);
                        MonitorManager.reportDnsQuery(false, "dns result true but CODE_SERVER_DEPENDS_ERROR need to close", cost);
                        return domains;
                    } else {
                        MonitorManager.reportDnsQuery(false, "dns result true but get code " + code, cost);
                    }
                    Logger.log("[WDDnsProvider]=>requestDns()=>get nothing:" + code);
                }
            } catch (Exception e) {
                // Any exception while handling the reply counts toward the error limit and returns
                // null.
                increaseErrorCount();
                if (CoreDNS.getInstance().isConfigEnabled()) {
                    e.printStackTrace();
                }
                MonitorManager.reportDnsQuery(false, "error happened:" + e.getMessage(), cost);
                return null;
            }
        } else {
            // A missing or mismatched signature is reported but not counted as an error, and the
            // result stays null.
            Logger.log("[WDDnsProvider]=>requestDns()=>check fail");
            MonitorManager.reportDnsQuery(false, "responseSign check fail", cost);
        }

        return domains;
    }


    /**
     * Counts one failure; counts 1 to 3 are only logged, and from 4 on every call reports the
     * count and disables HttpDNS again.
     */
    private void increaseErrorCount() {
        int count = errorCount.incrementAndGet();

        Logger.log("[WDDnsProvider]=>increaseErrorCount()=>error count:" + count);

        if(count >= 4) {
            MonitorManager.reportServerFailure(count);
            CoreDNS.getInstance().setHttpDNSEnabled(false);
            Logger.log("[WDDnsProvider]=>increaseErrorCount()=>can't connect=>close sdk");
        }
    }
}
