/*
 * Declares an empty public interface with no methods to implement.
 */
package com.jalnelix.android.lib.ut;

public interface Marker {

}
