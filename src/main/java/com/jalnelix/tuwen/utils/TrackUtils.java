package com.jalnelix.tuwen.utils;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;

import java.util.HashMap;

/**
 * Sends the app's stats through WDUT: clicks by control name, page events as page, event name,
 * label and value.
 */
public class TrackUtils {
    /**
     * Every page event is sent with this id.
     */
    private static final int EVENT_ID = 2101;

    public static void trackClick(String name) {
        WDUT.commitClickEvent(name);
    }

    public static void trackClickWithParams(String name, HashMap<String, String> params) {
        WDUT.commitClickEvent(name, params);
    }

    public static void trackClickWithDescription(String name, String description) {
        HashMap<String, String> params = new HashMap<>();
        // The description goes under the key "desc".
        params.put("desc", description);
        WDUT.commitClickEvent(name, params);
    }

    /**
     * params: page name, then event name, label and value, each optional.
     */
    public static void trackEvent(String... params) {
        // Without a page name nothing is sent. Missing later fields are sent as empty strings.
        if (params == null || params.length == 0) {
            return;
        }
        commitEvent(new PageEvent.Builder()
                .setEventId(EVENT_ID)
                .setPageName(params[0])
                .setEventName(params.length > 1 ? params[1] : "")
                .setEventLabel(params.length > 2 ? params[2] : "")
                .setEventValue(params.length > 3 ? params[3] : ""));
    }

    public static void commitEvent(PageEvent.Builder builder) {
        WDUT.commitEvent(builder);
    }
}
