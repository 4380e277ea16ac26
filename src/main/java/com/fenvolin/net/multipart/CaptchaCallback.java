package com.fenvolin.net.multipart;

import java.util.UUID;

/**
 * The boundary of one multipart form: its text, the line opening each part and the closing line.
 */
class CaptchaCallback {
    /**
     * One random boundary per instance, fixed for the instance's life: four dashes followed by 32
     * hex digits.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

    String getBoundary() {
        return boundary;
    }

    byte[] getPartBoundary() {
        // getBytes uses the default charset, but the boundary is plain ASCII, so the bytes are the
        // same on any platform.
        return ("--" + boundary + "\r\n").getBytes();
    }

    byte[] getEndBoundary() {
        return ("--" + boundary + "--\r\n").getBytes();
    }
}
