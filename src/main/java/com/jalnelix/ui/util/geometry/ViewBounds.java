/*
 * Computes a view's rectangle in screen pixels: getLocationOnScreen gives the top-left corner, and
 * the width and height are multiplied by the scale of the view and of each ancestor. The static
 * location buffer is shared by every call, so calls must not overlap.
 */
package com.jalnelix.ui.util.geometry;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public class ViewBounds {

    private static int[] location = new int[2];

    public static void computeScreenRect(View v, Rect out) {
        v.getLocationOnScreen(location);
        // Despite their names, left holds the width and right holds the height.
        float left = v.getWidth();
        float right = v.getHeight();
        // apply the scale of the view and of every ancestor to its size
        do {
            left *= v.getScaleX();
            right *= v.getScaleY();
            ViewParent p = v.getParent();
            if (p instanceof View) {
                v = (View) p;
            } else {
                v = null;
            }
        } while (v != null);
        out.set(location[0], location[1], location[0] + (int) left, location[1] + (int) right);
    }

}
