/*
 * Serializable parameter object whose only field is an article id.
 */
package com.jalnelix.tuwen.column.collect.model.request;

import java.io.Serializable;

public class PraiseAndCollectParam implements Serializable{

    public String articleId;
}
