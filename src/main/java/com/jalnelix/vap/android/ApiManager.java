/*
 * Gives plain-object versions of the AppId and Api annotation interfaces, so code can build these
 * values at runtime from chosen strings instead of reading them from annotated interfaces.
 */
package com.jalnelix.vap.android;

import java.lang.annotation.Annotation;

/**
 * Holds no fields or methods of its own; its nested AppIdAnnotation and ApiAnnotation instances
 * only keep a reference to it.
 */
public class ApiManager {

    /**
     * value() returns the appId given to the constructor, and annotationType() reports AppId, so
     * an instance can stand in wherever an AppId is read.
     */
    static class AppIdAnnotation implements AppId {
        final ApiManager apiManager;
        final String appId;

        AppIdAnnotation(ApiManager apiManager, String appId) {
            this.apiManager = apiManager;
            this.appId = appId;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return AppId.class;
        }

        @Override
        public String value() {
            return appId;
        }
    }

    static class ApiAnnotation implements Api {
        final ApiManager apiManager;
        final boolean auth;
        final String scope;
        final String name;
        final String version;

        ApiAnnotation(ApiManager apiManager, boolean auth, String scope, String name, String version) {
            this.apiManager = apiManager;
            this.auth = auth;
            this.scope = scope;
            this.name = name;
            this.version = version;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return Api.class;
        }

        @Override
        public boolean auth() {
            return auth;
        }

        @Override
        public String scope() {
            return scope;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public String version() {
            return version;
        }

        /**
         * Always 10000, the same as the default in Api, because the constructor takes no timeout.
         */
        @Override
        public int timeout() {
            return 10000;
        }
    }
}
