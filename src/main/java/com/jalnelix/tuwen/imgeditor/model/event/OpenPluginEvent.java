/*
 * Carries one EditPlugin, fixed at construction, as a single event object; getEditPlugin hands
 * back that same reference.
 */
package com.jalnelix.tuwen.imgeditor.model.event;

import com.jalnelix.tuwen.imgeditor.EditPlugin;

import java.io.Serializable;

public class OpenPluginEvent implements Serializable {
    private final EditPlugin editPlugin;

    public OpenPluginEvent(EditPlugin editPlugin) {
        this.editPlugin = editPlugin;
    }

    public EditPlugin getEditPlugin() {
        return editPlugin;
    }
}
