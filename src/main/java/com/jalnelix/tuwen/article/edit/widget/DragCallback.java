/*
 * Item touch callback for the editor list: vertical drag and horizontal swipe are allowed per
 * holder through canDrag and canSwipe, moves go to adapter.swapItems, and swipes go to
 * adapter.removeItem. When a drag starts, the held item animates over 300 ms to 1.05 scale and 5
 * dp of translation Z, and an OnStartDragViewHolderEvent is posted. When selection moves away from
 * it, the item animates back to scale 1 and zero Z, the net position change goes to
 * EditAnalytics.trackSwap, and an OnStopDragViewHolderEvent is posted. A single ValueAnimator
 * field serves both directions, so each new animation ends the running one first.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.jalnelix.tuwen.article.edit.ArticleAdapter;
import com.jalnelix.tuwen.article.edit.model.event.OnStartDragViewHolderEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnStopDragViewHolderEvent;
import com.jalnelix.tuwen.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public class DragCallback extends ItemTouchHelper.Callback {

    /**
     * Non-null only while a BaseTalkViewHolder is being dragged, because every selection change
     * clears it before startDragAnimation may set it again.
     */
    private RecyclerView.ViewHolder selectedHolder;
    /**
     * Holder that currently carries the lift animation; it is set when a drag starts and cleared
     * in endDragAnimation.
     */
    private BaseTalkViewHolder draggedHolder;
    private ValueAnimator scaleAnimator;
    /**
     * Adapter position at the moment the drag began, kept so the end of the drag can compute how
     * far the item travelled.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final ArticleAdapter adapter;

    public DragCallback(ArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public RecyclerView.ViewHolder getSelectedHolder() {
        return selectedHolder;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        selectedHolder = null;
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper reports a release as ACTION_STATE_IDLE with a null holder, which falls
        // into the else branch and lowers the item that was being dragged; a swipe start arrives
        // here too but finds no dragged holder.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG
                && viewHolder instanceof BaseTalkViewHolder) {
            startDragAnimation((BaseTalkViewHolder) viewHolder, actionState);
        } else {
            if (draggedHolder != null) {
                endDragAnimation(draggedHolder);
            }
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type get zero flags, so they can be neither dragged nor swiped.
        int dragFlags = viewHolder instanceof BaseTalkViewHolder && ((BaseTalkViewHolder) viewHolder).canDrag() ?
                (ItemTouchHelper.UP | ItemTouchHelper.DOWN) : 0;
        int swipeFlags = viewHolder instanceof BaseTalkViewHolder && ((BaseTalkViewHolder) viewHolder).canSwipe() ?
                (ItemTouchHelper.START | ItemTouchHelper.END) : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called each time the dragged view passes over a target, so a long drag becomes a chain
        // of swaps; returning true tells ItemTouchHelper the move was applied.
        adapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Both swipe directions remove the item.
        adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A holder without an adapter position (NO_POSITION, -1) is skipped entirely, so nothing
        // is drawn for it.
        if (viewHolder.getAdapterPosition() < 0) {
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with horizontal travel: on a 400 px wide item, dX of -100
            // gives alpha 0.75, and a full-width swipe gives 0.
            float alpha = 1f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    private void startDragAnimation(BaseTalkViewHolder holder, int actionState) {
        selectedPosition = holder.getAdapterPosition();
        selectedHolder = holder;
        // An expandable holder gets toggleExpand before it is lifted.
        if (holder instanceof ExpandBindViewHolder) {
            ((ExpandBindViewHolder) holder).toggleExpand(ExpandBindViewHolder.OperateType.CLICK, false, null, null);
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (scaleAnimator != null) {
                // end() jumps the running animation to its final value and fires onAnimationEnd,
                // so the previous item lands on its target scale and Z before the new animation
                // reads its start values.
                scaleAnimator.end();
            }
            scaleAnimator = new ValueAnimator();
            scaleAnimator.setDuration(300);
            scaleAnimator.setInterpolator(new DecelerateInterpolator(2));
            // The animator only produces a 0 to 1 fraction; ScaleUpdateListener turns it into
            // scale and Z between the view's current values and the targets.
            scaleAnimator.setFloatValues(0, 1f);
            float anchorScale = 1.05f;
            // Five density-independent pixels, for example 15 px on a screen with density 3.
            int anchorElevation = DensityUtils.dp2px(holder.itemView.getContext(), 5);
            scaleAnimator.addUpdateListener(new ScaleUpdateListener(anchorScale, anchorElevation, holder.itemView));
            scaleAnimator.addListener(new ScaleAnimatorListener(holder, anchorScale, anchorElevation));
            scaleAnimator.start();
            draggedHolder = holder;
            EventBus.getDefault().post(new OnStartDragViewHolderEvent(holder));
        }
    }

    private void endDragAnimation(BaseTalkViewHolder holder) {
        // The delta is signed: a drag from position 2 to position 5 reports 3, and one from 5 to 1
        // reports -4. Nothing is reported when either position is unknown.
        if (selectedPosition != RecyclerView.NO_POSITION && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            EditAnalytics.trackSwap(holder.getAdapterPosition() - selectedPosition);
        }
        if (scaleAnimator != null) {
            scaleAnimator.end();
        }
        scaleAnimator = new ValueAnimator();
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new DecelerateInterpolator(2));
        scaleAnimator.setFloatValues(0, 1f);
        float anchorScale = 1f;
        int anchorElevation = 0;
        scaleAnimator.addUpdateListener(new ScaleUpdateListener(anchorScale, anchorElevation, holder.itemView));
        scaleAnimator.addListener(new ScaleAnimatorListener(holder, anchorScale, anchorElevation));
        scaleAnimator.start();
        // endDragAnimation is only called with draggedHolder, so the stop event names the same
        // holder that is being lowered.
        EventBus.getDefault().post(new OnStopDragViewHolderEvent(draggedHolder));
        draggedHolder = null;
    }

    /**
     * Both end and cancel write the target values directly, so the view settles exactly on them
     * even when the animation is cut short.
     */
    private class ScaleAnimatorListener implements Animator.AnimatorListener {

        private final float targetScale;
        private final float targetElevation;
        private final BaseTalkViewHolder holder;

        private ScaleAnimatorListener(BaseTalkViewHolder holder, float targetScale, int targetElevation) {
            this.targetScale = targetScale;
            this.targetElevation = targetElevation;
            this.holder = holder;
        }

        /**
         * Notifies the start of the animation.
         *
         * @param animation Animator object.
         */
        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Notifies the end of the animation.
         * This callback is not invoked for animations with repeat count set to INFINITE.
         *
         * @param animation Animator object.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            View anchorView = holder.itemView;
            anchorView.setScaleX(targetScale);
            anchorView.setScaleY(targetScale);
            ViewCompat.setTranslationZ(anchorView, targetElevation);
        }

        /**
         * Notifies the cancellation of the animation.
         * This callback is not invoked for animations with repeat count set to INFINITE.
         *
         * @param animation Animator object.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            View anchorView = holder.itemView;
            anchorView.setScaleX(targetScale);
            anchorView.setScaleY(targetScale);
            ViewCompat.setTranslationZ(anchorView, targetElevation);
        }

        /**
         * Notifies the repetition of the animation.
         *
         * @param animation Animator object.
         */
        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Start values are captured when the listener is built, which happens right after any earlier
     * animation was ended, so each animation starts from the previous targets.
     */
    private class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private float targetScale;
        private float targetElevation;
        private View view;
        private float startScale;
        private float startElevation;

        public ScaleUpdateListener(float targetScale, float targetElevation, View view) {
            this.targetScale = targetScale;
            this.targetElevation = targetElevation;
            this.view = view;
            this.startScale = view.getScaleX();
            this.startElevation = ViewCompat.getTranslationZ(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float percent = (float) animation.getAnimatedValue();
            // Linear interpolation of the animated fraction: at 0.5, going from 1.0 to 1.05 gives
            // 1.025.
            float newScale = startScale + (targetScale - startScale) * percent;
            float newElevation = startElevation + (targetElevation - startElevation) * percent;
            view.setScaleX(newScale);
            view.setScaleY(newScale);
            ViewCompat.setTranslationZ(view, newElevation);
            view.invalidate();
            // The parent is invalidated too, because a scaled view can draw outside the area it
            // last covered.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).invalidate();
            }
        }
    }
}
