/*
 * Shows a one-time guide that teaches long-press dragging of an item in the article list.
 * DragLayoutListener watches layouts of the GuideLayer, picks a fully visible item near the list's
 * vertical centre through pickCloser, and calls showOn. showOn stores the shown flag, builds a
 * highlight over the item with grey bands above and below plus an arrow, and enqueues the page.
 * Touches inside the highlight band are forwarded to the edit container; if held past tap plus
 * long-press timeout, DragRunnable sets dragging, fades the guide parts out and adds
 * DragItemDecoration so each list redraw repaints this page. While dragging, every touch is
 * forwarded and dispatchDraw paints the dragged item on top until the finger lifts.
 */
package com.jalnelix.tuwen.article.edit.guide;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.plugin.img.drawer.DrawerImgToggle;
import com.jalnelix.tuwen.ui.view.guide.GuideLayer;
import com.jalnelix.tuwen.ui.view.guide.GuidePage;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.fenvolin.lib.push.PushPrefs;

/**
 * 拖拽插件引导
 */
public class DragGuidePager extends GuidePage {
    /**
     * True until showOn stores the shown flag, which happens as soon as the guide is placed, not
     * when the user finishes it.
     */
    public static boolean anchorChildren() {
        return !PushPrefs.getBooleanWithDefault(
                TuWenApp.getInstance(), "edit_drag_item_guide_showed_v2", false);
    }

    /**
     * Read once when the class loads; the long-press runnable is posted with the sum of both.
     */
    private final static int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private final static int tapTimeout = ViewConfiguration.getTapTimeout();
    ImageView topOverlay;
    ImageView bottomOverlay;
    ImageView dragHighlight;
    private View targetView;
    ImageView arrowIcon;
    EditActivity activity;
    GuideLayer guideLayer;
    /**
     * Set by DragRunnable and cleared on up or cancel in onTouchEvent; while true, all touches go
     * to the edit container and dispatchDraw repaints the item.
     */
    boolean dragging = false;
    RecyclerView recyclerView;
    /**
     * Marks that the current press began inside the highlight band, so only such presses send a
     * cancel to the edit container on release.
     */
    private boolean pressed = false;
    private Runnable longPressRunnable = new DragRunnable(this);
    Rect tempRect = new Rect();
    /**
     * Its enabled flag is cleared and the toggle posted on each layout pass by DragLayoutListener.
     */
    DrawerImgToggle expandEvent = new DrawerImgToggle();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new DragLayoutListener(this);
    RecyclerView.ItemDecoration itemDecoration = new DragItemDecoration(this);
    private LinearLayout editContainer;

    public DragGuidePager(@NonNull EditActivity context, GuideLayer guideLayer) {
        super(context);
        activity = context;
        this.guideLayer = guideLayer;
        recyclerView = (RecyclerView) activity.findViewById(R.id.rec_article_list);
        editContainer = (LinearLayout) activity.findViewById(R.id.edit_container);

        // Listens on the GuideLayer because this page is not attached yet; the listener removes
        // itself once showOn has run.
        guideLayer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    void showOn(View target) {
        targetView = target;
        PushPrefs.putBoolean(getContext(), "edit_drag_item_guide_showed_v2", true);
        // Example: a 360 px wide list at density 2 gives margin 30 px, width 300 px and height
        // (int)(300 / 3.8) = 78 px.
        int margin = DensityUtils.dp2px(getContext(), 15F);
        int width = recyclerView.getWidth() - margin * 2;
        int height = (int) (width / 3.8);

        GuidePage.LayoutParams layoutParams;
        layoutParams = new GuidePage.LayoutParams(width, height);
        layoutParams.anchor = target;
        layoutParams.gravity = Gravity.CENTER;
        dragHighlight = new ImageView(getContext());
        dragHighlight.setImageResource(R.drawable.ic_guide_drag_content);
        dragHighlight.setScaleType(ImageView.ScaleType.CENTER);
        dragHighlight.setBackgroundColor(0xE5FFFFFF);
        addView(dragHighlight, layoutParams);

        layoutParams = new GuidePage.LayoutParams(width, height);
        layoutParams.anchor = dragHighlight;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        // The top margin is minus one height minus one margin, e.g. -108 px with the numbers
        // above.
        layoutParams.topMargin = -height - margin;
        topOverlay = new ImageView(getContext());
        topOverlay.setBackgroundColor(0x99D5D5D5);
        addView(topOverlay, layoutParams);

        layoutParams = new GuidePage.LayoutParams(width, height);
        layoutParams.anchor = dragHighlight;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        layoutParams.topMargin = margin;
        bottomOverlay = new ImageView(getContext());
        bottomOverlay.setBackgroundColor(0x99D5D5D5);
        addView(bottomOverlay, layoutParams);

        layoutParams = new GuidePage.LayoutParams(GuidePage.LayoutParams.WRAP_CONTENT, GuidePage.LayoutParams.WRAP_CONTENT);
        layoutParams.anchor = dragHighlight;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 43F);
        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.drawable.ic_guide_drag_arrow_up);
        // Measured with unspecified specs so its natural height is known before layout; that
        // height becomes a negative top margin.
        arrowIcon.measure(0, 0);
        layoutParams.topMargin = -arrowIcon.getMeasuredHeight();
        addView(arrowIcon, layoutParams);

