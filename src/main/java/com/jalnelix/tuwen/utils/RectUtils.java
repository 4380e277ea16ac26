/*
 * Rotates a rectangle in place in quarter turns and measures its height. 90 degrees is the base
 * step; 180 and 270 are built from repeated 90-degree steps. Any other angle leaves the rectangle
 * unchanged.
 */
package com.jalnelix.tuwen.utils;

import android.graphics.Rect;
import android.support.annotation.NonNull;

public class RectUtils {

    /**
     * width and height describe the frame before rotation. After a 90-degree step the frame is
     * height by width, which is why the second step of 180 swaps them.
     */
    public static void rotateRect(@NonNull Rect rect, int width, int height, int rotateDegrees) {

        switch (rotateDegrees) {
            case 180 :
                rotateRect(rect, width, height, 90);
                rotateRect(rect, height, width, 90);
                break;
            case 90 :
                // Maps each point (x, y) to (y, width - x). Example: width 100, rect (10, 20, 30,
                // 40) becomes (20, 70, 40, 90).
                int left = rect.left;
                rect.left = rect.top;
                rect.top = width - rect.right;
                rect.right = rect.bottom;
                rect.bottom = width - left;
                break;
            case 270 :
                // After 180 degrees the frame is width by height again, so the final 90-degree
                // step reuses the original width.
                rotateRect(rect, width, height, 180);
                rotateRect(rect, width, height, 90);
                break;
        }

    }


    public static int getRectHeight(Rect rect) {
        return rect.bottom - rect.top;
    }

}
