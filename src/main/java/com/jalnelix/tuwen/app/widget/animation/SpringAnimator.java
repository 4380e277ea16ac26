/*
 * Keeps one SpringAnimation per view property for a single View and stores itself in that View's
 * tag, so every attach call for the same View returns the same animator. Animations are created
 * lazily by ANIM_* index with the current damping ratio and stiffness. The two setters push new
 * values into animations that already exist. The *To methods retarget the matching spring toward a
 * final value and return this for chaining.
 */
package com.jalnelix.tuwen.app.widget.animation;

import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalnelix.tuwen.R;

/**
 * Desc: 为View的各个属性提供弹簧动画，实例保存在View的tag中
 */

public class SpringAnimator {
    /**
     * Indexed by the ANIM_* constants 0 to 13; a slot stays null until that property is first
     * animated.
     */
    private final SpringAnimation[] springs = new SpringAnimation[14];
    /**
     * Used for springs created later; setDampingRatio also pushes it into existing ones.
     */
    private float dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY;
    private final View view;
    private float stiffness = SpringForce.STIFFNESS_MEDIUM;

    /**
     * Returns the {@link SpringAnimator} attached to the given {@code view},
     * or null if there is none.
     *
     * @see #attach(View)
     */
    @Nullable
    public static SpringAnimator obtain(View view) {
        Object animator = view.getTag(R.id.view_tag_physics_spring_anim);
        return animator instanceof SpringAnimator ? (SpringAnimator) animator : null;
    }

    /**
     * Reuses the instance found in the tag; otherwise the private constructor stores the new
     * instance there, so later calls find it.
     */
    public static SpringAnimator attach(View view) {
        SpringAnimator animator = obtain(view);
        return animator == null ? new SpringAnimator(view) : animator;
    }

    /**
     * Returns a {@link SpringAnimation} which is tied to a specific {@link DynamicAnimation.ViewProperty}
     *
     * @param animation ID of the animation
     */
    @NonNull
    public SpringAnimation getSpringAnimation(int animation) {
        // Accepts only 0 to 13; for example 14 or -1 throws before the array is touched.
        if (animation < 0 || animation >= springs.length) {
            throw new IllegalArgumentException("index out of animations' bounds");
        }

        SpringAnimation spring = springs[animation];
        if (spring == null) {
            // Cached per index, so repeated calls reuse one animation and a new
            // animateToFinalPosition retargets it instead of starting a second spring.
            springs[animation] = spring = createSpringAnimation(animation);
        }
        return spring;
    }

    /**
     * Stores the ratio for future springs and applies it to every spring already created; empty
     * slots are skipped.
     */
    public SpringAnimator setDampingRatio(float anyRatio) {
        dampingRatio = anyRatio;
        SpringForce forces;
        for (SpringAnimation anim : springs) {
            if (anim != null) {
                forces = anim.getSpring();
                if (forces == null) {
                    anim.setSpring(forces = new SpringForce());
                }
                forces.setDampingRatio(anyRatio);
            }
        }
        return this;
    }

    public SpringAnimator setStiffness(float stiffness) {
        this.stiffness = stiffness;
        SpringForce forces;
        for (SpringAnimation anim : springs) {
            if (anim != null) {
                forces = anim.getSpring();
                if (forces == null) {
                    anim.setSpring(forces = new SpringForce());
                }
                forces.setStiffness(stiffness);
            }
        }
        return this;
    }

    public SpringAnimator translateYTo(float value) {
        getSpringAnimation(ANIM_TRANSLATION_Y).animateToFinalPosition(value);
        return this;
    }

    public SpringAnimator scaleTo(float value) {
        scaleXTo(value);
        // Uses two independent springs, one per axis, with the same target.
        scaleYTo(value);
        return this;
    }

    public SpringAnimator scaleXTo(float value) {
        getSpringAnimation(ANIM_SCALE_X).animateToFinalPosition(value);
        return this;
    }

    public SpringAnimator scaleYTo(float value) {
        getSpringAnimation(ANIM_SCALE_Y).animateToFinalPosition(value);
        return this;
    }

    private SpringAnimator(View view) {
        this.view = view;
        // The tag key must match the one obtain reads, or attach would create a new animator on
        // each call.
        view.setTag(R.id.view_tag_physics_spring_anim, this);
    }

    /**
     * A SpringAnimation built from a view and property can start without a SpringForce, so one is
     * created before damping and stiffness are applied.
     */
    private SpringAnimation createSpringAnimation(int animation) {
        SpringAnimation spring = new SpringAnimation(view, toViewProperty(animation));
        SpringForce forces = spring.getSpring();
        if (forces == null) {
            spring.setSpring(forces = new SpringForce());
        }
        forces.setDampingRatio(dampingRatio)
                .setStiffness(stiffness);
        return spring;
    }

    /**
     * Every index that passes the bounds check has a case here, so getSpringAnimation never
     * reaches the null default.
     */
    private DynamicAnimation.ViewProperty toViewProperty(int i) {
        switch (i) {
            case ANIM_TRANSLATION_X:
                return DynamicAnimation.TRANSLATION_X;
            case ANIM_TRANSLATION_Y:
                return DynamicAnimation.TRANSLATION_Y;
            case ANIM_TRANSLATION_Z:
                return DynamicAnimation.TRANSLATION_Z;
            case ANIM_SCALE_X:
                return DynamicAnimation.SCALE_X;
            case ANIM_SCALE_Y:
                return DynamicAnimation.SCALE_Y;
            case ANIM_ROTATION:
                return DynamicAnimation.ROTATION;
            case ANIM_ROTATION_X:
                return DynamicAnimation.ROTATION_X;
            case ANIM_ROTATION_Y:
                return DynamicAnimation.ROTATION_Y;
            case ANIM_X:
                return DynamicAnimation.X;
            case ANIM_Y:
                return DynamicAnimation.Y;
            case ANIM_Z:
                return DynamicAnimation.Z;
            case ANIM_ALPHA:
                return DynamicAnimation.ALPHA;
            case ANIM_SCROLL_X:
                return DynamicAnimation.SCROLL_X;
            case ANIM_SCROLL_Y:
                return DynamicAnimation.SCROLL_Y;
            default:
                return null;
        }
    }

    /**
     * These values double as indexes into springs and must stay contiguous from 0 to 13 to match
     * the array size and toViewProperty.
     */
    public static final int ANIM_TRANSLATION_X = 0;
    public static final int ANIM_TRANSLATION_Y = 1;
    public static final int ANIM_TRANSLATION_Z = 2;
    public static final int ANIM_SCALE_X = 3;
    public static final int ANIM_SCALE_Y = 4;
    public static final int ANIM_ROTATION = 5;
    public static final int ANIM_ROTATION_X = 6;
    public static final int ANIM_ROTATION_Y = 7;
    public static final int ANIM_X = 8;
    public static final int ANIM_Y = 9;
    public static final int ANIM_Z = 10;
    public static final int ANIM_ALPHA = 11;
    public static final int ANIM_SCROLL_X = 12;
    public static final int ANIM_SCROLL_Y = 13;
}
