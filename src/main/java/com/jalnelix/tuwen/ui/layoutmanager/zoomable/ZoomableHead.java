/*
 * Contract for the position-0 header: collapse floor and resize callback.
 */
package com.jalnelix.tuwen.ui.layoutmanager.zoomable;

public interface ZoomableHead {
    int getMinHeight();
    void onHeightChanged(int newHeight, int prevHeight);
}
