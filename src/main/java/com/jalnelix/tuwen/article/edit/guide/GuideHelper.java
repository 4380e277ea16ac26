/*
 * Ties the editor's guides to its lifecycle: it finds the GuideLayer, listens on the event bus
 * between onCreate and onDestroy, and enqueues any page sent in a RequestShowGuidePageEvent.
 * initGuides builds each guide page whose shown flag is not yet stored and adds a title hint
 * banner over the content below the toolbar. The banner slides down on show and up on hide, and
 * hides itself 5 s after each show, while scheduleTitleHint paces how often it appears. initGuides
 * must run before any title hint method or onDestroy, since they all use titleHint.
 */
package com.jalnelix.tuwen.article.edit.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.widget.animation.SpringAnimator;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.helper.BaseEditLifeCycleHelper;
import com.jalnelix.tuwen.article.edit.model.event.RequestShowGuidePageEvent;
import com.jalnelix.tuwen.ui.view.guide.GuideLayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideHelper extends BaseEditLifeCycleHelper {
    private EditActivity activity;
    private GuideLayer guideLayer;

    public GuideHelper(EditActivity activity) {
        this.activity = activity;
        guideLayer = (GuideLayer) activity.findViewById(R.id.guide_layer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending hide, show and schedule callbacks are dropped so none runs after the editor is
        // gone.
        titleHint.removeCallbacks(autoShowRunnable);
        titleHint.removeCallbacks(hideRunnable);
        titleHint.removeCallbacks(showRunnable);
    }

    @Subscribe
    public void onRequestShowGuidePageEvent(RequestShowGuidePageEvent event) {
        guideLayer.enqueuePage(event.guidePage);
    }

    // 初始化引导界面
    public void initGuides() {
        if (CloseAllGuidePager.anchorChildren()) {
            // The instances are not kept here; each registers a layout listener in its constructor
            // that holds it and enqueues it later.
            new CloseAllGuidePager(activity, guideLayer);
        }
        if (DragGuidePager.anchorChildren()) {
            new DragGuidePager(activity, guideLayer);
        }

        createTitleHint();
    }

    private View titleHint;

    public void hideTitleHint() {
        titleHint.removeCallbacks(hideRunnable);
        // Slides the hint up by its measured height, out of view; its visibility is left as it is.
        SpringAnimator.attach(titleHint)
                .setDampingRatio(1)
                .setStiffness(200)
                .translateYTo(-titleHint.getMeasuredHeight());
    }

    private Runnable hideRunnable = this::hideTitleHint;
    private Runnable showRunnable = this::showTitleHint;
    private Runnable autoShowRunnable = this::scheduleTitleHint;
    private long lastShowTime;

    /**
     * The first call shows the hint after 20 s. Later calls show it at once if more than 60 s have
     * passed since the last recorded show; otherwise they replace any pending retry with one
     * delayed by the time elapsed so far, e.g. 15 s elapsed posts a retry after 15 s.
     */
    public void scheduleTitleHint() {
        long time = System.currentTimeMillis();

        if (lastShowTime == 0) {
            lastShowTime = time;
            titleHint.postDelayed(showRunnable, 20000);
        } else if (time - lastShowTime > 60000) {
            lastShowTime = time;
            showTitleHint();
        } else {
            titleHint.removeCallbacks(autoShowRunnable);
            titleHint.postDelayed(autoShowRunnable, time - lastShowTime);
        }
    }

    private void showTitleHint() {
        // Placing the banner one height above before making it visible keeps it out of view, so
        // the spring slides it down instead of popping in.
        if (titleHint.getVisibility() != View.VISIBLE) {
            titleHint.setTranslationY(-titleHint.getMeasuredHeight());
            titleHint.setVisibility(View.VISIBLE);
        }
        SpringAnimator.attach(titleHint)
                .setDampingRatio(1)
                .setStiffness(200)
                .translateYTo(0);
        // Any earlier hide is replaced, so the banner stays 5 s after the latest show.
        titleHint.removeCallbacks(hideRunnable);
        titleHint.postDelayed(hideRunnable, 5000);
    }

    private void createTitleHint() {
        // The wrapper fills the base frame with top padding of one toolbar height, so the hint
        // sits just below the toolbar.
        FrameLayout wrapper = new FrameLayout(activity);
        int topMargin = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        wrapper.setPadding(0, topMargin, 0, 0);
        ((FrameLayout) activity.findViewById(R.id.fra_base)).addView(
                wrapper,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
        );

        titleHint = LayoutInflater.from(wrapper.getContext())
                .inflate(R.layout.layout_edit_guide_title_hint, wrapper, false);
        wrapper.addView(titleHint);
        // Invisible rather than gone keeps the hint measured, so its measured height is available
        // for the off-screen offset.
        titleHint.setVisibility(View.INVISIBLE);

        titleHint.findViewById(R.id.img_close).setOnClickListener(v -> hideTitleHint());
    }
}
