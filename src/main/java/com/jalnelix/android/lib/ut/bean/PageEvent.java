/*
 * Builds immutable page-event objects. A Builder collects the event id, names, label, value,
 * properties and auto-track flag through setters, and build() hands the builder to the private
 * constructor, which copies its values into final fields. The page name defaults to "Page_UT"
 * unless setPageName is called. The properties map is kept by reference, so later changes to the
 * map that was passed in show through the built event.
 */
package com.jalnelix.android.lib.ut.bean;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * PageEvent使用Builder模式设计，用于构建页面事件
 * 用法示例：
 * PageEvent pageEvent = new PageEvent.Builder()
 * .setProperties(new HashMap<String, String>())
 * .setPageName("MyPage")
 * .setEventName("MY_MPAGE")
 * .build()
 */

public class PageEvent {
    public final int eventId;
    public final String eventName;
    public final String pageName;
    public final String referrer;
    public final HashMap<String, String> properties;
    public final String eventLabel;
    public final String eventValue;
    public final boolean autoTrack;

    public static class Builder {
        private int eventId;
        private String eventName;
        @NonNull
        private String pageName = "Page_UT";
        private String referrer;
        private HashMap<String, String> properties;
        private String eventLabel;
        private String eventValue;
        private boolean autoTrack;

        public Builder setPageName(@NonNull String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setProperties(HashMap<String, String> properties) {
            this.properties = properties;
            return this;
        }


        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setEventLabel(String eventLabel) {
            this.eventLabel = eventLabel;
            return this;
        }

        public Builder setEventValue(String eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot sit inside a setter chain
         * and must be called as its own statement before build().
         */
        public void setAutoTrack(boolean autoTrack) {
            this.autoTrack = autoTrack;
        }

        public PageEvent build() {
            return new PageEvent(this);
        }


    }

    private PageEvent(Builder builder) {
        this.eventId = builder.eventId;
        this.eventName = builder.pageName;
        this.pageName = builder.eventName;
        this.eventLabel = builder.eventLabel;
        this.eventValue = builder.eventValue;
        this.properties = builder.properties;
        this.referrer = builder.referrer;
        this.autoTrack = builder.autoTrack;
    }
}
