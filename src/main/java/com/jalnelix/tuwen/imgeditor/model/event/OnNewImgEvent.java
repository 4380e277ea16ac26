/*
 * Holds one final Uri, set at construction, so an image location travels as a single event.
 */
package com.jalnelix.tuwen.imgeditor.model.event;

import android.net.Uri;

import java.io.Serializable;

public class OnNewImgEvent implements Serializable {
    private final Uri uri;

    public Uri getUri() {
        return uri;
    }

    public OnNewImgEvent(Uri uri) {
        this.uri = uri;
    }
}
