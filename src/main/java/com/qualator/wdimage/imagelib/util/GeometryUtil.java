package com.qualator.wdimage.imagelib.util;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Geometric utilities
 * Provides methods for
 *   - signed area of a triangle
 *   - projection of a point onto a line.
 *   - scale to fit
 *   - rotated rectangle corners
 *   - rectangle rotation
 */
public class GeometryUtil {


    /**
     * Returns +1 when x > y.
     * Returns -1 when x < -y.
     * Returns 0 otherwise.
     */
    public static int sign(double x, double y) {
        // y is a tolerance: sign(0.5, 1) is 0.
        return ((x > y) ? 1 : 0) - ((x < -y) ? 1 : 0);
    }


    /**
     * Signed area of a triangle.
     */
    public static double triangleArea(PointF v0, PointF v1, PointF v2) {
        return triangleAreaCoords(v0.x, v0.y, v1.x, v1.y, v2.x, v2.y);
    }

    /**
     * Signed area of a triangle with vertices (x0, y0), (x1, y1) and (x2, y2)
     */
    public static double triangleAreaCoords(double x0, double y0, double x1, double y1, double x2, double y2) {
        // Positive when counterclockwise; for (0,0),(1,0),(0,1) this gives 0.5.
        return ((x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0)) / 2.0;
    }


    /**
     * Projects pt1 onto the line determined by the two points pt2 and pt3.
     * @param pt4 receives the projected point; (0, 0) if pt2 and pt3 are equal.
     */
    public static PointF lineIntersection(PointF pt1, PointF pt2,
            PointF pt3, PointF pt4) {
        return lineIntersectionCoords(
                pt1.x, pt1.y, pt2.x, pt2.y,
                pt3.x, pt3.y, pt4);
    }


    /**
     * Projects the point (x1, y1) onto the line determined by the two points (x2, y2) and
     * (x3, y3) and puts the result in out. Sets out to (0, 0) if the two points are equal.
     */
    public static PointF lineIntersectionCoords(
            double x1, double y1, double x2, double y2,
            double x3, double y3, PointF out) {

        // Direction of the line from (x2, y2) to (x3, y3).
        double x32 = x3 - x2;
        double y32 = y3 - y2;

        double dirX;
        double dirY;
        // The direction is normalised on the nonzero axis so no division by zero happens.
        if (x32 != 0) {
            dirX = 1;
            dirY = y32 / x32;
        } else {
            if (y32 == 0) {
                out.set(0.0f, 0.0f);
                return out;
            }
            dirX = x32 / y32;
            dirY = 1;
        }

        // This is the dot product of (p1-p2) with the line over the direction's dot product, which
        // gives the scalar position along the line.
        double alpha = ((y1 - y2) * y32 + (x1 - x2) * x32) / (x32 * dirX + y32 * dirY);

        out.set((float)(dirX * alpha + x2), (float)(dirY * alpha + y2));

        return out;
    }


    /**
     * Scale factor when fitting a rotated source rect inside a destination rect.
     */
    public static double scaleToFit(RectF src, RectF dest, double rotation) {
        double sw = src.width();
        double sh = src.height();

        double dw = dest.right - dest.left;

        // Only width is fitted: for a rotation of π/2, sx = sh.
        double sx = Math.abs(sw * Math.cos(rotation)) + Math.abs(sh * Math.sin(rotation));

        return dw / sx;
    }


    /**
     * Returns the coordinates where the rotated corners of a source rectangle would be located
     * within a destination rectangle.
     */
    public static PointF[] rotatedRectCorners(RectF source, RectF destination, double rotation, PointF[] buffer) {

        double sw = source.width();
        double sh = source.height();

        // Scale factor.
        double s = scaleToFit(source, destination, rotation);

        // Offsets of the corners along the destination edges.
        float xt = (float)(sh * s * Math.abs(Math.sin(rotation)));
        float yl = (float)(sh * s* Math.abs(Math.cos(rotation)));
        float xb = (float)(sw * s * Math.abs(Math.sin(rotation)));
        float yr = (float)(s * sw * Math.abs(Math.cos(rotation)));

        // Each corner lies on one destination edge.
        buffer[0].y = destination.top;
        buffer[2].y = destination.bottom;
        buffer[1].x = destination.right;
        buffer[3].x = destination.left;

        // In which quadrant is the rotation?
        int quadrant = (int) (rotation / Math.PI * 180.0 / 90.0);
        // With radians, rotation/π*180/90 gives the quarter-turn count, for example 1.0 gives 0.
        if ((((quadrant & 1) == 0) && rotation >= 0) || (((quadrant & 1) == 1) && rotation <= 0)) {
            buffer[0].x = destination.left + xt;
            buffer[1].y = destination.top + xb;

            buffer[2].x = yr + destination.left;
            buffer[3].y = yl + destination.top;
        } else {
            buffer[0].x = yr + destination.left;
            buffer[1].y = yl + destination.top;

            buffer[2].x = destination.left + xt;
            buffer[3].y = destination.top + xb;
        }
        return buffer;
    }


    public static void rotateRect(Rect rect, int w, int h, int rotation) {
        // Java % keeps the sign, so -90 becomes 270; values that are not multiples of 90 leave
        // rect untouched.
        rotation = rotation % 360;
        if (rotation < 0) {
            rotation += 360;
        }
        final int left = rect.left;
        final int right = rect.right;
        final int top = rect.top;
        final int bottom = rect.bottom;
        switch (rotation) {
            case 90:
                rect.left = top;
                // w and h are the dimensions before rotation.
                rect.top = w - right;
                rect.right = bottom;
                rect.bottom = w - left;
                break;
            case 180:
                rect.left = w - right;
                rect.top = h - bottom;
                rect.right = w - left;
                rect.bottom = h - top;
                break;
            case 270:
                rect.left = h - bottom;
                rect.top = left;
                rect.right = h - top;
                rect.bottom = right;
                break;
        }
    }
}
