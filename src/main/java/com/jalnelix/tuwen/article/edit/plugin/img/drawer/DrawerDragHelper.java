/*
 * Lets the user pull an image out of the drawer list toward the article list. Touches on the
 * source list feed a gesture detector. A mainly rightward scroll lifts the item under the finger,
 * later scrolls move it, and a fast rightward fling sends it toward the middle of the container
 * through animateClick. releaseItem animates a held item back to rest. finishDrag shrinks it away
 * and posts a DrawerSelectionEvent whose insertion index comes from the target list.
 * selectedHolder, state, overThreshold and insertPosition are shared with the touch listener, the
 * target list's decoration and the drawing-order callback.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import com.fenvolin.ApplicationHolder;
import com.jalnelix.tuwen.article.edit.plugin.img.a.DrawerSelectionEvent;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.fenvolin.lib.push.PushPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrawerDragHelper {
    /**
     * Records the last animation started on the selected item. isFinishing treats DISMISS,
     * COMPLETE and CLICK_COMPLETE as finishing, and a finishing state makes releaseItem and
     * finishDrag reset the view instead of animating it.
     */
    enum AnimatorState {
        NONE,
        ON_SELECT,
        DISMISS,
        COMPLETE,
        CLICK_COMPLETE
    }

    Rect             bounds             = new Rect();
    DrawerImgAdapter.VH       selectedHolder;
    ViewGroup        container;
    AnimatorState    state              = AnimatorState.NONE;
    GestureDetectorCompat  gestureDetector;
    /**
     * -1 means not yet computed. The value is reset whenever the selected holder changes and is
     * filled lazily by postSelectedImage.
     */
    int                    insertPosition     = -1;
    private GestureHandler gestureListener    = new GestureHandler();
    private RecyclerView   sourceList;
    /**
     * True while the selected item's center, measured as translationX plus half its width, lies
     * beyond the source list's width. setSelectedHolder keeps it updated.
     */
    boolean                overThreshold      = false;
    private RecyclerView   targetList;
    private RecyclerView.OnItemTouchListener     touchListener      = new DrawerDragTouchListener(this);
    private RecyclerView.ItemDecoration itemDecoration     = new DragHighlightDecoration(this);

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * Computed on first fling as 1000dp in pixels, because the list's context is needed. At
         * density 2 this gives 2000px/s.
         */
        int flingThreshold = 0;
        float downX, downY;

        private GestureHandler() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture starts with no selection. The down point is kept so onScroll can find
            // the touched item.
            DrawerDragHelper.this.clearSelection();
            this.downX = e.getX();
            this.downY = e.getY();
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (this.flingThreshold == 0) {
                this.flingThreshold = DensityUtils.dp2px(DrawerDragHelper.this.sourceList.getContext(), 1000.0f);
            }
            // A fling sends the item on only if one is held, it moves rightward faster than the
            // threshold, and the item has not crossed the list edge. Passing add=false skips
            // animateClick's NONE-state check.
            if (DrawerDragHelper.this.selectedHolder != null && velocityX > ((float) this.flingThreshold) && !DrawerDragHelper.this.overThreshold) {
                DrawerDragHelper.this.animateClick(DrawerDragHelper.this.selectedHolder, false);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result;
            if (DrawerDragHelper.this.selectedHolder != null) {
                View itemView = DrawerDragHelper.this.selectedHolder.itemView;
                // distanceX and distanceY are the previous point minus the current one, so
                // subtracting them makes the item follow the finger.
                itemView.setTranslationX(itemView.getTranslationX() - distanceX);
                itemView.setTranslationY(itemView.getTranslationY() - distanceY);
                itemView.invalidate();
                // Selecting the same holder again recomputes overThreshold for the new position
                // and redraws the target list.
                DrawerDragHelper.this.setSelectedHolder(DrawerDragHelper.this.selectedHolder);
                result = true;
            } else {
                // A lift starts only on a rightward move that is more horizontal than vertical
                // while the list is idle (scroll state 0). For example, distanceX -12 with
                // distanceY 5 qualifies.
                if (distanceX < 0.0f && Math.abs(distanceX) > Math.abs(distanceY) && DrawerDragHelper.this.sourceList.getScrollState() == 0) {
                    View view = DrawerDragHelper.this.sourceList.findChildViewUnder(this.downX, this.downY);
                    if (view != null && (DrawerDragHelper.this.sourceList.getChildViewHolder(view) instanceof DrawerImgAdapter.VH)) {
                        DrawerDragHelper.this.animateSelect((DrawerImgAdapter.VH)DrawerDragHelper.this.sourceList.getChildViewHolder(view));
                    }
                    // This runs even when no item is under the finger, so the list's parents stop
                    // intercepting the rest of this gesture either way.
                    DrawerDragHelper.this.sourceList.requestDisallowInterceptTouchEvent(true);
                }
                result = super.onScroll(e1, e2, distanceX, distanceY);
            }
            return result;
        }
    }

    public DrawerDragHelper(RecyclerView sourceList, ViewGroup container, RecyclerView targetList) {
        this.sourceList = sourceList;
        this.targetList = targetList;
        this.container = container;
        ViewGroup parent = sourceList;
        // Let the dragged item be drawn outside of its parents up to the container
        do {
            parent = (ViewGroup) parent.getParent();
            if (parent != null) {
                parent.setClipChildren(false);
            }
        } while (parent != container && parent != null);
        sourceList.addOnItemTouchListener(this.touchListener);
        targetList.addItemDecoration(this.itemDecoration);
        this.gestureDetector = new GestureDetectorCompat(sourceList.getContext(), this.gestureListener);
        // Long press is off because after a long press GestureDetector stops delivering onScroll.
        this.gestureDetector.setIsLongpressEnabled(false);
        setupChildDrawingOrder();
    }

    public void animateClick(DrawerImgAdapter.VH holder, boolean add) {
        // Nothing happens while the source list's item animator runs. With add=true the move
        // happens only from NONE; with add=false it also runs from a lifted or finishing state.
        if (holder != null && !this.sourceList.getItemAnimator().isRunning()) {
            if (!add || this.state == AnimatorState.NONE) {
                setSelectedHolder(holder);
                View view = holder.itemView;
                view.animate().cancel();
                // Targets the container's vertical center and, horizontally, the midpoint between
                // the list width and the container width, in the view's parent coordinates, then
                // adds the current translation. For a 1000×800 container, a 200px list and a
                // 100×100 view at left 50 and top 300 with no translation, this gives x 500 and y
                // 50.
                int offsetY = (this.container.getHeight() - view.getHeight()) / 2 - view.getTop();
                int offsetX = ((this.container.getWidth() + this.sourceList.getWidth()) / 2) - (view.getWidth() / 2) - view.getLeft();
                int y = (int) (((float) offsetY) + view.getTranslationY());
                int x = (int) (((float) offsetX) + view.getTranslationX());
                // Shrinks the item to 0.5 by 0.4 and fades it out while it moves, with
                // deceleration. The end listener is tied to the selected holder.
                view.animate().scaleX(0.5f).scaleY(0.4f).alpha(0.0f).translationY((float) y).translationX((float) x).setInterpolator(new DecelerateInterpolator(2.0f)).setListener(createEndListener(this.selectedHolder)).start();
                this.state = AnimatorState.CLICK_COMPLETE;
            }
        }
    }

    private void animateSelect(DrawerImgAdapter.VH holder) {
        // While the item animator runs, the lift is refused and the previously selected view is
        // reset instead.
        if (this.sourceList.getItemAnimator().isRunning()) {
            resetView(this.selectedHolder);
            return;
        }
        setSelectedHolder(holder);
        View view = holder.itemView;
        view.animate().cancel();
        // The lift scales the item to 1.3. On API 21 and up it also raises translationZ by 8 so
        // the item draws above its siblings; older versions rely on the drawing-order callback.
        ViewPropertyAnimator animator = view.animate().scaleX(1.3f).scaleY(1.3f).setInterpolator(new DecelerateInterpolator(2.0f)).setListener(createEndListener(this.selectedHolder));
        if (Build.VERSION.SDK_INT >= 21) {
            animator.translationZ(8.0f);
        }
        animator.start();
        this.state = AnimatorState.ON_SELECT;
        this.sourceList.postInvalidate();
    }

    final void releaseItem() {
        // With no item held nothing happens. A held item that is already finishing is snapped back
        // at once by resetView.
        if (this.selectedHolder == null || isFinishing()) {
            resetView(this.selectedHolder);
            return;
        }
        View view = this.selectedHolder.itemView;
        view.animate().cancel();
        // Returns scale, translation and elevation to rest using the default duration.
        ViewPropertyAnimator animator = view.animate().scaleX(1.0f).scaleY(1.0f).translationX(0.0f).translationY(0.0f).setListener(createEndListener(this.selectedHolder));
        if (Build.VERSION.SDK_INT >= 21) {
            animator.translationZ(0.0f);
        }
        animator.start();
        this.state = AnimatorState.DISMISS;
    }

    final void finishDrag() {
        if (this.selectedHolder == null || isFinishing()) {
            resetView(this.selectedHolder);
            return;
        }
        View view = this.selectedHolder.itemView;
        view.animate().cancel();
        // Over 300ms the item flattens (scaleY 0, scaleX 0.8) and fades out.
        view.animate().setDuration(300).scaleX(0.8f).scaleY(0.0f).alpha(0.0f).setListener(createEndListener(this.selectedHolder)).start();
        this.state = AnimatorState.COMPLETE;
        if (this.selectedHolder != null) {
            // Storing the guide flag here makes DrawerDragGuidePage.anchorChildren return false
            // from then on.
            if (DrawerDragGuidePage.anchorChildren()) {
                PushPrefs.putBoolean(ApplicationHolder.getApplication(), "edit_drawer_drag_item_guide", true);
            }
            postSelectedImage(this.selectedHolder.getImageInfo());
        }
    }

    /**
     * Wraps one image in a list. If no position is cached, it scans the target list's attached
     * children from last to first and uses one past the adapter position of the first
     * BaseTalkViewHolder found; a holder at position 7 gives 8. If none is attached, the event
     * carries -1.
     */
    void postSelectedImage(ImageInfo info) {
        List<ImageInfo> infos = new ArrayList<>();
        infos.add(info);
        DrawerSelectionEvent event = new DrawerSelectionEvent(infos);
        if (this.insertPosition == -1) {
            for (int i = this.targetList.getChildCount() - 1; i >= 0; i--) {
                View v = this.targetList.getChildAt(i);
                RecyclerView.ViewHolder holder = this.targetList.getChildViewHolder(v);
                if (holder instanceof BaseTalkViewHolder) {
                    this.insertPosition = holder.getAdapterPosition() + 1;
                    break;
                }
            }
        }
        event.setPosition(this.insertPosition);
        EventBus.getDefault().post(event);
    }

    final boolean isFinishing() {
        return this.state == AnimatorState.DISMISS || this.state == AnimatorState.COMPLETE || this.state == AnimatorState.CLICK_COMPLETE;
    }

    private void setupChildDrawingOrder() {
        // Without translationZ the selected item is drawn last to stay on top
        if (Build.VERSION.SDK_INT < 21) {
            this.sourceList.setChildDrawingOrderCallback((childCount, drawingIndex) -> {
                if (this.selectedHolder != null) {
                    int customDrawingIndex = this.sourceList.indexOfChild(this.selectedHolder.itemView);
                    if (customDrawingIndex != -1) {
                        // Moves the selected child into the last drawing slot and shifts the slots
                        // from its index onward up by one. With five children and the selection at
                        // index 1, the drawing order is 0, 2, 3, 4, 1.
                        if (drawingIndex == childCount - 1) {
                            drawingIndex = customDrawingIndex;
                        } else if (drawingIndex >= customDrawingIndex) {
                            drawingIndex++;
                        }
                    }
                }
                return drawingIndex;
            });
        }
    }

    final void clearSelection() {
        setSelectedHolder(null);
    }

    /**
     * overThreshold turns on once translationX plus half the item width (integer division) exceeds
     * the list width. It turns off when that value drops below the width or the selection is
     * cleared. For a 300px list and a 200px item, it turns on above translation 200, turns off
     * below it, and exactly 200 keeps the current value.
     */
    private void setSelectedHolder(DrawerImgAdapter.VH holder) {
        if (this.overThreshold) {
            if (holder == null) {
                this.overThreshold = false;
            } else if ((holder.itemView.getTranslationX() + (holder.itemView.getWidth() / 2)) < ((float) this.sourceList.getWidth())) {
                this.overThreshold = false;
            }
        } else if (holder != null && (holder.itemView.getTranslationX() + (holder.itemView.getWidth() / 2)) > ((float) this.sourceList.getWidth())) {
            this.overThreshold = true;
        }
        if (this.selectedHolder != holder) {
            this.insertPosition = -1;
        }
        this.selectedHolder = holder;
        // The target list is invalidated so its item decoration redraws with the new selection and
        // threshold.
        this.targetList.invalidate();
    }

    private void resetView(RecyclerView.ViewHolder holder) {
        // Sets alpha, translation, elevation and scale back to rest without cancelling running
        // animations. A null holder is ignored.
        if (holder != null && holder.itemView != null) {
            View v = holder.itemView;
            v.setAlpha(1.0f);
            v.setTranslationX(0.0f);
            v.setTranslationY(0.0f);
            ViewCompat.setTranslationZ(v, 0.0f);
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
        }
    }

    private Animator.AnimatorListener createEndListener(DrawerImgAdapter.VH holder) {
        // Each animation gets a fresh listener bound to the holder that was selected when it
        // started.
        return new DragAnimatorListener(this, holder);
    }
}
