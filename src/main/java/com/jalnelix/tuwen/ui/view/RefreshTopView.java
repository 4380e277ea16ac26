/*
 * A refresh header that drives a FishPathView from RefreshHintView callbacks. While dragging, the
 * offset sets the path's target progress. Entering state 3 starts the path animation. Moving from
 * state 3 to state 1 or 2 either finishes that animation or, if none was started, re-applies the
 * current drag offset. The refreshing flag keeps drag offsets from touching the path until the
 * offset falls back to zero or below.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.ui.view.extend.refresh.RefreshHintView;

/**
 * @description 自定义的刷新头部
 */

public class RefreshTopView extends RefreshHintView {

    /**
     * Set in createContentView; null before the base class asks for content.
     */
    FishPathView pathView;

    FrameLayout headerContainer;

    /**
     * Set on entering state 3 and cleared only when the offset is 0 or less; while true, offset
     * changes leave the path alone.
     */
    boolean refreshing = false;

    public RefreshTopView(Context context) {
        super(context);
    }

    public RefreshTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getState() {
        return 0;
    }

    @Override
    protected long getHideDelay() {
        // Half a second, in milliseconds.
        return 500; //remain half second
    }

    @Override
    protected View createContentView() {
        // attachToRoot is false: the container is only returned, and this method does not add it.
        headerContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.list_header, this, false);
        pathView = (FishPathView) headerContainer.findViewById(R.id.refresh_header);
        return headerContainer;
    }


    @Override
    protected void onStateTransition(int fromState, int newState) {
        switch (newState) {
            case 1:
            case 2:{
                if (fromState == 3) {
                    if (refreshing) {
                        pathView.finishAnimation();
                    } else {
                        // No animation was running, so the path is set from the current dragOffset
                        // instead.
                        onOffsetChanged(dragOffset);
                    }
                }
                break;
            }
            case 3: {
                refreshing = true;
                pathView.startAnimation();
                break;
            }
        }

    }

    @Override
    protected void onStateChanged(int state) {
        // Every state change moves the header up by its full height.
        setTranslationY(-getHeight());
    }


    @Override
    protected void onOffsetChanged(float totalOffset) {
        float offset = totalOffset;
        // A non-positive offset ends the refreshing phase and is treated as 0.
        if (totalOffset <= 0) {
            refreshing = false;
            offset = 0.0f;
        }
        if (state != 3 && !refreshing) {
            // Progress is offset over header height, clamped to 0..1 and then halved. For example,
            // with height 200, an offset of 150 gives 0.75 and then 0.375, and an offset of 300
            // caps at 0.5.
            float progress = offset * 1.0f / headerContainer.getHeight();
            progress = progress < 0 ? 0 : progress;
            progress = progress > 1 ? 1 : progress;
            progress = progress / 2;
            // Any running animation is stopped before the new target is set.
            pathView.stopAnimation();
            pathView.setTargetProgress(progress);
        }
    }
}
