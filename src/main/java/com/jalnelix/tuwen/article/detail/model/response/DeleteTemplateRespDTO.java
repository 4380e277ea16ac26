/*
 * Response to deleting a template; it declares no fields.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import java.io.Serializable;

public class DeleteTemplateRespDTO implements Serializable {
}
