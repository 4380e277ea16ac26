/*
 * Singleton that sets up VAP networking at startup. init reads the current environment from
 * EnvController, initializes HTTP DNS, then the VAP core with a request config, and then sends
 * five named requests whose results are passed through changeDomain. changeDomain reads the
 * environment again on every call instead of using the value init read. getService hands out
 * cached proxies built from the param provider in VapCore's configuration.
 */
package com.jalnelix.tuwen.vap.widget;

import android.app.Application;

import com.geili.fenvolin.util.SafeConfig;
import com.fenvolin.env.EnvController;
import com.qualator.httpdns.core.CoreDNS;
import com.qualator.httpdns.core.HttpDnsConfig;
import com.qualator.network.vap.core.VapCore;
import com.qualator.network.vap.core.configuration.RequestConfig;

public enum  VapManager {
    INSTANCE;

    public void init(Application application){
        boolean needMock = false;
        EnvController envController = EnvController.init(application.getApplicationContext());
        EnvController.Env env = envController.getEnv();
        // Only the Daily environment turns on needMock; it has an effect only when release is
        // false.
        if (envController.getEnv() == EnvController.Env.Daily){
            needMock = true;
        }
        // Both setups get release true, so debug stays off and the per-env encryption mode is not
        // used.
        initHttpDns(true, env, needMock, application);
        initNetwork(true, env, needMock, application);
        configUrl();
    }

    /**
     * Each request carries only a service name and null arguments; its lambda maps the value v it
     * receives through changeDomain for the current environment.
     */
    private void configUrl() {
        VapCore.getInstance().sendRequest(
                "lucille",
                null, null, (v, action) -> changeDomain(v));
        VapCore.getInstance().sendRequest(
                "commonserver",
                null, null, (v, action) -> changeDomain(v));
        VapCore.getInstance().sendRequest(
                "vdash",
                null, null, (v, action) -> changeDomain(v));
        VapCore.getInstance().sendRequest(
                "appconf",
                null, null, (v, action) -> changeDomain(v));
        VapCore.getInstance().sendRequest(
                "vgate",
                null, null, (v, action) -> changeDomain(v));
    }

    private void initHttpDns(boolean release, EnvController.Env env, boolean needMock, Application application){
        // Daily maps to 1, Pre to 2, and OnLine or any other environment to 3.
        int dnsEnv = 3;
        if (env == EnvController.Env.Daily){
            dnsEnv = 1;
        } else if (env == EnvController.Env.Pre){
            dnsEnv = 2;
        } else if (env == EnvController.Env.OnLine){
            dnsEnv = 3;
        }
        HttpDnsConfig httpDnsConfig = HttpDnsConfig.builder()
                .setEnv(dnsEnv)
                .setDebug(!release)
                .setRetryCount(1).setTimeout(2).build();
        CoreDNS.getInstance().init(application.getApplicationContext(), httpDnsConfig);
    }

    private void initNetwork(boolean release, EnvController.Env env, boolean needMock, Application application) {
        int serverEnv = 3;
        if (env == EnvController.Env.Daily){
            serverEnv = 1;
        } else if (env == EnvController.Env.Pre){
            serverEnv = 2;
        } else if (env == EnvController.Env.OnLine){
            serverEnv = 3;
        }
        // When release is true, the server env is forced to 3 and encryption and signing
        // are enabled whatever env is. The per-env mapping and needMock apply only when release is
        // false.
        RequestConfig.RequestConfigBuilder builder = RequestConfig.builder()
                .setEncryptionMode(!release ? serverEnv : 3)
                .setDebug(!release)
                .setSecure(release || !needMock)
                .setSignRequest(release || !needMock)
                .setSdkVersion("3.0.1")
                .setSignatureCode(SafeConfig.getConfigKey())
                .setHost("com.jalnelix.tuwen")
                .setEnvironment(new AuthPageCallback(this));
        VapCore.getInstance().init(application.getApplicationContext(), builder.build());
    }

    /**
     * Rewrites a host according to the current env. In Daily, "daily.vap.gw.qualator" becomes
     * "vapdaily.ruyu". In any env other than Daily or Pre, only "gw.qualator" is replaced with
     * "ruyu".
     */
    private String changeDomain(String source) {
        // String.replace rewrites every occurrence, and the three replacements run in order, so
        // "daily.vap.gw.qualator" becomes "vapdaily.vap.gw.qualator", then "vapdaily.qualator",
        // then "vapdaily.ruyu".
        if (EnvController.getInstance().getEnv() == EnvController.Env.Daily){
            return source.replace("daily.", "vapdaily.").replace("vap.gw.", "").replace("qualator","ruyu");
        } else if (EnvController.getInstance().getEnv() == EnvController.Env.Pre){
            // Pre follows the same steps: "pre.vap.gw.qualator" becomes "vappre.ruyu".
            return source.replace("pre.", "vappre.").replace("vap.gw.", "").replace("qualator","ruyu");
        }
        // For example, "vap.gw.qualator" becomes "vap.ruyu"; the "vap." prefix is kept here.
        return source.replace("gw.qualator","ruyu");

    }

    public <T> T getService(Class<T> service){
        // ApiServiceFactory returns the cached proxy if this interface was requested before.
        return ApiServiceFactory.createProxy(service, VapCore.getInstance().getConfiguration().getParamsProvider());
    }
}
