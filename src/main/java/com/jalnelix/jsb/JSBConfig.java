package com.jalnelix.jsb;

/**
 * Settings of the JS bundle loader: the api scope its bundles belong to and the load timeout in
 * ms (0 = none).
 */
public class JSBConfig {

    private final String scope;
    /**
     * Stays 0 when the builder never sets it; scope likewise stays null.
     */
    private final long timeout;

    /**
     * The values are copied out, so changing the builder afterwards doesn't affect a built config.
     */
    private JSBConfig(Builder builder) {
        this.scope = builder.scope;
        this.timeout = builder.timeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getScope() {
        return scope;
    }

    public long getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String scope;
        private long timeout;

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public JSBConfig build() {
            return new JSBConfig(this);
        }
    }
}
