/*
 * Holds request settings that cannot be changed through its own methods once built: host,
 * environment callback, security, signing and encryption choices, timeouts, parameter provider and
 * interceptors. Values go through RequestConfigBuilder, which starts from defaults and has
 * chainable setters. build runs validate and then the private constructor copies the builder's
 * values into the new instance.
 */
package com.qualator.network.vap.core.configuration;

import java.util.ArrayList;
import java.util.List;

import com.qualator.network.vap.core.configuration.params.RequestParamsProvider;
import com.qualator.network.vap.core.configuration.callback.StatusCallback;

import okhttp3.Interceptor;

public class RequestConfig {
    private boolean debug = false;
    private String host;
    private StatusCallback environment;
    private boolean secure;
    private boolean signRequest;
    private String sdkVersion;
    private boolean retryEnabled;
    private boolean cacheEnabled;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    private int signatureCode;
    private RequestParamsProvider paramsProvider;
    /**
     * Null unless the builder supplied at least one interceptor.
     */
    private List<Interceptor> headers = null;
    private int encryptionMode;
    private boolean keepAlive = false;

    /**
     * Reachable only from build, so validate has already run and paramsProvider is non-null.
     */
    private RequestConfig(RequestConfigBuilder builder) {
        this.debug = builder.debug;
        this.host = builder.host;
        this.environment = builder.environment;

        this.secure = builder.secure;
        this.signRequest = builder.signRequest;
        this.sdkVersion = builder.sdkVersion;
        this.retryEnabled = builder.retryEnabled;
        this.cacheEnabled = builder.cacheEnabled;
        this.connectTimeout = builder.readTimeout;
        this.readTimeout = builder.writeTimeout;
        this.writeTimeout = builder.connectTimeout;
        this.paramsProvider = builder.paramsProvider;
        this.signatureCode = builder.signatureCode;
        this.encryptionMode = builder.encryptionMode;
        this.keepAlive = builder.keepAlive;
        // Copies the interceptors into a new list, so later changes to the builder's list do not
        // reach this config; a null or empty list leaves headers null.
        if (builder.headers != null && builder.headers.size() != 0) {
            this.headers = new ArrayList<>();
            this.headers.addAll(builder.headers);

        }
    }

    public static RequestConfigBuilder builder() {
        return new RequestConfigBuilder();
    }

    public boolean isDebug() {
        return debug;
    }

    public String getHost() {
        return host;
    }

    public StatusCallback getEnvironment() {
        return environment;
    }

    public int getEncryptionMode() {
        return encryptionMode;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isSignRequest() {
        return signRequest;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Returns the internal list itself, or null when no interceptors were given.
     */
    public List<Interceptor> getHeaders() {
        return headers;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * Never null for a built config, because validate fills in RequestParamsProvider.INSTANCE.
     */
    public RequestParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    public int getSignatureCode() {
        return signatureCode;
    }


    /**
     * Unset values keep the defaults below: secure on, signing off, retry and cache on, 10000 for
     * each timeout, encryption mode -1.
     */
    public static class RequestConfigBuilder {
        private boolean debug = false;
        private String host;
        private StatusCallback environment;
        private boolean keepAlive = false;
        private boolean secure = true;
        private boolean signRequest = false;
        private String sdkVersion = "3.0.1";
        private boolean retryEnabled = true;
        private boolean cacheEnabled = true;
        private long connectTimeout = 10000;
        private long readTimeout = 10000;
        private long writeTimeout = 10000;
        private boolean logEnabled = false;
        /**
         * Stays 0 until a nonzero value is set; validate reads 0 as unset.
         */
        private int signatureCode;
        private RequestParamsProvider paramsProvider;
        private List<Interceptor> headers;
        private int encryptionMode = -1;

        public RequestConfigBuilder() {
        }

        public RequestConfigBuilder setEncryptionMode(int encryptionMode) {
            this.encryptionMode = encryptionMode;
            return this;
        }

        public RequestConfigBuilder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public RequestConfigBuilder setEnvironment(StatusCallback environment) {
            this.environment = environment;
            return this;
        }

        public RequestConfigBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public RequestConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public RequestConfigBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public RequestConfigBuilder setSignRequest(boolean signRequest) {
            this.signRequest = signRequest;
            return this;
        }

        /**
         * Null or empty input is ignored, so the previous value, 3.0.1 by default, stays.
         */
        public RequestConfigBuilder setSdkVersion(String sdkVersion) {
            if (sdkVersion != null && !sdkVersion.equals("")) {
                this.sdkVersion = sdkVersion;
            }
            return this;
        }

        public RequestConfigBuilder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

        public RequestConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * Zero is ignored, so once a nonzero code is set it cannot be put back to 0 here.
         */
        public RequestConfigBuilder setSignatureCode(int signatureCode) {
            if (signatureCode != 0)
                this.signatureCode = signatureCode;
            return this;
        }


        /**
         * Can be called more than once, each time making a new config from the builder's current
         * values; may throw from validate.
         */
        public RequestConfig build() {
            validate();
            return new RequestConfig(this);
        }

        /**
         * setSignRequest(true) with signatureCode still 0 throws IllegalArgumentException. Also
         * changes the builder itself by filling in the shared default params provider when none
         * was set.
         */
        private void validate() {
            if (signRequest) {
                if (this.signatureCode == 0) {
                    throw new IllegalArgumentException("mSignatureCode must be set except 0");
                }
            }
            if (this.paramsProvider == null) {
                this.paramsProvider = RequestParamsProvider.INSTANCE;
            }
        }
    }
}