        // All four views exist by now, which updateTransition needs since it sets each of them to
        // the fully shown state.
        guideLayer.enqueuePage(this);
        updateTransition(1, 1);
    }

    /**
     * Returns whichever view's vertical centre lies nearer the list's centre; a null current
     * yields other, and ties keep current. Example: list height 1000, current spanning 100 to 300
     * (distance 300) and other 400 to 560 (distance 20) returns other.
     */
    View pickCloser(View current, View other) {
        if (current == null) {
            return other;
        }

        int vertical = recyclerView.getHeight() / 2;

        int disCur = Math.abs((current.getTop() + current.getBottom()) / 2 - vertical);
        int disOther = Math.abs((other.getTop() + other.getBottom()) / 2 - vertical);
        return (disOther >= disCur) ? current : other;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dragging) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = false;
                    // Only presses between the highlight's top and bottom, in this page's
                    // coordinates, reach the container and start the long-press timer.
                    if (ev.getY() > dragHighlight.getTop() && ev.getY() < dragHighlight.getBottom()) {
                        // A copy goes to the container so the original event can still continue to
                        // this page; the copy is recycled after dispatch.
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        editContainer.dispatchTouchEvent(event);
                        event.recycle();
						// Clears any earlier timer so only one long-press is pending.
						removeCallbacks(longPressRunnable);
                        postDelayed(longPressRunnable, tapTimeout + longPressTimeout);
                        pressed = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pressed) {
                        removeCallbacks(longPressRunnable);
                        // A release before the timer fires sends the container a cancel in place
                        // of the up.
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        editContainer.dispatchTouchEvent(event);
                        event.recycle();
                    }
                    break;
            }
        } else {
            // While dragging, every event is copied through unchanged so the container follows the
            // whole gesture.
            MotionEvent event = MotionEvent.obtain(ev);
            editContainer.dispatchTouchEvent(event);
            event.recycle();
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    updateTransition(1, 1);
                    break;
            }
        }
        // Consumes every event, dragging or not, so touches stop at this page.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Draws only while dragging and while the item shares this page's root view.
        if (targetView != null && dragging && targetView.getRootView() == getRootView()) {
            // The item's own alpha is the inverse of the highlight's, so it shows as the highlight
            // fades out.
            targetView.setAlpha(1 - dragHighlight.getAlpha());
            ViewGroup parent = (ViewGroup) targetView.getRootView();

            tempRect.set(0, 0, targetView.getWidth(), targetView.getHeight());
            parent.offsetDescendantRectToMyCoords(targetView, tempRect);
            int selectedX = tempRect.left;
            int selectedY = tempRect.top;
            tempRect.set(0, 0, getWidth(), getHeight());
            parent.offsetDescendantRectToMyCoords(this, tempRect);
            canvas.save();
            // Both rectangles are mapped into the root's coordinates, so their difference moves
            // the canvas to the item's position relative to this page; the item's matrix then adds
            // any translation or scale it carries.
            canvas.translate(selectedX - tempRect.left, selectedY - tempRect.top);
            canvas.concat(targetView.getMatrix());
            targetView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        guideLayer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // Both hooks are removed here too, since the page may be detached before showOn runs or
        // before the decoration removes itself.
        recyclerView.removeItemDecoration(itemDecoration);
    }

    @Override
    public void updateTransition(double transition, double progressTransition) {
        // When progressTransition is 0 the views keep whatever state they have.
        if (progressTransition != 0) {
            float alpha = (float) transition > 1 ? 1 : (float) transition;
            alpha = alpha < 0 ? 0 : alpha;
            arrowIcon.setAlpha(alpha);
            bottomOverlay.setAlpha(alpha);
            topOverlay.setAlpha(alpha);
            dragHighlight.setAlpha(alpha);
            // Scale goes from 0.8 at transition 0 to 1.0 at 1; the bands slide in from 100 px away
            // and the arrow from 50 px below.
            float scale = (float) (0.8f + 0.2f * transition);
            dragHighlight.setScaleX(scale);
            dragHighlight.setScaleY(scale);

            topOverlay.setTranslationY((float) (100 * transition - 100));
            bottomOverlay.setTranslationY((float) (100 - 100 * transition));
            arrowIcon.setTranslationY((float) (50 - 50 * transition));
        }
    }

    @Override
    public void setProgress(double progress) {
        super.setProgress(progress);
        // At progress 0 the item's alpha, lowered in dispatchDraw, is set back to fully opaque.
        if (progress == 0 && targetView != null) {
            targetView.setAlpha(1);
        }
    }
}
