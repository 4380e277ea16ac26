/*
 * Implements a horizontal pager of zoomable pages that recycles three child views inside a
 * scrolled container. Touch goes to the children first; if none consumes the down event,
 * TouchHandler tracks pointers, detects taps, double taps and long presses through delayed
 * messages, and passes drag and pinch deltas to applyMove. applyMove either pages by changing
 * offset or pans and zooms the current page's entries in xs, ys and scales. On release, onRelease
 * starts a FrameAnimator subclass that finishes the slide or settles the zoom, while updateScroll
 * keeps views, bound items and the container scroll in step with offset and position.
 */
package com.jalnelix.ui.view.extend.salon;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.jalnelix.ui.view.swipe.FloatAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the page views, which are cast to SalonItem, and the gesture and onUpdate
 * callbacks. items must be set before a drag or release reaches the paging code, which reads its
 * size.
 */
public abstract class SalonView extends RelativeLayout {
    
    protected ViewGroup container;
    /**
     * views[current] is on screen, views[(current+2)%3] sits one page to the left and
     * views[(current+1)%3] one page to the right. xs, ys and scales hold each page's translation
     * and zoom at the same index.
     */
    protected View[] views;
    protected float[] xs;
    protected float[] ys;
    protected float[] scales;
    protected FrameAnimator animation;
    protected TouchHandler touchHandler;

    public SalonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SalonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /******************************** Initialization *********************************/
    
