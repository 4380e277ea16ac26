/*
 * Response envelope whose payload is a list: status, message and data items.
 */
package com.jalnelix.tuwen.location.model.response;

import java.io.Serializable;
import java.util.List;

public class TencentArrayResponse<T> implements Serializable {
    public int status;
    public String message;
    public List<T> data;
}
