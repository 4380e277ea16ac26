/*
 * Builds a tutorial page over the image drawer: a dimmed band, a drawer picture, a sideways arrow
 * and a hand. Each view is placed by anchoring it to the one built before it. Constructing the
 * page stores the guide flag in push preferences, so anchorChildren returns false from then on.
 * While attached, the page listens on the default EventBus and requests the next guide page when
 * the drawer closes or an image removal is posted. updateTransition fades and slides the pieces
 * with the page position, and setProgress runs a looping hand swipe.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ImageView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.edit.plugin.img.a.ImageRemoveEvent;
import com.jalnelix.tuwen.ui.view.guide.GuidePage;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.fenvolin.lib.push.PushPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DrawerDragGuidePage extends GuidePage {
    /**
     * The flag is static, so it tells whether any instance is currently in a window. It is set on
     * attach and cleared on detach.
     */
    private static boolean   attached = false;
    private ValueAnimator    animator;
    private ImageView contentView;
    private ImageView handView;
    private ImageView arrowView;
    private ImageView maskView;

    /**
     * Returns true until the guide flag has been stored. Both this constructor and
     * DrawerDragHelper.finishDrag store the flag.
     */
    public static boolean anchorChildren() {
        return !PushPrefs.getBooleanWithDefault(TuWenApp.getInstance(), "edit_drawer_drag_item_guide", false);
    }

    public static boolean isAttached() {
        return attached;
    }

    public DrawerDragGuidePage(@NonNull Context context) {
        super(context);
        PushPrefs.putBoolean(context, "edit_drawer_drag_item_guide", true);
        // The mask band is full width, starts 190dp from the top and is 140dp tall.
        int marginTop = DensityUtils.dp2px(context, 190.0f);
        LayoutParams maskParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 140.0f));
        maskParams.topMargin = marginTop;
        this.maskView = new ImageView(context);
        this.maskView.setBackgroundColor(0x4c000000);
        addView(this.maskView, maskParams);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.anchor = this.maskView;
        // The negative left margin shifts the content left by its width plus 10dp.
        contentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        this.contentView = new ImageView(context);
        this.contentView.setImageResource(R.drawable.ic_guide_img_drawer_content);
        // measure(0, 0) uses unspecified specs, so the drawable's natural width is known before
        // layout; the margin below depends on it.
        this.contentView.measure(0, 0);
        contentParams.leftMargin -= this.contentView.getMeasuredWidth() + DensityUtils.dp2px(context, 10.0f);
        addView(this.contentView, contentParams);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.anchor = this.contentView;
        // The arrow sits 20dp plus its own width to the left of the content.
        arrowParams.gravity = Gravity.LEFT;
        arrowParams.topMargin = DensityUtils.dp2px(context, 5.0f);
        this.arrowView = new ImageView(context);
        this.arrowView.setImageResource(R.drawable.ic_guide_drag_arrow_up);
        // A 90-degree rotation turns the upward arrow to point right. The rotation does not change
        // its measured width.
        this.arrowView.setRotation(90.0f);
        this.arrowView.measure(0, 0);
        arrowParams.leftMargin -= DensityUtils.dp2px(context, 20.0f) + this.arrowView.getMeasuredWidth();
        addView(this.arrowView, arrowParams);
        LayoutParams handParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        handParams.anchor = this.arrowView;
        // Bottom plus center-horizontal relative to the arrow.
        handParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.handView = new ImageView(context);
        this.handView.setImageResource(R.drawable.ic_guide_drawer_hand_white);
        // The hand is tilted 25 degrees counterclockwise and has no margins, so it sits at the
        // arrow's bottom center.
        this.handView.setRotation(-25.0f);
        addView(this.handView, handParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Registration lasts only while the page is attached and is undone on detach, so a
        // detached page gets no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onImgDrawerOpenOrCloseEvent(DrawerStateEvent event) {
        // Only a close advances the guide; opening the drawer is ignored.
        if (!event.opened) {
            requestNextPage();
        }
    }

    @Subscribe
    public void onRequestRemoveSelectImgEvent(ImageRemoveEvent event) {
        requestNextPage();
    }

    @Override
    public void updateTransition(double position, double velocity) {
        // Alpha is the position clamped to 0..1: 1.4 gives 1, -0.2 gives 0, and 0.6 gives 0.6.
        float alpha = 1.0f;
        float pos = (float) position;
        if (!(pos > 1.0f)) {
            alpha = pos;
        }
        if (pos < 0.0f) {
            alpha = 0.0f;
        }
        this.contentView.setAlpha(alpha);
        this.maskView.setAlpha(alpha);
        this.arrowView.setAlpha(alpha);
        this.handView.setAlpha(alpha);
        // Translation is width × (position − 1) and is not clamped. At position 1 the views sit in
        // place, at 0 they are shifted left by their full width, and a 200px view at 0.5 sits
        // 100px left.
        this.contentView.setTranslationX((float) ((((double) this.contentView.getWidth()) * position) - ((double) this.contentView.getWidth())));
        this.handView.setTranslationX((float) ((((double) this.handView.getWidth()) * position) - ((double) this.handView.getWidth())));
        this.arrowView.setTranslationX((float) ((((double) this.arrowView.getWidth()) * position) - ((double) this.arrowView.getWidth())));
        // Zero velocity stops the looping hand animation and drops the animator.
        if (velocity == 0.0d && this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
    }

    @Override
    public void setProgress(double progress) {
        // Any non-zero progress, or no running animator, starts a fresh endless loop in place of
        // any previous one; progress 0 with an animator just cancels it.
        if (progress != 0.0d || this.animator == null) {
            if (this.animator != null) {
                this.animator.cancel();
            }
            // Each cycle lasts 1000ms and repeats until it is cancelled here or in
            // updateTransition.
            this.animator = new ValueAnimator();
            this.animator.setDuration(1000);
            // Repeatedly slides the hand to the right while fading it out
            this.animator.addUpdateListener(animation -> {
                float val = (Float) animation.getAnimatedValue();
                // At a value of 0.5 the hand sits half its width to the right at alpha 0.5. While
                // the loop runs, this overrides the translation and alpha set by updateTransition.
                this.handView.setTranslationX(((float) this.handView.getWidth()) * val);
                this.handView.setAlpha(1.0f - val);
            });
            this.animator.setFloatValues(new float[]{0.0f, 1.0f});
            this.animator.setRepeatCount(ValueAnimator.INFINITE);
            this.animator.start();
            return;
        }
        // This is reached only with progress 0 and an existing animator.
        this.animator.cancel();
        this.animator = null;
    }
}
