/*
 * Detects the soft keyboard on each global layout pass of the window's decor view by measuring how
 * far the bottom of the fra_content_bottom view sits above the window's bottom. An
 * OnKeyboardStateChangeEvent is posted on the default EventBus only when that gap crosses the
 * helper's threshold against the last recorded state, and the new state is then stored back into
 * the helper.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.model.event.OnKeyboardStateChangeEvent;

import org.greenrobot.eventbus.EventBus;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardObservableHelper helper;

    KeyboardLayoutListener(KeyboardObservableHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup parentContainer = (ViewGroup) helper.activity.getWindow().getDecorView();
        // 如果当前宿主View还没初始化，返回
        if (parentContainer == null || parentContainer.getHeight() == 0) {
            return;
        }
        if (null == helper.contentView) {
            helper.contentView = helper.activity.findViewById(R.id.fra_content_bottom);
            if (null == helper.contentView) {
                return;
            }
        }

        // Maps the content view's bounds into decor view coordinates; for example, a 1920 px
        // window with the view's bottom at 1200 gives keyboardBottom 720.
        helper.visibleFrame.set(0, 0, helper.contentView.getWidth(), helper.contentView.getHeight());
        parentContainer.offsetDescendantRectToMyCoords(helper.contentView, helper.visibleFrame);
        int keyboardBottom = parentContainer.getHeight() - helper.visibleFrame.bottom;
        if (keyboardBottom < helper.keyboardThreshold && helper.keyboardVisible) {
            EventBus.getDefault().post(new OnKeyboardStateChangeEvent(false, 0));
        }
        else if (keyboardBottom > helper.keyboardThreshold && !helper.keyboardVisible) {
            // Clamped at 0, so a gap smaller than screenHeight reports an offset of 0.
            int keyboardOffset = keyboardBottom - helper.screenHeight;
            if (keyboardOffset < 0) {
                keyboardOffset = 0;
            }

            EventBus.getDefault().post(new OnKeyboardStateChangeEvent(true, keyboardOffset));
        }
        // A gap exactly equal to the threshold posts nothing above but still records the keyboard
        // as visible.
        if (keyboardBottom < helper.keyboardThreshold) {
            helper.keyboardVisible = false;
        } else {
            helper.keyboardVisible = true;
        }
    }
}
