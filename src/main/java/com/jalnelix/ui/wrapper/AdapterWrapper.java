/*
 * ViewPositionFinder uses these two methods to step from an adapter to the one it wraps, mapping
 * the position on the way.
 */
package com.jalnelix.ui.wrapper;

public interface AdapterWrapper
{
    public int mapPosition(int positionToWrapped);
    public Object getWrapped();
}
