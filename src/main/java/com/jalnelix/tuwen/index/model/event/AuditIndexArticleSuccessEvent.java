/*
 * A serializable event with no fields, so its type alone carries the signal.
 */
package com.jalnelix.tuwen.index.model.event;

import java.io.Serializable;

public class AuditIndexArticleSuccessEvent implements Serializable {
}
