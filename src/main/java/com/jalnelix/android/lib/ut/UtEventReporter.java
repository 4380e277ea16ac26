/*
 * Process-wide singleton that turns PageEvent objects into log records through ReportUtil, tagging
 * each with PageTracker's current user id. sendEvent applies a sample rate first and hands the
 * record to the handleEvent callback. sendEventFast skips sampling and uses the callback that
 * sends at once. It also holds a patch version string set from WDUT.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.jalnelix.android.lib.ut.storage.ResultCallback;
import com.jalnelix.android.lib.ut.util.ReportUtil;

import java.util.Map;
import java.util.Random;

final class UtEventReporter {

    private static volatile UtEventReporter instance = null;

    /**
     * patch版本
     **/
    private String patchVersion;

    static UtEventReporter getInstance() {
        if (instance == null) {
            synchronized (UtEventReporter.class) {
                if (instance == null) {
                    instance = new UtEventReporter();
                }
            }
        }
        return instance;
    }

    private UtEventReporter() {
    }

    void sendEvent(Context context, PageEvent event) {
        if (event != null) {
            int trackRate;
            // Events whose properties carry "x-origin" equal to "WindTrack" use the self sample
            // rate. All others use the rate for their event id and auto-track flag.
            if (isWindTrack(event)) {
                trackRate = UtConfig.getInstance().getSelfSampleRate();
            } else {
                trackRate = UtConfig.getInstance()
                        .getSampleRate(event.eventId, event.autoTrack);
            }
            // Rates are percents. nextInt(100)+1 gives 1 to 100, and the event is kept only when
            // the draw is at most the rate. So rate 30 keeps about 30 in 100, rate 0 drops every
            // event, and 100 or more skips the draw.
            if (trackRate < 100) {
                int random = new Random().nextInt(100) + 1;
                if (random > trackRate) {
                    return;
                }
            }
            ResultCallback<LogRecord> callback = new ReportBeanCallback(this,
                    context);
            ReportUtil.reportPageEvent(context, PageTracker.getInstance()
                            .getUserId(), event.eventId, event.eventName,
                    event.pageName, event.eventLabel, event.eventValue,
                    event.properties, event.referrer, callback);
        }
    }

    void sendEventFast(Context context, PageEvent event) {
        if (event != null) {
            ResultCallback<LogRecord> callback = new ReportBeanFastCallback(
                    this, context);
            ReportUtil.reportPageEvent(context, PageTracker.getInstance()
                            .getUserId(), event.eventId, event.eventName,
                    event.pageName, event.eventLabel, event.eventValue,
                    event.properties, event.referrer, callback);
        }
    }

    private boolean isWindTrack(PageEvent event) {
        if (event == null) {
            return false;
        }
        // Null or empty properties can never mark an event as WindTrack.
        Map properties = event.properties;
        if (properties == null || properties.isEmpty()) {
            return false;
        } else {
            return "WindTrack".equals(properties.get("x-origin"));
        }
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }
}
