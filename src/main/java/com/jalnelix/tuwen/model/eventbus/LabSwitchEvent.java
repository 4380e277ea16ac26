/*
 * Carries a LabResponse together with an on/off flag, both set once through the constructor.
 */
package com.jalnelix.tuwen.model.eventbus;

import com.jalnelix.tuwen.lab.model.LabResponse;

import java.io.Serializable;

public class LabSwitchEvent implements Serializable {

    public LabResponse labResponse;
    public boolean on;

    public LabSwitchEvent(LabResponse labResponse, boolean on) {
        this.labResponse = labResponse;
        this.on = on;
    }
}
