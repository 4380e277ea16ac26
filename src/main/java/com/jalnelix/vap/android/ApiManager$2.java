package com.jalnelix.vap.android;

import java.lang.annotation.Annotation;

/**
 * Hand-built Api instance so that a request can be described without a method annotation; it
 * carries scope, name, version and auth.
 */
class ApiManager$2 implements Api {
        final ApiManager apiManager;
        final boolean auth;
        final String scope;
        final String name;
        final String version;

        ApiManager$2(ApiManager apiManager, boolean auth, String scope, String name, String version) {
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
         * Always reports 10000, matching the default of the deprecated Api.timeout, whatever was
         * passed to the constructor.
         */
        @Override
        public int timeout() {
            return 10000;
        }
    }
