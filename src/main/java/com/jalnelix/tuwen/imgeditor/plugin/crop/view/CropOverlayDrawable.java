/*
 * Draws the crop frame over an image and hit-tests touches on its edges. draw dims everything
 * outside cropBounds and adds a thirds grid and a two-tone border. onTouch records which edges a
 * down lands near in touchEdges and feeds the gesture to a GestureDetector. Its
 * CropGestureListener then moves those edges in cropBounds directly. A null cropBounds means no
 * frame: nothing is drawn and no touch is handled.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CropOverlayDrawable extends Drawable implements CropListener {

    /**
     * Edge hit tolerance in pixels; twice this is the smallest frame size the gesture listener
     * allows.
     */
    float touchSlop;
    private Paint paint;
    private GestureDetector gestureDetector;

    private int overlayColor;

    // bit flags of the touched edges: 1 top, 2 right, 4 bottom, 8 left
    int touchEdges;
    /**
     * In the drawable's own coordinates and null until a frame is set; CropGestureListener mutates
     * it directly.
     */
    RectF cropBounds;
    /**
     * Field initialisers run before the constructor body, so this listener exists when the
     * GestureDetector is built.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new CropGestureListener(this);

    public CropOverlayDrawable(float touchSlop, int overlayColor) {
        this.touchSlop = touchSlop;
        this.paint = new Paint();
        this.overlayColor = overlayColor;
        this.gestureDetector = new GestureDetector(null, gestureListener);
    }

    /**
     * Returns whether the event was consumed; CropDraweeView routes further events here only after
     * a down returned true.
     */
    public boolean onTouch(MotionEvent event){
        boolean handled = false;
        if (cropBounds!=null){
            if (event.getAction()== MotionEvent.ACTION_DOWN){
                touchEdges = 0;
                float x = event.getX();
                float y = event.getY();
                // An edge counts as hit when the point is within touchSlop of it and inside the
                // frame's span widened by touchSlop. Near the top-right corner both 0x01 and 0x02
                // are set, giving 3.
                touchEdges |= x>cropBounds.left-touchSlop && x< cropBounds.right+touchSlop && Math.abs(cropBounds.top - y)<touchSlop ? 0x01 : 0;
                touchEdges |= y>cropBounds.top-touchSlop && y<cropBounds.bottom+touchSlop && Math.abs(cropBounds.right - x)<touchSlop ? 0x02 : 0;
                touchEdges |= x>cropBounds.left-touchSlop && x< cropBounds.right+touchSlop && Math.abs(cropBounds.bottom - y)<touchSlop ? 0x04 : 0;
                touchEdges |= y>cropBounds.top-touchSlop && y<cropBounds.bottom+touchSlop && Math.abs(cropBounds.left - x)<touchSlop ? 0x08 : 0;
                // A down on no edge is not passed to the detector and returns false, leaving the
                // gesture to the image view.
                handled = touchEdges==0 ? false : gestureDetector.onTouchEvent(event);
            }else {
                // Moves, ups and cancels go to the detector while a frame exists, keeping the
                // edges chosen on down.
                handled = gestureDetector.onTouchEvent(event);
            }
        }
        return handled;
    }

    /**
     * Copies into the caller's rect, or zeroes it when there is no frame, and returns that same
     * rect.
     */
    public RectF getCropBounds(RectF cropRect){
        if (cropBounds==null)cropRect.set(0,0,0,0);
        else
            cropRect.set(cropBounds);
        return cropRect;
    }

    /**
     * Copies the values rather than keeping the caller's rect, so callers can reuse their scratch
     * rects. Passing null clears the frame without calling invalidateSelf.
     */
    public void setCropBounds(RectF cropRect){
        if (cropRect==null) cropBounds = null;
        else {
            if (cropBounds==null)cropBounds = new RectF(cropRect);
            else
                cropBounds.set(cropRect);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (cropBounds!=null){
            int i = canvas.save();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(overlayColor);
            Rect bounds = getBounds();
            // Four strips cover the area outside the frame: full width above and below, plus left
            // and right pieces between top and bottom, so no pixel is dimmed twice.
            canvas.drawRect(bounds.left,bounds.top,bounds.right,cropBounds.top,paint);
            canvas.drawRect(bounds.left,cropBounds.top,cropBounds.left,cropBounds.bottom,paint);
            canvas.drawRect(cropBounds.right,cropBounds.top,bounds.right,cropBounds.bottom,paint);
            canvas.drawRect(bounds.left,cropBounds.bottom,bounds.right,bounds.bottom,paint);

            // Grid lines sit at thirds: a frame from 100 to 700 has stepY 200 and lines at 300 and
            // 500.
            float stepY = (cropBounds.bottom-cropBounds.top)/3;
            float posY = cropBounds.top+stepY;
            drawGridLine(canvas,cropBounds.left,posY,cropBounds.right,posY,2);
            posY += stepY;
            drawGridLine(canvas,cropBounds.left,posY,cropBounds.right,posY,2);

            float stepX = (cropBounds.right-cropBounds.left)/3;
            float posX = cropBounds.left+stepX;
            drawGridLine(canvas,posX,cropBounds.top,posX,cropBounds.bottom,2);
            posX += stepX;
            drawGridLine(canvas,posX,cropBounds.top,posX,cropBounds.bottom,2);

            // A wide translucent stroke goes down first and a thin white one on top, giving a
            // white border with a dark edge.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0x33000000);
            paint.setStrokeWidth(3*3);
            canvas.drawRect(cropBounds,paint);

            paint.setColor(0xffffffff);
            paint.setStrokeWidth(3);
            canvas.drawRect(cropBounds,paint);
            canvas.restoreToCount(i);
        }
    }

    /**
     * Draws one two-layer line, dark at twice side and white at side; side 2 gives a 4 px dark
     * line under a 2 px white one.
     */
    private void drawGridLine(Canvas cvs,float x1,float y1,float x2,float y2,float side){
        paint.setColor(0x33000000);
        paint.setStrokeWidth(2*side);
        paint.setStyle(Paint.Style.FILL);
        cvs.drawLine(x1,y1,x2,y2,paint);

        paint.setColor(0xffffffff);
        paint.setStrokeWidth(side);
        cvs.drawLine(x1,y1,x2,y2,paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The overlay is partly transparent, so content under it must still be drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
