/*
 * Serializable value object for a call's outcome. Its fields are public and also have bean getters
 * and setters, and toString prints all four for logs.
 */
package com.jalnelix.vap.android;

import java.io.Serializable;

/**
 * Result status of a vap call: code 0 is success; subCode and description refine an error.
 */
public class Status implements Serializable {
    public int code;
    public int subCode;
    public String message;
    public String description;

    /**
     * The no-arg constructor leaves code and subCode at 0 and both strings null.
     */
    public Status() {
    }

    public Status(int code, String message, String description) {
        // Without a subCode, 0 is used.
        this(code, 0, message, description);
    }

    public Status(int code, int subCode, String message, String description) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // A null message or description prints as the text null inside the quotes.
        return "Status{code=" + code + ", subCode=" + subCode + ", message='" + message
                + "', description='" + description + "'}";
    }
}
