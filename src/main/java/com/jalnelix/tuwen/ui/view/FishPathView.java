/*
 * Animates a fish vector drawable by changing the trim start and end of its "eye" and "body"
 * paths, which it reaches through reflection on the platform VectorDrawable from Nougat on, or on
 * VectorDrawableCompat before that. One progress value in [0,1] drives the picture: draw turns it
 * into trim values just before the image renders. The framework calls computeScroll while drawing,
 * and that method moves progress once per frame according to state. State 1 eases toward
 * targetProgress, state 2 loops with a speed that dips near the middle, and state 4 runs from the
 * progress captured by finishAnimation up to 1 and then drops back to state 1. Each step that
 * changes progress posts another invalidate, so frames keep coming only while something moves.
 */
package com.jalnelix.tuwen.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DeviceUtils;

import java.lang.reflect.Method;

public class FishPathView extends AppCompatImageView {

    private float progress = 0F;
    private int state = 1; //过程动画
    /**
     * Progress added per millisecond of elapsed time; recomputed every frame in states 2 and 4 and
     * held between 0.0002 and 0.002.
     */
    private float speed = 0.002f;
    /**
     * Snapshot taken by finishAnimation; fixes the exit speed so the distance left to 1 takes
     * about 500 ms, unless that speed falls under the 0.0002 floor.
     */
    private float exitProgress;
    private float targetProgress = 0;
    /**
     * Wall-clock time of the previous computeScroll; each step is scaled by the gap since then.
     */
    private long lastFrameTime;
    /**
     * The reflected methods and targets below stay null when a lookup throws, and applyTrim then
     * does nothing.
     */
    private Method targetByNameMethod;
    private Drawable drawable;
    private Object eyeTarget;
    private Object bodyTarget;
    private Method trimPathStartMethod;
    private Method trimPathEndMethod;
    private Method setAllowCachingMethod;

