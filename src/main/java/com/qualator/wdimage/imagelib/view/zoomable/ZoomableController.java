/*
 * Keeps the user transform of a zoomable image and animates it back into range. onTouchEvent feeds
 * every event to a GestureDetector and a ScaleGestureDetector. Their listeners
 * (ZoomGestureListener, DoubleTapListener, ScaleListener) change imageMatrix, focusX/focusY and
 * the fling velocities through package-private fields. The on-screen image rectangle is the image
 * size mapped first through the delegate's display matrix and then through imageMatrix.
 * advanceAnimation is called each frame with the elapsed seconds: it steps spring simulations that
 * pull the image back inside the view and its scale back between base and max, and it reports
 * whether more frames are needed.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.app.Application;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import com.qualator.wdimage.imagelib.util.GeometryUtil;

public class ZoomableController {
        /**
         * Bit 0x1 records a horizontal flip and bit 0x2 a vertical one; each flip method toggles
         * its own bit.
         */
        private int flags;

        public interface ViewDelegate {
            float getBaseScale(RectF parent, RectF child, RectF dst);

            float getMaxScale(RectF parent, RectF child, RectF dst);

            float getMaxScaleLimit(RectF parent, RectF child, RectF dst);

            float getMinScale(RectF parent, RectF child, RectF dst);

            RectF getLayoutBounds(RectF rect);

            RectF getImageBounds(RectF rect);

            RectF getViewBounds(RectF rect);

            void invalidate();

            void setInteracting(boolean interacting);

            Matrix computeMatrix(RectF parent, RectF child, RectF view, Matrix dst);
        }

        public interface LongPressListener {
            void onLongPress(MotionEvent e);
        }

        public interface SingleTapListener {
            boolean onSingleTapConfirmed(MotionEvent e);
        }

        private Context context;

        /**
         * Supplies the bounds, the scale limits and the display matrix; the rects below are
         * refilled from it before they are used.
         */
        ViewDelegate viewDelegate;

        private GestureDetector gestureDetector;
        private GestureDetector.OnGestureListener gestureListener;
        private GestureDetector.OnDoubleTapListener doubleTapListener;

        private ScaleGestureDetector scaleDetector;
        private ScaleGestureDetector.OnScaleGestureListener scaleListener;

        LongPressListener longPressListener;
        SingleTapListener singleTapListener;

        /**
         * Filled by the delegate's computeMatrix; maps image coordinates to their laid-out
         * position before imageMatrix applies.
         */
        private Matrix displayMatrix = new Matrix();

        /**
         * User transform (drags, pinches, rotation, flips), applied on top of displayMatrix.
         */
        Matrix imageMatrix = new Matrix();

        RectF layoutRect = new RectF();

        RectF imageRect = new RectF();

        RectF viewRect = new RectF();

        private RectF tempRect = new RectF();

        /**
         * On-screen bounds of the transformed image, recomputed by mapDisplayRect; the gesture
         * listeners read it directly.
         */
        RectF displayRect = new RectF();

        /**
         * Corners of the rotated image, tested against viewCorners in advanceAnimation.
         */
        private PointF[] corners = new PointF[] { new PointF(), new PointF(), new PointF(), new PointF() };

        private PointF[] viewCorners = new PointF[] { new PointF(), new PointF(), new PointF(), new PointF() };

        private PointF tempPoint = new PointF();

        float[] matrixValues = new float[9];

        private float rotation;

        /**
         * Time not yet used up by the 1 ms simulation steps, carried over to the next frame.
         */
        private double accumulatedTime = 0.0D;

        MotionSimulator flingX;
        MotionSimulator flingY;
        private MotionSimulator scaleFling;

        /**
         * Set for touch actions other than down, up, cancel and move; cleared on down.
         */
        boolean overscrolled = false;

        /**
         * Zoom focus as a fraction (0..1) of the displayed image. stopFlings sets it to -1, which
         * clampFraction maps to the centre.
         */
        double focusX;
        double focusY;

        boolean touching;

        /**
         * When true, drags and flings are cancelled along any axis on which the image fits the
         * view; init sets it to true.
         */
        boolean limitToBounds;

        /**
         * -1 marks the display density as not yet read; see getDensity.
         */
        private double density = -1.0D;

        public ZoomableController(Context context, ViewDelegate delegate) {
            // The listeners must exist before init runs, because init builds the detectors around
            // them.
            this.gestureListener = new ZoomGestureListener(this);
            this.doubleTapListener = new DoubleTapListener(this);

            this.scaleListener = new ScaleListener(this);

            if (delegate == null) {
                throw new IllegalArgumentException("ViewDelegate must not be null");
            }
            this.viewDelegate = delegate;
            init(context);
        }

        public Matrix getImageMatrix()
        {
            return this.imageMatrix;
        }

        public float getRotation()
        {
            return this.rotation;
        }

        public boolean setRotation(float rotation)
        {
            // Works out the step from the stored angle: stored 30 and requested 90 give
            // rotateBy(60). Afterwards the stored angle becomes the requested one modulo 360.
            float r = rotation % 360.0F;

            float dr = r - this.rotation;
            boolean changed = rotateBy(dr % 360.0F);

            if (changed)
                this.rotation = r;
            return changed;
        }

        public boolean rotateBy(float rotation)
        {
            boolean changed = false;

            float r = rotation % 360.0F;
            if (!hasValidSize())
                return false;

            // Here the rotation keeps accumulating without wrapping; setRotation is what
            // normalises it.
            this.rotation += r;
            mapDisplayRect(this.displayRect);
            // Rotates about the centre of the current on-screen image, so the image turns in
            // place.
            this.imageMatrix.postRotate(r, this.displayRect.centerX(), this.displayRect.centerY());
            this.viewDelegate.invalidate();
            changed = true;

            return changed;
        }

        public float getScale()
        {
            float scale;
            if (!hasValidSize()) {
                scale = 1.0F;
            } else {
                this.viewDelegate.getImageBounds(this.imageRect);
                mapDisplayRect(this.displayRect);
                // Compares the untransformed image with its on-screen rect and passes the rotation
                // in radians. With no image the scale is reported as 1.
                scale = (float)GeometryUtil.scaleToFit(this.imageRect, this.displayRect, getRotation() / 180.0F * 3.141592653589793D);
            }

            return scale;
        }

        public boolean isFlippedHorizontally() {
            return (this.flags & 0x1) > 0;
        }

        public boolean isFlippedVertically() {
            return (this.flags & 0x2) > 0;
        }

        public boolean flipHorizontally() {
            if (!hasValidSize()) {
                return false;
            }

            this.flags ^= 1;
            // The pivot comes from getDisplayRect, the rect before imageMatrix. preScale acts
            // before imageMatrix, so the pivot must be in those same coordinates.
            getDisplayRect(this.tempRect);

            float pivotX = (this.tempRect.right + this.tempRect.left) / 2.0F;
            float pivotY = (this.tempRect.bottom + this.tempRect.top) / 2.0F;
            this.imageMatrix.preScale(-1.0F, 1.0F, pivotX, pivotY);
            this.viewDelegate.invalidate();
            return true;
        }

        public boolean flipVertically() {
            if (!hasValidSize()) {
                return false;
            }

            this.flags ^= 2;
            getDisplayRect(this.tempRect);
            float pivotX = (this.tempRect.right + this.tempRect.left) / 2.0F;
            float pivotY = (this.tempRect.bottom + this.tempRect.top) / 2.0F;
            // preScale applies the flip before the existing transform, in image space, as
            // flipHorizontally does and as the crop applies it before the rotation.
            this.imageMatrix.preScale(1.0F, -1.0F, pivotX, pivotY);
            this.viewDelegate.invalidate();
            return true;
        }

        /**
         * Refreshes the layout, image and view rects from the delegate, then maps (0, 0, image
         * width, image height) through the display matrix. Matrix.mapRect yields the axis-aligned
         * bounds of the mapped shape.
         */
        public RectF getDisplayRect(RectF dst)
        {
            this.viewDelegate.getLayoutBounds(this.layoutRect);
            this.viewDelegate.getImageBounds(this.imageRect);
            this.viewDelegate.getViewBounds(this.viewRect);

            this.viewDelegate.computeMatrix(this.layoutRect, this.imageRect, this.viewRect, this.displayMatrix);
            dst.set(0.0F, 0.0F, this.imageRect.width(), this.imageRect.height());

            this.displayMatrix.mapRect(dst);
            return dst;
        }

        public RectF mapDisplayRect(RectF dst) {
            getDisplayRect(dst);
            // Adds the user transform, giving where the image currently sits on screen.
            getImageMatrix().mapRect(dst);
            return dst;
        }

        public MotionSimulator getFlingX() {
            return this.flingX;
        }

        public MotionSimulator getFlingY() {
            return this.flingY;
        }

        public boolean onTouchEvent(MotionEvent event) {
            // Without a positive image size, no touch is handled and the detectors receive
            // nothing.
            if (!hasValidSize()) {
                return false;
            }

            boolean handled = false;
            // getAction is not masked, so multi-touch pointer actions fall into the default
            // branch.
            switch (event.getAction())
            {
                default:
                    this.overscrolled = true;
                    break;
                case MotionEvent.ACTION_DOWN:
                    this.touching = true;
                    this.overscrolled = false;
                    // A new touch halts the running flings and the zoom animation, and clears the
                    // focus.
                    stopFlings();
                    this.viewDelegate.setInteracting(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Up and cancel fall through into the empty move case; like every other action,
                // they then reach the detectors.
                case MotionEvent.ACTION_UP:
                    this.touching = false;
                    this.viewDelegate.setInteracting(false);
                    this.viewDelegate.invalidate();
                case MotionEvent.ACTION_MOVE:
            }

            // The non-short-circuit | makes sure the scale detector sees every event, even when
            // the gesture detector consumes it.
            handled = (this.gestureDetector.onTouchEvent(event)) | (this.scaleDetector.onTouchEvent(event));
            return handled;
        }

        public void zoomTo(float targetScale) {
            // Only sets the zoom velocity; advanceAnimation does the actual scaling. Going from
            // scale 1.0 toward 2.0, delta is -1, so the velocity is +damping.
            double delta = getScale() - targetScale;
            double velocity = -delta * this.scaleFling.getDamping();
            this.scaleFling.setVelocity(velocity);
        }

        /**
         * Does not invalidate, so the view is not redrawn here.
         */
        public void reset() {
            stopFlings();
            this.rotation = 0.0F;
            this.flags = 0;
            this.imageMatrix.reset();
        }

        public boolean advanceAnimation(double elapsedTime) {
            // While a finger is down the gestures own the matrix, so no animation runs.
            if ((this.touching) || (!hasValidSize())) {
                return false;
            }

            // Caps a frame at 64 ms, so a stalled frame runs at most 64 simulation steps instead
            // of jumping far.
            if (elapsedTime > 0.064D) {
                elapsedTime = 0.064D;
            }

            this.viewDelegate.getImageBounds(this.imageRect);
            this.viewDelegate.getLayoutBounds(this.layoutRect);
            this.viewDelegate.getViewBounds(this.viewRect);
            mapDisplayRect(this.displayRect);

            if ((this.viewRect.width() == 0.0F) || (this.displayRect.width() == 0.0F) || (this.viewRect.height() == 0.0F) || (this.displayRect.height() == 0.0F))
            {
                return false;
            }

            this.accumulatedTime += elapsedTime;
            // With under 1 ms accumulated no step runs yet, but returning true keeps frames
            // coming.
            if (this.accumulatedTime < 0.001D) {
                return true;
            }

            // Damping is 26 by default. It drops to 2 below on any axis that needs no correction,
            // so a fling along that axis coasts longer.
            this.flingX.setDamping(26.0D);
            this.flingY.setDamping(26.0D);

            computeCorners(this.displayRect, this.imageRect, this.rotation, this.corners);
            this.viewCorners[0].set(this.viewRect.left, this.viewRect.top);
            this.viewCorners[1].set(this.viewRect.right, this.viewRect.top);
            this.viewCorners[2].set(this.viewRect.right, this.viewRect.bottom);
            this.viewCorners[3].set(this.viewRect.left, this.viewRect.bottom);

            double tx = 0.0D;
            double ty = 0.0D;

            // 视图角点落在图片边之外时，累计拉回所需的偏移
            for (int i = 0; i < 4; i++) {
                // View corner i is tested against the image edge from corner (i+3)%4 to corner i:
                // i=0 uses edge 3→0, i=1 uses edge 0→1. A negative triangle area puts the view
                // corner outside that edge, and the gap to the intersection point on the edge line
                // is added to the pull-back offset.
                PointF viewCorner = this.viewCorners[i];
                int j = (i + 3) % 4;

                double area = GeometryUtil.triangleArea(viewCorner, this.corners[j], this.corners[((j + 1) % 4)]);

                if (area < 0.0D)
                {
                    this.tempPoint = GeometryUtil.lineIntersection(viewCorner, this.corners[j], this.corners[((j + 1) % 4)], this.tempPoint);
                    tx += viewCorner.x - this.tempPoint.x;
                    ty += viewCorner.y - this.tempPoint.y;
                }
            }

            // If the correction is within 0.5 px of zero, the axis simply coasts on low damping.
            if (GeometryUtil.sign(tx, 0.5D) == 0)
            {
                this.flingX.setDamping(2.0D);
            }

            if (GeometryUtil.sign(ty, 0.5D) == 0)
            {
                this.flingY.setDamping(2.0D);
            }

            // The translation is simulated as an offset that moves from 0 toward the correction,
            // so currentX after the loop is exactly the shift to apply this frame.
            double targetX = 0.0D + tx;
            double targetY = 0.0D + ty;
            double currentX = 0.0D;
            double currentY = 0.0D;
            // Counts the 1 ms steps so that the scale simulation below runs the same number of
            // steps.
            int evalCounter = 0;

            // 以 1ms 为步长推进平移模拟
            while (this.accumulatedTime >= 0.001D)
            {
                evalCounter++;
                this.accumulatedTime -= 0.001D;
                currentX = this.flingX.advance(currentX, targetX, 0.001D);
                currentY = this.flingY.advance(currentY, targetY, 0.001D);
            }

            // Once the axis is slow and near its target, or free of spring force, it snaps to the
            // target and stops.
            if (isSettled(this.flingX, currentX - targetX, 0.5D))
            {
                this.flingX.setVelocity(0.0D);
                currentX = targetX;
            }

            if (isSettled(this.flingY, currentY - targetY, 0.5D))
            {
                this.flingY.setVelocity(0.0D);
                currentY = targetY;
            }

            this.imageMatrix.postTranslate((float)(currentX - 0.0D), (float)(currentY - 0.0D));

            // Read after this frame's translation has already gone into imageMatrix.
            double startScale = getScale();
            double currentScale = startScale;
            double baseScale = this.viewDelegate.getBaseScale(this.layoutRect, this.imageRect, this.viewRect);
            double maxScale = this.viewDelegate.getMaxScale(this.layoutRect, this.imageRect, this.viewRect);

            if (maxScale < baseScale) {
                maxScale = baseScale;
            }
            double targetScale = baseScale;

            // 缩放模拟推进与平移相同的步数
            while (evalCounter-- > 0)
            {
                // Outside base..max, a spring of stiffness 80 pulls toward the bound that was
                // crossed. Inside the range, stiffness 0 leaves only the velocity from zoomTo to
                // move the scale.
                if ((currentScale < baseScale) || (currentScale > maxScale))
                {
                    if (currentScale < baseScale) {
                        this.scaleFling.setStiffness(80.0D);
                        targetScale = baseScale;
                    } else if (currentScale > maxScale) {
                        this.scaleFling.setStiffness(80.0D);
                        targetScale = maxScale;
                    }
                }
                else
                {
                    this.scaleFling.setStiffness(0.0D);
                    targetScale = currentScale;
                }

                currentScale = this.scaleFling.advance(currentScale, targetScale, 0.001D);
            }

            // The scale difference is multiplied by density times 10 to bring it near pixel size
            // for the shared settle test. While the scale is unsettled, this frame's simulated
            // scale becomes the target.
            if (isSettled(this.scaleFling, (currentScale - targetScale) * getDensity() * 10.0D, 1.0E-008D))
            {
                this.scaleFling.setVelocity(0.0D);
            } else {
                targetScale = currentScale;
            }

            float minScale = this.viewDelegate.getMinScale(this.layoutRect, this.imageRect, this.viewRect);

            float maxScaleLimit = this.viewDelegate.getMaxScaleLimit(this.layoutRect, this.imageRect, this.viewRect);

            // Final clamp to the hard limits from the delegate.
            if (targetScale < minScale) {
                targetScale = minScale;
            }

            if (targetScale > maxScaleLimit) {
                targetScale = maxScaleLimit;
            }

            // A change of 1e-8 or less skips the matrix update.
            if (GeometryUtil.sign(targetScale - startScale, 1.0E-008D) != 0)
            {
                // The pivot starts at the stored focus fraction inside the displayed image and is
                // then clamped to the rect. For example, 0.5 of a rect with left 100 and width 400
                // gives x=300.
                double newFocusX = this.displayRect.left + this.displayRect.width() * clampFraction(this.focusX);
                double newFocusY = this.displayRect.top + this.displayRect.height() * clampFraction(this.focusY);

                if (newFocusX > this.displayRect.right)
                {
                    newFocusX = this.displayRect.right;
                }

                if (newFocusX < this.displayRect.left)
                {
                    newFocusX = this.displayRect.left;
                }

                if (newFocusY > this.displayRect.bottom)
                {
                    newFocusY = this.displayRect.bottom;
                }

                if (newFocusY < this.displayRect.top)
                {
                    newFocusY = this.displayRect.top;
                }

                if ((targetScale > startScale) && ((this.displayRect.left > this.viewRect.left) || (this.displayRect.right < this.viewRect.right)))
                {
                    double interaction = 0.0D;

                    if (this.displayRect.left > this.viewRect.left) {
                        interaction += this.displayRect.left - this.viewRect.left;
                    }
                    if (this.displayRect.right < this.viewRect.right) {
                        interaction += this.displayRect.right - this.viewRect.right;
                    }

                    interaction /= this.displayRect.width();

                    if (interaction > 0.5D) {
                        interaction = 0.5D;
                    }

                    if (interaction < 0.5D) {
                        interaction = 0.5D;
                    }

                    newFocusX = this.displayRect.left + this.displayRect.width() * (1.0D - interaction);
                }
                else if (targetScale < startScale)
                {
                    // When zooming out, an image narrower than the view shrinks toward the view
                    // centre. Otherwise it shrinks toward the view edge that already shows a gap.
                    if (this.displayRect.width() < this.viewRect.width())
                    {
                        newFocusX = (this.viewRect.left + this.viewRect.right) / 2.0F;
                    }
                    else if (this.displayRect.left > this.viewRect.left)
                    {
                        newFocusX = this.viewRect.left;
                    }
                    else if (this.displayRect.right < this.viewRect.right)
                    {
                        newFocusX = this.viewRect.right;
                    }
                }

                if ((targetScale > startScale) && ((this.displayRect.top > this.viewRect.top) || (this.displayRect.bottom < this.viewRect.bottom)))
                {
                    double interaction = 0.0D;

                    if (this.displayRect.top > this.viewRect.top) {
                        interaction += this.displayRect.top - this.viewRect.top;
                    }
                    if (this.displayRect.bottom < this.viewRect.bottom) {
                        interaction += this.displayRect.bottom - this.viewRect.bottom;
                    }

                    interaction /= this.displayRect.height();

                    if (interaction > 0.5D) {
                        interaction = 0.5D;
                    }

                    if (interaction < 0.5D) {
                        interaction = 0.5D;
                    }

                    newFocusY = this.displayRect.top + this.displayRect.height() * (1.0D - interaction);
                }
                else if (targetScale < startScale)
                {
                    if (this.displayRect.height() < this.viewRect.height())
                    {
                        newFocusY = (this.viewRect.top + this.viewRect.bottom) / 2.0F;
                    }
                    else if (this.displayRect.top > this.viewRect.top)
                    {
                        newFocusY = this.viewRect.top;
                    }
                    else if (this.displayRect.bottom < this.viewRect.bottom)
                    {
                        newFocusY = this.viewRect.bottom;
                    }
                }

                // Scales by the ratio to the scale at the start of this frame.
                this.imageMatrix.postScale((float)(targetScale / startScale), (float)(targetScale / startScale), (float)newFocusX, (float)newFocusY);
            }

            // True while any axis is off target or moving faster than 0.5, or the scale changed,
            // meaning the caller should run another frame.
            return (GeometryUtil.sign(currentX - targetX, 0.5D) != 0) || (GeometryUtil.sign(this.flingX.getVelocity(), 0.5D) != 0) || (GeometryUtil.sign(currentY - targetY, 0.5D) != 0) || (GeometryUtil.sign(this.flingY.getVelocity(), 0.5D) != 0) || (GeometryUtil.sign(targetScale - startScale, 1.0E-008D) != 0);
        }
        /**
         * Settled means the speed is under 0.05 per density unit, and either the offset is also
         * that small or the spring stiffness is within the given tolerance of zero, in which case
         * the offset no longer matters.
         */
        private boolean isSettled(MotionSimulator m, double delta, double sign) {
            boolean result = (Math.abs(m.getVelocity()) < 0.05D * getDensity()) && ((Math.abs(delta) < 0.05D * getDensity()) || (GeometryUtil.sign(m.getStiffness(), sign) == 0));

            return result;
        }

        private void computeCorners(RectF parent, RectF child, float rotation, PointF[] dst) {
            // Converts degrees to radians, then computes the corners of the image rotated into the
            // displayed rect.
            float radians = (float)(rotation / 180.0F * 3.141592653589793D);
            GeometryUtil.rotatedRectCorners(child, parent, radians, dst);
        }

        private boolean hasValidSize() {
            // Also refreshes imageRect as a side effect, which getScale and advanceAnimation rely
            // on.
            this.viewDelegate.getImageBounds(this.imageRect);
            return (this.imageRect.width() > 0.0F) && (this.imageRect.height() > 0.0F);
        }

        private double clampFraction(double x) {
            // Out-of-range fractions, such as the -1 from stopFlings, fall back to 0.5, the
            // centre.
            return (x >= 0.0D) && (x <= 1.0D) ? x : 0.5D;
        }

        private double getDensity() {
            if (this.density == -1.0D) {
                // Read once from the display metrics, then cached.
                this.density = this.context.getResources().getDisplayMetrics().density;
            }
            return this.density;
        }

        private void stopFlings() {
            this.flingX.setVelocity(0.0D);
            this.flingY.setVelocity(0.0D);
            this.scaleFling.setVelocity(0.0D);
            this.focusY = (this.focusX = -1.0D);
        }

        private void init(Context context) {
            // Keeps the application context, so the controller does not hold on to an Activity.
            if ((context instanceof Application)) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }

            this.gestureDetector = new GestureDetector(null, this.gestureListener);
            this.gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
            this.scaleDetector = new ScaleGestureDetector(this.context, this.scaleListener);
            this.flingX = new MotionSimulator(160.0D, 26.0D);
            this.flingY = new MotionSimulator(160.0D, 26.0D);
            this.scaleFling = new MotionSimulator(80.0D, 16.0D);
            this.limitToBounds = true;
        }
    }
