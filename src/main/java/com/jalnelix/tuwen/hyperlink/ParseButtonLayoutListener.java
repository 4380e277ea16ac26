/*
 * Waits for the first layout pass in which the parse button has a nonzero size. If the clipboard
 * then holds an http or https URL, it shows a paste toast, and either way it removes itself.
 */
package com.jalnelix.tuwen.hyperlink;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

class ParseButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HyperlinkTransformActivity activity;

    ParseButtonLayoutListener(HyperlinkTransformActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Passes where the width or height is zero are skipped and leave the listener registered;
        // the toast shows the URL cut to 15 characters plus "...".
        if (this.activity.parseButton.getWidth() != 0 && this.activity.parseButton.getHeight() != 0) {
            if (!TextUtils.isEmpty(((HyperlinkTransformPresenter) this.activity.getPresenter()).readClipboardUrl())) {
                this.activity.showPasteToast(((HyperlinkTransformPresenter) this.activity.getPresenter()).truncate(((HyperlinkTransformPresenter) this.activity.getPresenter()).readClipboardUrl(), 15));
            }
            this.activity.parseButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