    public FishPathView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FishPathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FishPathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("ResourceType")
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Each branch sets up the drawable and looks up its own reflected methods from its own
        // drawable class.
        if(DeviceUtils.isNougatOrAbove()) {
            initVectorDrawable(context);
        } else {
            initCompat(context);
        }
        progress = 0F;
        targetProgress = 0F;
    }

    private void initCompat(Context context){
        drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_fish, context.getTheme());
        setImageDrawable(drawable);

        // Both targets are found by path name, but the trim setters are taken from the eye
        // target's class and also invoked on the body target, so both must share that class. Any
        // exception is printed, and it leaves the fields after the failing step null.
        try {
            targetByNameMethod = VectorDrawableCompat.class.getDeclaredMethod("getTargetByName", String.class);
            targetByNameMethod.setAccessible(true);
            setAllowCachingMethod = VectorDrawableCompat.class.getDeclaredMethod("setAllowCaching", boolean.class);
            setAllowCachingMethod.setAccessible(true);

            eyeTarget = targetByNameMethod.invoke(drawable, "eye");
            bodyTarget = targetByNameMethod.invoke(drawable, "body");

            trimPathStartMethod = eyeTarget.getClass().getDeclaredMethod("setTrimPathStart", float.class);
            trimPathEndMethod = eyeTarget.getClass().getDeclaredMethod("setTrimPathEnd", float.class);
            trimPathStartMethod.setAccessible(true);
            trimPathEndMethod.setAccessible(true);

            // Caching is switched off on the drawable before any trim is applied in draw.
            setAllowCachingMethod.invoke(drawable, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.N)
    private void initVectorDrawable(Context context){
        drawable = context.getDrawable(R.drawable.ic_svg_fish);
        setImageDrawable(drawable);

        // Same lookups as initCompat, run against the platform VectorDrawable class.
        try {
            targetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
            targetByNameMethod.setAccessible(true);
            setAllowCachingMethod = VectorDrawable.class.getDeclaredMethod("setAllowCaching", boolean.class);
            setAllowCachingMethod.setAccessible(true);

            eyeTarget = targetByNameMethod.invoke(drawable, "eye");
            bodyTarget = targetByNameMethod.invoke(drawable, "body");

            trimPathStartMethod = eyeTarget.getClass().getDeclaredMethod("setTrimPathStart", float.class);
            trimPathEndMethod = eyeTarget.getClass().getDeclaredMethod("setTrimPathEnd", float.class);
            trimPathStartMethod.setAccessible(true);
            trimPathEndMethod.setAccessible(true);

            setAllowCachingMethod.invoke(drawable, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置进度，见终点挪动
     * @param p
     */
    public void setTargetProgress(float p) {
        // Read only outside states 2 and 4, where computeScroll walks progress toward it. The
        // looping states overwrite it with progress every frame.
        targetProgress = p;
        invalidate();
    }

    /**
     * 进入等待动画
     */
    public void startAnimation(){
        // A repeat call is ignored so a running loop keeps its frame clock.
        if(state == 2){
            return;
        }
        state = 2;
        // Resets the frame clock so the first step does not count time spent idle; gaps are capped
        // at 30 ms anyway.
        lastFrameTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopAnimation(){
        // Progress is left where it is; because state 2 kept targetProgress equal to progress, the
        // fish stops in place until setTargetProgress moves it.
        state = 1;
        invalidate();
    }

    /**
     * 退出等待动画，播放过渡动画
     */
    public void finishAnimation(){
        state = 4;
        // Captured before the next frame so the exit speed is fixed for the rest of the exit run.
        exitProgress = progress;
        invalidate();
    }


    @Override
    public void computeScroll() {
        long now = System.currentTimeMillis();
        // Caps a long gap, such as the first frame after idling, at 30 ms, so one step moves at
        // most 30 × 0.002 = 0.06 in states 2 and 4.
        long maxInterval = 30;

        long interval = (now - lastFrameTime);
        if(interval > maxInterval) {
            interval = maxInterval;
        }

        lastFrameTime = now;
        if(state == 4 || state == 2) {

            // Speed falls linearly from 0.002 at progress 0 to 0.0002 at 0.5, then climbs back to
            // 0.002 at 1. For example, progress 0.25 gives 0.002 − 0.0018 × 0.5 = 0.0011.
            if(progress <= 0.5F){
                speed = 0.002f-(0.0018F)* progress/0.5F ;
            } else {
                speed = 0.0018F*( progress/0.5F -1) + 0.0002f;
            }

            if(speed > 0.002F) {
                speed = 0.002F;
            }

            if(speed < 0.0002F) {
                speed = 0.0002F;
            }

            // The exit speed replaces the looping speed. For example, exitProgress 0.4 gives 0.6 /
            // 500 = 0.0012 per ms.
            if(state == 4) {
                speed = (1-exitProgress)/500;
                if(speed < 0.0002F) {
                    speed = 0.0002F;
                }
            }

            progress = interval*speed + progress;

            // On passing 1, an exit ends in state 1 at progress 0 without posting another frame. A
            // loop instead wraps around, so 1.03 becomes 0.03.
            if(progress > 1F){
                if(state == 4) {
                    progress = 0;
                    state = 1;
                    return;
                } else {
                    progress = progress % 1F;
                }
            }
            // Keeping the target equal to progress means a later stopAnimation causes no jump.
            targetProgress = progress;
            postInvalidate();
        } else {
            // Moves 0.003 per ms toward the target and snaps to it on overshoot. For example,
            // progress 0.2, target 0.25 and a 30 ms gap give 0.29, which is past 0.25, so progress
            // becomes 0.25.
            if(progress != targetProgress) {
                int dir = (targetProgress - progress) > 0? 1 : -1;
                progress += dir * interval * 0.003F;
                if((targetProgress - progress)*dir <=0 ) {
                    progress = targetProgress;
                }
                postInvalidate();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Below 0.5, trim start falls from 1 to 0 while trim end is 0. From 0.5 on, start is 0 and
        // end falls from 1 to 0. For example, 0.25 gives (0.5, 0) and 0.75 gives (0, 0.5).
        if(progress < 0.5F) {
            applyTrim(1F - progress / 0.5F, 0);
        } else {
            applyTrim(0, 2F- progress / 0.5F);
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void applyTrim(float s, float e) {
        // Runs only when every reflected part was found. Both values are clamped to [0,1] and the
        // same pair is applied to body and eye.
        if(trimPathStartMethod != null && trimPathEndMethod != null && eyeTarget != null && bodyTarget != null) {
            if(s < 0) {
                s = 0F;
            }
            if(s > 1F) {
                s = 1F;
            }
            if(e < 0) {
                e = 0F;
            }
            if(e > 1F) {
                e = 1F;
            }
            try{
                trimPathStartMethod.invoke(bodyTarget,  s);
                trimPathStartMethod.invoke(eyeTarget,  s);
                trimPathEndMethod.invoke(bodyTarget,  e);
                trimPathEndMethod.invoke(eyeTarget,  e);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

}
