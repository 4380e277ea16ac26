/*
 * Response to a restore request, holding only whether it succeeded.
 */
package com.jalnelix.tuwen.column.model.response;

import java.io.Serializable;

public class ResponseRestoreArticle implements Serializable {

    public boolean success;
}
