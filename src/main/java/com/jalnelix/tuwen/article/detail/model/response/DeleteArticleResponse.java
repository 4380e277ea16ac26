/*
 * Response to deleting an article, reporting only whether it succeeded.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import java.io.Serializable;

public class DeleteArticleResponse implements Serializable{

    public boolean success;

}
