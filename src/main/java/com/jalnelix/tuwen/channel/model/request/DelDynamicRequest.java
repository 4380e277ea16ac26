/*
 * Request body naming one dynamic item by its integer id.
 */
package com.jalnelix.tuwen.channel.model.request;

import java.io.Serializable;

public class DelDynamicRequest implements Serializable {
    public int dynamicId;
}
