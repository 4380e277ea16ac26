/*
 * Response to raising an article's share count; it declares no fields and carries no data of its
 * own.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import java.io.Serializable;

public class AddShareNumRespDTO implements Serializable {
}
