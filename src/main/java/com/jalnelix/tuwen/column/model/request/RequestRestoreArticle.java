/*
 * Request body naming the one article to restore.
 */
package com.jalnelix.tuwen.column.model.request;

import java.io.Serializable;

public class RequestRestoreArticle implements Serializable {

    public String articleId;
}
