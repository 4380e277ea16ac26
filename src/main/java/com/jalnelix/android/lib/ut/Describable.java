/*
 * Declares one method that returns a string description of the implementing object.
 */
package com.jalnelix.android.lib.ut;

public interface Describable {
    public String describe();
}
