package com.jalnelix.vap.android;

import java.lang.annotation.Annotation;

/**
 * Hand-built AppId instance that reports AppId.class as its annotation type and returns the appId
 * it was constructed with.
 */
class ApiManager$1 implements AppId {
        final ApiManager apiManager;
        final String appId;

        ApiManager$1(ApiManager apiManager, String appId) {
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
