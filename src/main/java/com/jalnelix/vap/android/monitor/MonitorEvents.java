/*
 * Fills a MonitorBean from a finished call's response and its optional status.
 */
package com.jalnelix.vap.android.monitor;

import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.http.Response;

/**
 * Turns the outcome of a vap call into a monitor record.
 */
public class MonitorEvents {
    public static MonitorBean create(Response response, Status status, boolean error) {
        // success is always the opposite of error, and bizName is always vap.
        MonitorBean bean = MonitorBean.create().bizName("vap").error(error)
                .success(!error).httpCode(response.getCode());
        // The url is recorded only when the response knows its request, and the biz code and
        // message only when a status is given.
        if (response.getRequest() != null) {
            bean.url(response.getRequest().getUrl());
        }
        if (status != null) {
            bean.bizCode(status.getCode()).bizMessage(status.getMessage());
        }
        // The trace id comes from the x-trace-id header, looked up without regard to case; when it
        // is absent it is stored as an empty string.
        return bean.traceId(response.getHeader("x-trace-id"));
    }
}
