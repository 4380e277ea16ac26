/*
 * A serializable event carrying one integer menu resource, which is set at construction.
 */
package com.jalnelix.tuwen.index.model.event;

import java.io.Serializable;

public class EditMenuClickEvent implements Serializable {
    public int menuRes;

    public EditMenuClickEvent(int menuRes) {
        this.menuRes = menuRes;
    }
}
