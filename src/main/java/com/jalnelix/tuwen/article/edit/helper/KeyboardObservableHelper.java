/*
 * Watches the decor view's global layouts while the activity lives, registering a
 * KeyboardLayoutListener in onCreate and removing it in onDestroy. The listener receives this
 * helper and can use its package-visible fields, among them the visible-frame rect and the
 * keyboardVisible flag.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ScreenUtils;

/**
 * 键盘状态监听
 */
public class KeyboardObservableHelper extends BaseEditLifeCycleHelper {
    View contentView;
    EditActivity activity;
    int screenHeight;

    boolean keyboardVisible = false;
    /**
     * Navigation bar height plus 20 dp, converted to pixels.
     */
    int keyboardThreshold;
    Rect visibleFrame = new Rect();

    public KeyboardObservableHelper(EditActivity activity) {
        this.activity = activity;
        screenHeight = ScreenUtils.getNavigationBarHeight((Context) activity);
        keyboardThreshold = ScreenUtils.getNavigationBarHeight((Context) activity) + DensityUtils.dp2px(activity, 20.0F);
    }

    /**
     * Built at field initialization, before the constructor body runs, so it exists before
     * onCreate registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

    @Override
    public void onCreate() {
        super.onCreate();
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }
}
