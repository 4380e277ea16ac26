// Stand-in for Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.MapView.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.rastercore.control.MobileTouchListener;

/**
 * Keeps the camera and places markers and other map-bound children by their position. Raster tiles come
 * from the vendor's service, so the ground is drawn as a plain grid.
 */
public class MapView extends FrameLayout {
    private final MobileTouchListener controller;
    private final TencentMap map;
    private final Paint gridPaint = new Paint();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
        gridPaint.setColor(0xFFDDD8CE);
        controller = new MobileTouchListener(this);
        map = new TencentMap(controller);
    }

    /**
     * The lifecycle calls from onCreate to onStop do nothing in this stub, while the SDK's MapView
     * relies on them being forwarded from the activity to run its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** Drops every marker. */
    public void onDestroy() {
        controller.clearMarkers();
    }

    public TencentMap getMap() {
        return map;
    }

    /** Places the child again after its position changed. */
    public void updateChildPosition(View child) {
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = controller.getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.position == null) {
                    continue;
                }
                PointF point = projection.toScreenLocation(lp.position);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x = (int) point.x + lp.x;
                int y = (int) point.y + lp.y;
                int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
                x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
                y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
                child.layout(x, y, x + w, y + h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid lines every 256 px of map, so panning and zooming show.
        PointF origin = controller.getProjection().toScreenLocation(new LatLng(0, 0));
        float step = 256 * getResources().getDisplayMetrics().density;
        for (float x = origin.x % step; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = origin.y % step; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        controller.getOverlayManager().setCurrentEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return controller.onTouch(event);
    }

    /** Layout params of a child bound to a map position, offset by x, y and aligned by gravity. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        LatLng position;
        final int x;
        final int y;
        final int alignment;

        public LayoutParams(int width, int height, LatLng position, int x, int y, int alignment) {
            super(width, height);
            this.position = position;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }

        public void setPosition(LatLng position) {
            this.position = position;
        }
    }
}
