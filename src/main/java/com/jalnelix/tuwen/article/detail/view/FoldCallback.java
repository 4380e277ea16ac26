/*
 * Connects FloatAnimator to FoldRefreshView: it sizes each animation step from the gap between its
 * two inputs, and it passes every applied value on to the view's fold listener once the view is
 * ready.
 */
package com.jalnelix.tuwen.article.detail.view;

import android.view.View;

import com.jalnelix.ui.view.swipe.FloatAnimator;

class FoldCallback implements FloatAnimator.Updater {

    final FoldRefreshView foldView;

    FoldCallback(FoldRefreshView foldView) {
        this.foldView = foldView;
    }

    @Override
    public float computeStep(float deltaTime, float currentPos) {
        // The expression reduces to 2 * sqrt(|deltaTime - currentPos|); a gap of 0.25 gives 2 *
        // 0.5 = 1.0, which the division below turns into about 0.0033.
        float step = (float) (2.0D - (1.0D - Math.sqrt(Math.abs(deltaTime - currentPos))) * 2.0D);
        // The floor keeps the result from reaching zero when the two inputs meet, so it never
        // drops below 0.01 / 300.
        if (step < 0.01F) {
            step = 0.01F;
        }
        step /= 300;
        return step;
    }

    @Override
    public void applyValue(View view, float value) {
        // Values are forwarded only after the first layout, with a positive fold height and a
        // listener set; until then they are dropped, and the view re-applies the current value on
        // layout or when the fold height changes.
        if (foldView.laidOut && foldView.foldHeight > 0 && foldView.listener != null) {
            foldView.listener.onFoldChanged(foldView, value);
        }
    }
}
