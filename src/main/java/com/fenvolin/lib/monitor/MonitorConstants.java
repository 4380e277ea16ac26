/*
 * Names the monitor error categories, each carrying the lowercase tag it reports as.
 */
package com.fenvolin.lib.monitor;

public class MonitorConstants {
    /**
     * http/proxy/app/image
     */
    public enum ErrorType {
        ERROR_HTTP("http_error"),
        ERROR_PROXY("proxy_error"),
        ERROR_APP("app_error"),
        ERROR_IMAGE("image_error");

        private String errorMessage;

        ErrorType(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        @Override
        public String toString() {
            // The tag, not the constant name, becomes the string form, so ERROR_HTTP prints as
            // "http_error".
            return this.errorMessage;
        }
    }
}
