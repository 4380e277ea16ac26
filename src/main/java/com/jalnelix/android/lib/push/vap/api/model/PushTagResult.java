/*
 * Serializable result holding the tag list from the tag call; the setter stores the given list as
 * is.
 */
package com.jalnelix.android.lib.push.vap.api.model;

import java.io.Serializable;
import java.util.List;

public class PushTagResult implements Serializable {
    List<String> pushTag;

    public List<String> getPushTag() {
        return pushTag;
    }

    public void setPushTag(List<String> pushTag) {
        this.pushTag = pushTag;
    }

}
