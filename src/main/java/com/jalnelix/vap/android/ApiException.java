package com.jalnelix.vap.android;

/**
 * Failure of a vap call, carried until it is turned into a {@link Status}.
 */
public class ApiException extends Exception {
    private final int code;
    private final int subCode;
    private final String description;

    public ApiException(int code, String message) {
        // subCode defaults to 0 and description to null.
        this(code, 0, message, null);
    }

    public ApiException(int code, int subCode, String message, String description) {
        // The message goes to Throwable.getMessage. The description is kept apart in its own
        // field.
        super(message);
        this.code = code;
        this.subCode = subCode;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getDescription() {
        return description;
    }
}