    protected void initViews() {
        // Called from the constructor, so createView runs before any subclass field initialisers.
        views = new View[3];
        xs = new float[3];
        ys = new float[3];
        scales = new float[3];
        
        container = new RelativeLayout(getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container);
        
        for (int i = 0; i < 3; i++) {
            views[i] = createView(getContext());
            views[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(views[i]);
        }
        
        touchHandler = new TouchHandler();
    }
    
    protected abstract View createView(Context context);
    
    /**
     * Delivered 250 ms after a release that is not followed by a second tap.
     */
    protected abstract void onTap(float x, float y);

    /**
     * Called on the second release before onRelease(0, 0), so setting zoomed, pivotX or pivotY
     * here changes how that release settles.
     */
    protected abstract void onDoubleTap(float x, float y);

    /**
     * Fires 500 ms after a down event unless movement past touchSlop or a release cancels it; the
     * following release then raises no tap.
     */
    protected abstract void onLongPress(float x, float y);
    
    
    /********************************* Frame Animators *******************************/
    
    protected abstract class FrameAnimator implements OnAttachStateChangeListener,
            ViewTreeObserver.OnPreDrawListener {
        
        protected long duration;
        protected long startTime = 0;
        protected TimeInterpolator interpolator;
        protected boolean attached = false;
        protected FloatAnimator driver;
        protected boolean drawn = false;
        /**
         * -1 before start, 0 while running, 1 after stop. Since start and stop act only from the
         * preceding state, each instance runs at most once.
         */
        protected int state = -1;
        
        public FrameAnimator(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
        }
        
        /**
         * Creates a driver aimed at target 1 and registers the pre-draw hook at once; the subclass
         * formulas give the start values at progress 0 and the end values at 1.
         */
        public FrameAnimator start() {
            if (state == -1) {
                state = 0;
                driver = new TimedAnimation(this, new FrameDriver(this), SalonView.this);
                driver.setTarget(1);
                attach();
            }
            return this;
        }

        /**
         * After detaching, no further pre-draw callback advances the driver; onBegin is an empty
         * hook called just before.
         */
        public FrameAnimator stop() {
            if (state == 0) {
                state = 1;
                onBegin();
                detach();
            }
            return this;
        }

        /**
         * The direct call covers a view that is already attached, and the listener registers the
         * hook again after a later reattach.
         */
        protected void attach() {
            onViewAttachedToWindow(null);
            addOnAttachStateChangeListener(this);
        }
        
        protected void onBegin() {
            
        }
        
        protected void detach() {
            removeOnAttachStateChangeListener(this);
            onViewDetachedFromWindow(null);
        }
        
        protected abstract void applyFrame(FrameAnimator animation, float progress, long time);

        @Override
        public void onViewAttachedToWindow(View v) {
            if (!attached) {
                attached = true;
                getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (attached) {
                attached = false;
                getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        /**
         * The first pre-draw applies the driver's current value before advancing it; returning
         * true lets every frame draw.
         */
        @Override
        public boolean onPreDraw() {
            if (!drawn) {
                drawn = true;
                driver.applyCurrent();
            }
            driver.advance();
            return true;
        }
    }
    
    /******************************** Scrolling Control ******************************/
    
    protected int current = 0;
    /**
     * Horizontal scroll of the container in pixels, relative to the current page; positive values
     * point toward the next item.
     */
    protected float offset = 0;
    protected int position = 0;
    protected List<String> items;
    /**
     * Width is zero before the first layout, so updateScroll does nothing until onLayout sets
     * this.
     */
    protected boolean laidOut = false;
    
    protected abstract void onUpdate(float position, int count);
    
    /**
     * Whenever offset reaches a full page pitch (width plus a 20 dp gap), re-bases it, rotates
     * current and rebinds the far view. It then places the neighbours one pitch to each side and
     * scrolls the container. The return value says whether a page change happened, which
     * SlideAnimation uses to stop.
     */
    protected boolean updateScroll() {
        boolean updated = false;
        if (laidOut) {
            
            // A loop, so an offset of several pitches steps several pages in one call.
            while (Math.abs(offset) >= getWidth() + 20 * getContext().getResources().getDisplayMetrics().density) {
                int delta = offset > 0 ? 1 : -1;
                
                if ((delta < 0 && position <= 0) || (delta > 0 && position >= items.size() - 1)) {
                    break;
                }
                
                // The page being left goes back to scale 1 and zero translation, so it shows
                // unzoomed if the user swipes back.
                xs[current] = 0;
                ys[current] = 0;
                scales[current] = 1;
                ((SalonItem)views[current]).setTransform(xs[current], ys[current], scales[current]);

                // The recycled view now shows the item two steps ahead in the scroll direction
                String item = position + delta * 2 >= 0 && position + delta * 2 < items.size() ?
                        items.get(position + delta * 2) : null;
                
                ((SalonItem)views[(current + 3 - delta * 3 / 2) % 3]).bindItem(item);
                
                // Subtracting one pitch keeps the content in place while current moves one slot.
                // The bind index uses integer division, so delta*3/2 is 1 or -1. With current 0,
                // position 5 and delta 1, view 2 is bound to item 7, current becomes 1 and
                // position 6, and view 2 is now the next page.
                offset -= (float)delta * (getWidth() + 20 * getContext().getResources().getDisplayMetrics().density);
                position += delta;
                current = (current + 3 + delta) % 3;
                updated = true;
            }

            // View position
            for (int i = 0; i <= 1; i++) {
                views[(current + 3 - i) % 3].setTranslationX(
                        -(float) i * (getWidth() + 20 * getContext().getResources().getDisplayMetrics().density));
                if (i != 0) {
                    views[(current + 3 + i) % 3].setTranslationX(
                            (float) i * (getWidth() + 20 * getContext().getResources().getDisplayMetrics().density));
                }
            }
            
            container.scrollTo((int)offset, 0);
            // With position 4 and offset half a pitch this reports 4.5; the count is 0 when items
            // is null.
            onUpdate((float)position + offset /
                    (getWidth() + 20 * getContext().getResources().getDisplayMetrics().density),
                    items != null ? items.size() : 0);
        }
        return updated;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        updateScroll();
    }
    
    /***************************** View Manipulation and Touch *************************/
    
    protected boolean bounceEdge = false;
    /**
     * needsReset is set when a drag starts out of bounds or a pinch changes the scale; while it is
     * set, applyMove stops clamping the pan and stops handing overscroll to the pager. bounceEdge
     * freezes x for the gesture.
     */
    protected boolean needsReset = false;
    /**
     * When set at release, onRelease toggles the zoom between 1 and 3 around pivotX and pivotY
     * instead of settling; resetState clears it on every down event.
     */
    protected boolean zoomed = false;
    
    protected float pivotX = 0;
    protected float pivotY = 0;
    
    /**
     * getAspect values of 0 or less mark a page that can only be paged, not zoomed or panned.
     */
    public interface SalonItem {
        
        void bindItem(String resources);
        
        void setTransform(float translationX, float translationY, float scale);
        
        float getAspect();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchHandler.dispatchTouch(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchHandler.interceptTouch(event);
    }

    /**
     * Runs on every down event, so a new touch takes over from a running animation at its current
     * frame.
     */
    protected void resetState() {
        bounceEdge = false;
        needsReset = false;
        zoomed = false;
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }
    
    /**
     * Called when a drag first passes touchSlop; y is true when vertical movement dominates.
     */
    protected void checkBounds(boolean x, boolean y) {
        float aspect = ((SalonItem)views[current]).getAspect();
        if (aspect > 0) {
            // A scale outside 1 to 3, or a translation that clamping would change, marks the page
            // for settling.
            if (scales[current] < 1 || scales[current] > 3 ||
                    xs[current] != clampOffset(true, aspect, scales[current], xs[current]) ||
                    ys[current] != clampOffset(false, aspect, scales[current], ys[current])) {
                needsReset = true;
            } else if (offset == 0 && y &&
                    getOverflow(false, aspect, scales[current]) > 0 &&
                    getOverflow(true, aspect, scales[current]) <= 0) {
                // A vertical drag on a page that overflows only vertically, with no swipe in
                // progress, locks horizontal panning.
                bounceEdge = true;
            }
        }
    }
    
    /**
     * dx and dy are the pointer movement, the focus is the first pointer's previous position, and
     * scale is this event's pinch ratio. While a swipe is in progress, or the page has no aspect,
     * the move pages; otherwise it pans and zooms.
     */
    protected void applyMove(float dx, float dy, float focusX, float focusY, float scale) {
        float aspect = ((SalonItem)views[current]).getAspect();
        if (offset != 0 || aspect <= 0) {
            // Past the first or last item the drag resists. The factor falls from 1 at offset 0 to
            // 0 at a full width, and dx is scaled by factor^4.3, so at width 1000 and offset -200
            // about 38 percent of dx remains.
            if ((position <= 0 && offset < 0) || (position >= items.size() - 1 && offset > 0)) {
                float factor = (float)getWidth() - Math.abs(offset);
                factor /= (float)getWidth();
                if (factor <= 0) {
                    dx = 0;
                } else if (factor < 1) {
                    dx *= (float) Math.pow(factor, 4.3);
                }
            }
            
            float from = offset;
            offset -= dx;
            // Stopping at 0 instead of crossing it lets the next move pan the page rather than
            // swipe the other way.
            if (from * offset < 0) {
                offset = 0;
            }
            updateScroll();
            
        } else {
            // The same resistance applies on each axis to panning beyond the clamped bounds,
            // measured by how far the page already sits outside them.
            float factor = (float)getWidth() - Math.abs(xs[current] - clampOffset(true, aspect, scales[current], xs[current]));
            factor /= (float)getWidth();
            if (factor <= 0) {
                dx = 0;
            } else if (factor < 1) {
                dx *= (float) Math.pow(factor, 4.3);
            }

            factor = (float)getHeight() - Math.abs(ys[current] - clampOffset(false, aspect, scales[current], ys[current]));
            factor /= (float)getHeight();
            if (factor <= 0) {
                dy = 0;
            } else if (factor < 1) {
                dy *= (float) Math.pow(factor, 4.3);
            }
            
            // Pinch friction
            float zoom = scales[current] < 1 ? scales[current] : (scales[current] > 3 ? 2 - scales[current] / 3 : 1);
            // Above 3 the friction base is 2 - scale/3, which reaches 0 at scale 6, where pinching
            // stops. At scale 4.5 the base is .5 and the exponent 2.15, so a pinch ratio of 1.1
            // becomes about 1.02. Below 1 the base is the scale with exponent 4.3.
            if (zoom <= 0) {
                scale = 1;
            } else if (zoom < 1) {
                scale = (float) (Math.pow(zoom, (scales[current] < 1 ? 1 : .5) * 4.3) * (scale - 1) + 1);
            }
            
            // The translation shifts by the focus point's distance from the translated centre
            // times the scale change, which keeps the content under the fingers in place; the pan
            // delta is then added.
            float y = ys[current] + getHeight() / 2 - focusY;
            y = y * (scale - 1) + ys[current] + dy;
            float x = xs[current] + getWidth() / 2 - focusX;
            x = x * (scale - 1) + xs[current] + dx;
            scale = scale * scales[current];

            // Any scale change clears the edge lock and marks the page for settling, so pinching
            // skips the clamping below.
            if (scale != scales[current]) {
                bounceEdge = false;
                needsReset = true;
            } else {
                if (bounceEdge) {
                    x = xs[current];
                }
                
                if (!needsReset) {
                    float overflow = getOverflow(false, aspect, scales[current]);
                    if (overflow <= 0) {
                        y = ys[current];
                    }
                    
                    float cX = clampOffset(true, aspect, scales[current], x);
                    float cY = clampOffset(false, aspect, scales[current], y);
                    
                    // Horizontal overscroll goes to the pager as offset, so panning a zoomed page
                    // past its edge carries on into the neighbour while the page itself stays
                    // clamped.
                    if (x != cX) {
                        offset -= x - cX;
                        updateScroll();
                        x = cX;
                        y = cY;
                    } else if (y != cY) {
                        needsReset = true;
                    }
                }
            }

            scales[current] = scale;
            xs[current] = x;
            ys[current] = y;
            ((SalonItem)views[current]).setTransform(xs[current], ys[current], scales[current]);
        }
    }
    
    /**
     * Velocities are in pixels per millisecond, or 0 for taps and cancels. A swipe in progress
     * slides to a target page; otherwise a page with an aspect is zoom-toggled, pulled back into
     * the 1 to 3 range, or given the fling.
     */
    protected void onRelease(float velocityX, float velocityY) {
        float aspect = ((SalonItem)views[current]).getAspect();
        if (offset != 0) {
            int target = 0;
            // A fling faster than .4 dp per ms advances only if it continues the swipe, and a fast
            // fling back returns to the current page. A slow release advances only past half a
            // pitch.
            if (Math.abs(velocityX) > .4f * getContext().getResources().getDisplayMetrics().density) {
                if (velocityX < 0 && offset > 0) {
                    target = 1;
                } else if (velocityX > 0 && offset < 0) {
                    target = -1;
                }
            } else if (Math.abs(offset) > (getWidth() + 20 * getContext().getResources().getDisplayMetrics().density) / 2) {
                target = offset > 0 ? 1 : -1;
            }
            
            // No page exists before the first item or after the last, so the slide returns to 0
            // there.
            if ((target < 0 && position <= 0) || (target > 0 && position >= items.size() - 1)) {
                target = 0;
            }
            
            float from = offset;
            float to = 0;
            if (target != 0) {
                to = target > 0 ? getWidth() + 20 * getContext().getResources().getDisplayMetrics().density
                        : -getWidth() - 20 * getContext().getResources().getDisplayMetrics().density;
            }

            // Ending at a full pitch makes updateScroll re-base offset and stop the slide. For
            // example, at width 1000 and density 2, a slide from 300 to 1040 lasts 374 ms.
            animation = new SlideAnimation(this, (long) (300 + 100 * Math.abs(to - from) / getWidth()),
                    new ReboundInterpolator(this), from, to).start();

        } else if (aspect > 0) {
            if (zoomed) {
                float fromZoom = scales[current];
                float fromX = xs[current];
                float fromY = ys[current];
                // At scale 1 or below this zooms to 3, around the pivot; otherwise it returns to 1
                // at zero translation, over 300 ms for a change of 2.
                float toZoom = fromZoom <= 1 ? 3 : 1;
                // The pivot's distance from the translated centre is scaled by the zoom ratio,
                // then clamped to the bounds at scale 3.
                float toX = fromZoom <= 1 ? clampOffset(true, aspect, toZoom,
                        (fromX + getWidth() / 2 - pivotX) * (toZoom / fromZoom - 1)) : 0;
                float toY = fromZoom <= 1 ? clampOffset(false, aspect, toZoom,
                        (fromY + getHeight() / 2 - pivotY) * (toZoom /fromZoom - 1)) : 0;
                animation = new ZoomAnimation(this, (long) (150 + 150 * Math.abs(toZoom - fromZoom) / 2),
                        new AccelerateDecelerateInterpolator(),
                        fromZoom, toZoom, fromX, toX, fromY, toY).start();
            } else {
                if (scales[current] < 1) {
                    float fromZoom = scales[current];
                    float fromX = xs[current];
                    float fromY = ys[current];
                    // A page pinched below 1 springs back, e.g. from .6 over 240 ms.
                    animation = new ResetAnimation(this, (long) (200 + 100 * (1 - fromZoom)),
                            new DecelerateInterpolator(), fromZoom, fromX, fromY).start();
                } else if (scales[current] > 3) {
                    float fromZoom = scales[current];
                    float fromX = xs[current];
                    // Translations shrink by 3/fromZoom along with the scale and are clamped to
                    // the bounds at 3; starting from 4.5, this lasts 250 ms.
                    float toX = clampOffset(true, aspect, 3, fromX * 3 / fromZoom);
                    float fromY = ys[current];
                    float toY = clampOffset(false, aspect, 3, fromY * 3 / fromZoom);
                    animation = new ZoomInAnimation(this, (long) (200 + 100 * (fromZoom - 3) / 3),
                            new DecelerateInterpolator(), fromZoom, fromX, toX, fromY, toY).start();
                } else {
                    // Within bounds, the release velocity goes to ScrollAnimation with no time
                    // limit.
                    animation = new ScrollAnimation(this, Long.MAX_VALUE, null,
                            aspect, velocityX, velocityY).start();
                }
            }
        }
    }
    
    /**
     * Returns how many pixels the content exceeds the view along one axis at this zoom, reading
     * aspect as width over height and fitting the content inside the view at zoom 1. For a 1000 by
     * 2000 view and aspect 1 at zoom 3, x overflow is 2000 and y overflow 1000; at zoom 1, y is
     * -1000, meaning no overflow.
     */
    protected float getOverflow(boolean x, float aspect, float zoom) {
        return x ? getHeight() * aspect <= getWidth() ? getHeight() * zoom * aspect - getWidth() : 
                (zoom - 1) * getWidth() : getHeight() * aspect >= getWidth() ?
                    getWidth() * zoom / aspect - getHeight() :
                    (zoom - 1) * getHeight();
    }

    /**
     * Keeps the content centred within half the overflow on each side; with overflow 1000 the
     * range is -500 to 500, and with no overflow the result is 0.
     */
    protected float clampOffset(boolean x, float aspect, float zoom, float offset) {
        float overflow = getOverflow(x, aspect, zoom);
        if (overflow <= 0) {
            offset = 0;
        } else if (offset < -overflow / 2) {
            offset = -overflow / 2;
        } else if (offset > overflow / 2) {
            offset = overflow / 2;
        }
        return offset;
    }
    
    /**
     * Delayed gesture events come through the message queue: message 0 is a pending single tap and
     * message 1 a pending long press.
     */
    protected class TouchHandler extends Handler {
        
        protected boolean enabled = true;
        protected VelocityTracker velocityTracker;
        /**
         * -1 ignores the gesture, 0 forwards it to the children and 1 handles it here; it is
         * chosen on each down event.
         */
        protected int touchState = 0;
        protected boolean intercepted = false;
        /**
         * Parallel lists of pointer id, last x and last y, in down order; the first entry still
         * present in an event drives panning and anchors the pinch.
         */
        protected List<Integer> pointerIds = new ArrayList<Integer>();
        protected List<Float> lastXs = new ArrayList<Float>();
        protected List<Float> lastYs = new ArrayList<Float>();

        protected float downX = 0;
        protected float downY = 0;
        
        protected float deltaX = 0;
        protected float deltaY = 0;
        protected float startX = 0;
        protected float startY = 0;
        protected float scale = 1;
        protected float totalDx = 0;
        protected float totalDy = 0;
        protected float velocityX = 0;
        protected float velocityY = 0;
        protected boolean handled = false;
        protected boolean moving = false;
        
        protected float tapX = 0;
        protected float tapY = 0;
        protected boolean pendingTap = false;
        protected boolean wasTap = false;
        protected boolean longPressed = false;
        
        /**
         * Distances below pinchSlop count as pinchSlop in pinch ratios. touchSlop is the total
         * movement that starts a drag, and tapSlop the largest gap between the two taps of a
         * double tap.
         */
        protected float pinchSlop = 50 * getContext().getResources().getDisplayMetrics().density;
        protected float touchSlop = 4 * getContext().getResources().getDisplayMetrics().density;
        protected float tapSlop = 50 * getContext().getResources().getDisplayMetrics().density;
        
        public TouchHandler() {
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Pending tap and long-press messages are dropped, so no callback reaches a
                    // detached view.
                    removeMessages(0);
                    removeMessages(1);
                    moving = false;
                    wasTap = false;
                    pendingTap = false;
                    longPressed = false;
                }
                
            });
        }
        
        public boolean dispatchTouch(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (!enabled) {
                    touchState = -1;
                } else {
                    intercepted = false;
                    // A child that consumes the down event receives the rest of the gesture;
                    // otherwise this view handles it.
                    if (SalonView.super.dispatchTouchEvent(ev)) {
                        touchState = 0;
                    } else {
                        touchState = 1;
                        handleTouch(ev);
                    }
                }
            } else {
                switch (touchState) {
                case 0:
                    SalonView.super.dispatchTouchEvent(ev);
                    break;
                case 1:
                    handleTouch(ev);
                    break;
                default:
                    break;
                }
            }
            // Always returning true keeps the rest of the gesture coming to this view, even when
            // it is ignored.
            return true;
        }
        
        public boolean interceptTouch(MotionEvent event) {
            return SalonView.super.onInterceptTouchEvent(event) || intercepted;
        }

        protected void handleTouch(MotionEvent event) {

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Units of 1 give pixels per millisecond; UP then falls through to recycle the
                // tracker just as CANCEL does.
                velocityTracker.computeCurrentVelocity(1);
                velocityX = velocityTracker.getXVelocity();
                velocityY = velocityTracker.getYVelocity();
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
            }

            final int action = event.getAction();
            final int actionMasked = event.getActionMasked();

            if (action == MotionEvent.ACTION_DOWN ||
                actionMasked == MotionEvent.ACTION_POINTER_DOWN) {

                if (action == MotionEvent.ACTION_DOWN) {
                    pointerIds.clear();
                    lastXs.clear();
                    lastYs.clear();
                    downX = event.getX();
                    downY = event.getY();
                    totalDx = 0;
                    totalDy = 0;
                }
                
                pointerIds.add(event.getPointerId(event.getActionIndex()));
                lastXs.add(event.getX(event.getActionIndex()));
                lastYs.add(event.getY(event.getActionIndex()));
            }

            if (action == MotionEvent.ACTION_MOVE) {
                deltaX = 0;
                deltaY = 0;
                startX = 0;
                startY = 0;
                scale = 1;
                boolean first = false;
                float curX = 0;
                float curY = 0;
                // Only the first tracked pointer found in the event sets the deltas. Each later
                // pointer multiplies scale by its current distance from the first pointer over
                // that distance at the previous event.
                for (int i = 0; i < pointerIds.size(); i++) {
                    int index = event.findPointerIndex(pointerIds.get(i));
                    if (index != -1) {
                        if (!first) {
                            first = true;
                            float lastX = lastXs.get(i);
                            float lastY = lastYs.get(i);
                            curX = event.getX(index);
                            curY = event.getY(index);
                            deltaX = curX - lastX;
                            deltaY = curY - lastY;
                            startX = lastX;
                            startY = lastY;
                            lastXs.set(i, curX);
                            lastYs.set(i, curY);
                        } else {
                            float lastDs = (lastXs.get(i) - startX) * (lastXs.get(i) - startX) +
                                    (lastYs.get(i) - startY) * (lastYs.get(i) - startY);
                            
                            float curDs = (event.getX(index) - curX) *
                                    (event.getX(index) - curX) +
                                    (event.getY(index) - curY) *
                                    (event.getY(index) - curY);
                            lastDs = (float)Math.sqrt(lastDs);
                            curDs = (float)Math.sqrt(curDs);
                            // At density 1, distances of 100 then 120 px give a ratio of 1.2,
                            // while 10 then 30 px both become 50 and give 1.
                            lastDs = lastDs < pinchSlop ? pinchSlop : lastDs;
                            curDs = curDs < pinchSlop ? pinchSlop : curDs;
                            scale = curDs / lastDs * scale;
                            lastXs.set(i, event.getX(index));
                            lastYs.set(i, event.getY(index));
                        }
                    }
                }
                
                totalDx += Math.abs(deltaX);
                totalDy += Math.abs(deltaY);
            }

            // A lifted pointer is removed from all three lists so they stay aligned.
            if (action == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                int pointerId = event.getPointerId(event.getActionIndex());
                for (int i = pointerIds.size() - 1; i >= 0; i--) {
                    if (pointerIds.get(i) == pointerId) {
                        pointerIds.remove(i);
                        lastXs.remove(i);
                        lastYs.remove(i);
                    }
                }
            }

            if (action == MotionEvent.ACTION_CANCEL) {
                pointerIds.clear();
                lastXs.clear();
                lastYs.clear();
            }
            
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handled = false;
                moving = false;
                // A down that arrives while a single tap is pending becomes a possible second tap;
                // that tap is cancelled, and the long press is scheduled for 500 ms.
                wasTap = pendingTap;
                pendingTap = false;
                longPressed = false;
                removeMessages(0);
                sendEmptyMessageDelayed(1, 500);
                
                resetState();
            } else {
                if (!handled) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The move that first passes touchSlop only starts the drag and checks
                        // bounds; deltas are applied from the next move on.
                        if (moving) {
                            applyMove(deltaX, deltaY, startX, startY, scale);

                        } else if (totalDx > touchSlop || totalDy > touchSlop) {
                            moving = true;
                            removeMessages(1);
                            checkBounds(totalDx > totalDy, totalDy > totalDx);
                        }
                        break;
    
                    case MotionEvent.ACTION_UP:
                        if (moving) {
                            onRelease(velocityX, velocityY);
                        } else {
                            // A second release within tapSlop of the pending tap is a double tap.
                            // Any other release becomes a pending tap, delivered after 250 ms
                            // unless another down comes first.
                            if (!longPressed) {
                                if (wasTap &&
                                        Math.sqrt((tapX - event.getX()) *
                                                (tapX - event.getX()) +
                                                (tapY - event.getY()) *
                                                (tapY - event.getY())) < tapSlop) {
                                    onDoubleTap(event.getX(), event.getY());
                                    
                                } else {
                                    pendingTap = true;
                                    tapX = event.getX();
                                    tapY = event.getY();
                                    sendEmptyMessageDelayed(0, 250);
                                }
                            }
                            // Taps still settle the page, and this runs after the tap callbacks so
                            // it sees any state they set.
                            onRelease(0, 0);
                        }
                        removeMessages(1);
                        break;
                        
                    case MotionEvent.ACTION_CANCEL:
                        onRelease(0, 0);
                        removeMessages(1);
                        break;
                        
                    default:
                        // Other actions, such as a second finger going down or up, start a drag at
                        // once, so a pinch needs no slop.
                        if (!moving) {
                            moving = true;
                            removeMessages(1);
                            checkBounds(totalDx > totalDy, totalDy > totalDx);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // tapX and tapY hold the tapping release position; downX and downY hold the first
            // finger's down position.
            switch (msg.what) {
            case 0:
                onTap(tapX, tapY);
                pendingTap = false;
                break;

            case 1:
                onLongPress(downX, downY);
                longPressed = true;
                break;

            default:
                break;
            }
        }
    }
    
}
