/*
 * Request for listMarks naming the article whose marks are wanted.
 */
package com.jalnelix.tuwen.article.mark.model;

import java.io.Serializable;

public class MarkListReqDTO implements Serializable {

    public String articleId;
}
