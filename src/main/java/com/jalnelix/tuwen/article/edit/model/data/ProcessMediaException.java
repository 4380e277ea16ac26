/*
 * Error raised while processing media, carrying the MediaProcessItem involved and, optionally, the
 * underlying exception. The message is handed to the ErrorUtils.MessageException superclass.
 */
package com.jalnelix.tuwen.article.edit.model.data;

import com.jalnelix.tuwen.article.edit.item.MediaProcessItem;
import com.jalnelix.tuwen.utils.ErrorUtils;

import java.io.Serializable;

public class ProcessMediaException extends ErrorUtils.MessageException implements Serializable {
    public final MediaProcessItem item;
    public final Exception subException;

    public ProcessMediaException(MediaProcessItem item, String message) {
        super(message);
        this.item = item;
        // A null subException marks a failure that has no underlying cause.
        this.subException = null;
    }

    public ProcessMediaException(MediaProcessItem item, String message, Exception subException) {
        super(message);
        this.item = item;
        this.subException = subException;
    }
}
