/*
 * Holds one custom tag: its int id, owning author id and name.
 */
package com.jalnelix.tuwen.model.data;

import java.io.Serializable;

public class CustomTagBean implements Serializable {
    public int id;
    public String authorId;
    public String name;
}
