/*
 * Builds a guide page that copies the on-screen expand control and puts an icon at its lower left,
 * then waits for a layout pass before it shows. The constructor finds the control by id, adds the
 * copied view anchored to it, and registers a CloseAllLayoutListener on the window's decor view.
 * That listener, not this class, decides when to store the shown flag and enqueue the page on the
 * GuideLayer. Tapping the copy advances the layer and, when that succeeds, posts a
 * RequestExpandOrCloseAllEvent with false. updateTransition fades and slides the parts in with the
 * layer's progress, and detaching removes the listener.
 */
package com.jalnelix.tuwen.article.edit.guide;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.model.event.RequestExpandOrCloseAllEvent;
import com.jalnelix.tuwen.article.edit.plugin.img.drawer.DrawerImgToggle;
import com.jalnelix.tuwen.ui.view.guide.CopyViewGuideItemView;
import com.jalnelix.tuwen.ui.view.guide.GuideLayer;
import com.jalnelix.tuwen.ui.view.guide.GuidePage;
import com.fenvolin.lib.push.PushPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * 合并插件引导
 */
public class CloseAllGuidePager extends GuidePage {
    /**
     * Shared with CloseAllLayoutListener, which clears its enabled flag and posts it on the event
     * bus on each qualifying layout pass.
     */
    DrawerImgToggle drawer = new DrawerImgToggle();
    private View expandView;
    private CopyViewGuideItemView guideItemView;
    private ImageView expandIcon;

    EditActivity activity;
    GuideLayer guideLayer;
    /**
     * True until the listener stores the shown flag under the v2 key; once that flag is stored,
     * GuideHelper stops building this page.
     */
    public static boolean anchorChildren() {
        return !PushPrefs.getBooleanWithDefault(TuWenApp.getInstance(), "edit_close_all_item_guide_showed_v2", false);
    }
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new CloseAllLayoutListener(this);
    public CloseAllGuidePager(EditActivity context, GuideLayer guideLayer) {
        super(context);

        activity = context;
        this.guideLayer = guideLayer;
        // Must run before initViews, which anchors the copied view to this view and copies it.
        expandView = activity.findViewById(R.id.txt_expand);

        initViews();
    }

    private void initViews() {
        setClickable(true);
        GuidePage.LayoutParams layoutParams;

        layoutParams = new GuidePage.LayoutParams(GuidePage.LayoutParams.WRAP_CONTENT, GuidePage.LayoutParams.WRAP_CONTENT);
        layoutParams.anchor = expandView;
        layoutParams.gravity = Gravity.CENTER;
        guideItemView = new CopyViewGuideItemView(getContext());
        guideItemView.setTarget(expandView);
        addView(guideItemView, layoutParams);

        expandIcon = new ImageView(getContext());
        expandIcon.setImageResource(R.drawable.ic_edit_expand_guide);
        layoutParams = new GuidePage.LayoutParams(GuidePage.LayoutParams.WRAP_CONTENT, GuidePage.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Anchored to the copied view rather than the original, so the icon follows the copy's
        // placement.
        layoutParams.anchor = guideItemView;
        addView(expandIcon, layoutParams);
        // Registered on the decor view because this page is not attached yet; it is removed either
        // by the listener once the guide shows or in onDetachedFromWindow.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        guideItemView.setOnClickListener(v -> {
            // Posts only when advance returns true; a false result leaves the editor untouched.
            if (guideLayer.advance()) {
                EventBus.getDefault().post(new RequestExpandOrCloseAllEvent(false));
            }
        });
    }

    @Override
    public void updateTransition(double transition, double progressTransition) {
        float alpha = (float) transition > 1 ? 1 : (float) transition;
        alpha = alpha < 0 ? 0 : alpha;
        guideItemView.setAlpha(alpha);

        // Scale runs from 0.5 at transition 0 to 1 at transition 1 but is applied only at 1 or
        // above, so transition 0.6 gives 0.8 and the copy keeps its current scale; only values
        // past 1 enlarge it.
        float scale = (float) (0.5 * transition + 0.5);
        if (scale >= 1) {
            guideItemView.setScaleY(scale);
            guideItemView.setScaleX(scale);
        }

        expandIcon.setAlpha(alpha);
        // Slides the icon up from 50 px below its place at transition 0 to its place at 1.
        expandIcon.setTranslationY(50 - (float) (50 * transition));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }


}
