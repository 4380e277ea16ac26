/*
 * A guide page built from three image views: an arrow centered on the left, a hand anchored below
 * it, and a third image anchored at its bottom right. When attached, it asks through a synchronous
 * DrawerImgToggle post whether the drawer is already open. If so it moves on at once; otherwise it
 * waits for a DrawerStateEvent reporting the drawer opened. GuidePage's transition and progress
 * callbacks fade and slide the views and loop a hand hint, and constructing the page stores the
 * "edit_drawer_img_hint" flag.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ImageView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.ui.view.guide.GuidePage;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.fenvolin.lib.push.PushPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DrawerOpenGuidePage extends GuidePage {

    private ImageView handView;
    private ImageView arrowView;
    private ValueAnimator hintAnimator;
    private ImageView addImageView;

    public static boolean anchorChildren() {
        // Returns true until the "edit_drawer_img_hint" flag has been stored; because the default
        // is false, this is true on first use.
        return !PushPrefs.getBooleanWithDefault(TuWenApp.getInstance(), "edit_drawer_img_hint", false);
    }

    public static void markGuideShown() {
        PushPrefs.putBoolean(TuWenApp.getInstance(), "edit_drawer_img_hint", true);
    }

    public DrawerOpenGuidePage(@NonNull Context context) {
        super(context);
        initViews();
        // Sets the same flag as markGuideShown, so anchorChildren turns false once the page is
        // built, even if it never attaches.
        PushPrefs.putBoolean(context, "edit_drawer_img_hint", true);
    }

    private void initViews() {
        setClickable(true);

        LayoutParams arrowParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_VERTICAL;
        arrowParams.offsetX = DensityUtils.dp2px(getContext(), 3);
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.ic_guide_drawer_open_arrow);
        addView(arrowView, arrowParams);

        LayoutParams handParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        handParams.gravity = Gravity.BOTTOM;
        handParams.anchor = arrowView;
        handView = new ImageView(getContext());
        handView.setImageResource(R.drawable.ic_guide_drawer_hand_white);
        handView.setRotation(27);
        addView(handView, handParams);

        LayoutParams addImageParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addImageParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addImageParams.anchor = arrowView;
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_guide_add_img_from_drawer);
        addView(addImageView, addImageParams);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // If the third image runs past the page's right edge, it is cut to end at that edge: its
        // width shrinks by the overflow, then it is laid out and measured again at that exact
        // size. For example, right 1120 on a 1080-wide page with width 300 gives width 260.
        // computeScroll runs during drawing, so this check repeats on each draw.
        if (addImageView.getRight() > getWidth()) {
            addImageView.getLayoutParams().width = addImageView.getWidth() - (getWidth() - addImageView.getRight());
            addImageView.layout(addImageView.getLeft(), addImageView.getTop(), getWidth(), addImageView.getBottom());
            addImageView.measure(
                    MeasureSpec.makeMeasureSpec(addImageView.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(addImageView.getHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DrawerImgToggle toggle = new DrawerImgToggle();
        EventBus.getDefault().post(toggle);
        // DrawerImgFragment answers the toggle on the posting thread, so getEnabled already holds
        // the drawer state here. If the drawer is closed, the page registers for open events and
        // advances when one arrives.
        if (toggle.getEnabled()) {
            requestNextPage();
        }
        else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The page is registered only when the drawer was closed on attach, so it checks first;
        // unregistering an unknown subscriber does nothing useful.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
    }

    @Subscribe
    public void onImgDrawerOpenOrCloseEvent(DrawerStateEvent event) {
        if (event.opened) {
            requestNextPage();
        }
    }

    @Override
    public void updateTransition(double percent, double offset) {
        // Alpha is clamped to the range 0 to 1, but the slide uses the raw percent. For example,
        // at 0.5 each view is half visible and shifted left by half its width; at 1 all sit at
        // rest and fully opaque.
        float alpha = (float) percent;
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        addImageView.setAlpha(alpha);
        handView.setAlpha(alpha);
        arrowView.setAlpha(alpha);
        float horizonCenter = (float) (1 - percent);
        addImageView.setTranslationX(-addImageView.getWidth() * horizonCenter);
        arrowView.setTranslationX(-arrowView.getWidth() * horizonCenter);
        handView.setTranslationX(-handView.getWidth() * horizonCenter);
    }

    @Override
    public void setProgress(double progress) {
        // Only full progress starts the hint, and any earlier animator is cancelled first. It is a
        // one-second loop from 0 to 1, repeated forever, in which the hand fades out while moving
        // up to 60dp right. Any other progress stops and drops the hint.
        if (progress == 1.0) {
            if (hintAnimator != null) {
                hintAnimator.cancel();
            }
            hintAnimator = new ValueAnimator();
            hintAnimator.setDuration(1000);
            final float translateX = DensityUtils.dp2px(getContext(), 60);
            hintAnimator.addUpdateListener(animation -> {
                float percent = (Float) animation.getAnimatedValue();
                handView.setAlpha(1.0f - percent);
                handView.setTranslationX(percent * translateX);
            });
            hintAnimator.setFloatValues(0.0f, 1.0f);
            hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
            hintAnimator.start();
        }
        else if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
    }
}
