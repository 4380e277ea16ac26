/*
 * Response to renaming a template; it declares no fields.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import java.io.Serializable;

public class UpdateTemplateRespDTO implements Serializable {
}
