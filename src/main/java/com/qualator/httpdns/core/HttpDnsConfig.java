/*
 * Holds the options CoreDNS reads, filled through a Builder; environment defaults to ONLINE, JSON
 * type to FASTJSON and APM type to DELAY, and the Builder has no setter for those last two.
 */
package com.qualator.httpdns.core;

import com.qualator.httpdns.config.HttpDNSAPM;
import com.qualator.httpdns.config.HttpDNSEnvironment;
import com.qualator.httpdns.config.HttpDNSJSON;

/**
 * Settings for CoreDNS; "enabled" turns on its debug output.
 */
public class HttpDnsConfig {
    private int environment = HttpDNSEnvironment.ONLINE;
    private boolean enabled;
    private int retryCount;
    private int timeout;
    private int jsonType = HttpDNSJSON.FASTJSON;
    private int apmType = HttpDNSAPM.DELAY;

    public static Builder builder() {
        return new Builder();
    }

    public int getEnvironment() {
        return environment;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getJsonType() {
        return jsonType;
    }

    public int getApmType() {
        return apmType;
    }

    public static class Builder {
        /**
         * The builder writes straight into this one instance, and build returns that same instance
         * rather than a copy, so setters called after build still change the built config.
         */
        private final HttpDnsConfig config = new HttpDnsConfig();

        public Builder setEnv(int env) {
            config.environment = env;
            return this;
        }

        public Builder setDebug(boolean debug) {
            // setDebug fills the field named enabled, which isEnabled returns.
            config.enabled = debug;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        public Builder setTimeout(int timeout) {
            config.timeout = timeout;
            return this;
        }

        public HttpDnsConfig build() {
            return config;
        }
    }
}
