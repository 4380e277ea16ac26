/*
 * Outline providers for API 21 and up; each builds the outline from the view's current width and
 * height whenever queried, then sets a fixed alpha. Rectangle, oval and rounded rectangle subtract
 * insets from the edges, and the background variant copies the background drawable's outline.
 */
package com.jalnelix.tuwen.ui.view;

import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline and ViewOutlineProvider exist only from Lollipop.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ViewOutlines {


    /**
     * One shared instance, created when the class loads.
     */
    public static final ViewOutlineProvider DEFAULT_OUTLINE = new RiskDialog();

    public static class RectOutlineProvider extends ViewOutlineProvider {


        /**
         * No constructor sets these, so they stay 0 unless assigned from within the package, and
         * the outline then covers the whole view.
         */
        int insetLeft;
        int insetTop;
        int insetRight;
        int insetBottom;
        float alpha = 1.0f;

        public RectOutlineProvider(float alpha) {
            this.alpha = alpha;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRect(insetLeft,insetTop,view.getWidth() - insetRight,view.getHeight() - insetBottom);
            outline.setAlpha(alpha);
        }
    }

    public static class OvalOutlineProvider extends ViewOutlineProvider {
        int left;
        int top;
        int right;
        int bottom;
        float alpha = 1;

        /**
         * Arguments are insets from each edge, not coordinates: a 100 by 100 view with all four at
         * 10 gets an oval from (10, 10) to (90, 90).
         */
        public OvalOutlineProvider(int left,int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setOval(left, top, view.getWidth() - right, view.getHeight() - bottom);
            outline.setAlpha(alpha);
        }
    }

    public static class BackgroundOutlineProvider extends ViewOutlineProvider {
        float alpha = 1;

        public BackgroundOutlineProvider(float alpha) {
            this.alpha = alpha;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Without a background the outline keeps whatever it held; only its alpha is set.
            if (view.getBackground() != null) {
                view.getBackground().getOutline(outline);
            }
            outline.setAlpha(alpha);
        }
    }

    public static class RoundRectOutlineProvider extends ViewOutlineProvider {

        int insetLeft;
        int insetTop;
        int insetRight;
        int insetBottom;
        /**
         * Radius in pixels; the insets above stay 0 here as in the rectangle provider.
         */
        float radius;
        float alpha = 1;

        public RoundRectOutlineProvider(float radius, float alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(insetLeft, insetTop, view.getWidth() - insetRight,
                    view.getHeight() - insetBottom, radius);
            outline.setAlpha(alpha);
        }
    }
}
