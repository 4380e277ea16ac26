/*
 * Immutable result of a data refresh, carrying the loaded data, a caller-supplied payload, a
 * status and, for failures, the error.
 */
package com.jalnelix.tuwen.channel.main.event;

public class OnRefreshDataCompleteEvent {

    public enum Status { LOADING_SUCCESS, SUCCESS, ERROR, LIGHT_ERROR }

    public final Object data;
    public final Object payload;
    public final Status status;
    public final Throwable error;

    /**
     * The argument order differs from the next constructor: payload comes first here, and the
     * status is always LOADING_SUCCESS.
     */
    public OnRefreshDataCompleteEvent(Object payload, Object data) {
        this.data = data;
        this.payload = payload;
        this.status = Status.LOADING_SUCCESS;
        this.error = null;
    }

    public OnRefreshDataCompleteEvent(Object data, Object payload, Status status) {
        this.data = data;
        this.payload = payload;
        this.status = status;
        this.error = null;
    }

    /**
     * Failure constructor: data stays null, and lightError picks LIGHT_ERROR over ERROR.
     */
    public OnRefreshDataCompleteEvent(Object payload, Throwable error, boolean lightError) {
        this.data = null;
        this.payload = payload;
        this.error = error;
        this.status = lightError ? Status.LIGHT_ERROR : Status.ERROR;
    }
}
