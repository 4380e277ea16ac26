/*
 * Holds the listeners, token reporter and callback list that PushManager reads after init.
 * Settings are made on PushConfigBuilder and copied once by build(). The callback list is shared
 * by reference rather than copied. PushManager later appends a LoggingPushListener to it.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.List;

@Export
public class PushConfig {
    private PushMessageListener messageListener;
    private PushManager.InitCallback initCallback;
    private PushTokenReporter tokenReporter;
    private PushInitListener initListener;
    private List<PushEventListener> callbacks = new ArrayList<>();
    private String appId;
    private String appKey;
    private String appSecret;
    private static boolean debugEnabled = false;

    private PushConfig(PushConfigBuilder builder){
        this.messageListener = builder.messageListener;
        this.initCallback = builder.initCallback;
        this.tokenReporter = builder.tokenReporter;
        this.initListener = builder.initListener;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        // The reference is assigned, not copied. Every config built from the same builder shares
        // one list, so a callback added to one config appears in all of them.
        this.callbacks = builder.callbacks;
        // The static flag is overwritten from the builder's static flag on every construction, so
        // the last build sets it for all configs.
        debugEnabled = PushConfigBuilder.isDebugEnabled();
    }

    public PushMessageListener getMessageListener() {
        return messageListener;
    }

    public PushManager.InitCallback getInitCallback() {
        return initCallback;
    }

    public PushTokenReporter getTokenReporter() {
        return tokenReporter;
    }

    public PushInitListener getInitListener() {
        return initListener;
    }

    public List<PushEventListener> getCallbacks(){
        return callbacks;
    }

    public void addCallback(PushEventListener pushListener) {
        // This guard recreates a list only if the field is null; a list shared with the builder is
        // appended to in place.
        if(callbacks == null) {
            callbacks = new ArrayList<>();
        }
        this.callbacks.add(pushListener);
    }

    @Export
    public final static class PushConfigBuilder {
        private PushMessageListener messageListener;
        private PushManager.InitCallback initCallback;
        private PushTokenReporter tokenReporter;
        private PushInitListener initListener;
        private List<PushEventListener> callbacks = new ArrayList<>();
        private String appId;
        private String appKey;
        private String appSecret;
        private static boolean debugEnabled = false;

        static boolean isDebugEnabled() {
            return debugEnabled;
        }

        public PushConfigBuilder(){
        }

        public PushConfigBuilder setMessageListener(PushMessageListener messageListener) {
            this.messageListener = messageListener;
            return  this;
        }

        public PushConfigBuilder setTokenReporter(PushTokenReporter tokenReporter) {
            this.tokenReporter = tokenReporter;
            return this;
        }

        public PushConfigBuilder setInitListener(PushInitListener listener) {
            this.initListener = listener;
            return this;
        }

        public PushConfig build() {
            // Each call returns a new config, but it shares the builder's callback list.
            return new PushConfig(this);
        }
    }
}
