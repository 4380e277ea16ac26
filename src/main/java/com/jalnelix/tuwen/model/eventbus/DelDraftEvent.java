/*
 * Empty event type; receivers react to its class alone, with no data.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class DelDraftEvent implements Serializable {
}
