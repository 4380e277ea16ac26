/*
 * Posted by ShareDialog after setup to play its enter animation on the hidden grid and make the
 * grid visible.
 */
package com.qualator.share.view;

import android.view.View;

class ShowAnimationTask implements Runnable {
    final ShareDialog dialog;

    ShowAnimationTask(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.gridLayout.startAnimation(dialog.enterAnimation);
        dialog.gridLayout.setVisibility(View.VISIBLE);
    }
}
