/*
 * Response envelope holding status, message and one typed result.
 */
package com.jalnelix.tuwen.location.model.response;

import java.io.Serializable;

public class TencentBaseResponse<T> implements Serializable {
    public int status;
    public String message;
    public T result;
}
