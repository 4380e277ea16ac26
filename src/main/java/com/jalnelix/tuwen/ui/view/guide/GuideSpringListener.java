/*
 * Connects GuideLayer's spring to its pages. The incoming page follows the spring value and the
 * outgoing page follows its complement, so as the spring goes from 0 to 1 the outgoing page goes
 * from 1 to 0. On activation both pages are made visible and prepared, and each update passes the
 * values on. At rest the old page gets its final progress and is removed, and nextPage becomes
 * currentPage. advance is posted again when no page is showing or a request was left pending.
 */
package com.jalnelix.tuwen.ui.view.guide;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;

class GuideSpringListener implements SpringListener {
  final GuideLayer layer;

  GuideSpringListener(GuideLayer layer) {
    this.layer = layer;
  }

  @Override public void onSpringUpdate(Spring spring) {
    if (layer.currentPage != null) {
      layer.currentPage.updateTransition(1 - spring.getCurrentValue(), 1 - spring.getEndValue());
    }
    if (layer.nextPage != null) {
      layer.nextPage.updateTransition(spring.getCurrentValue(), spring.getEndValue());
    }
  }

  @Override public void onSpringAtRest(Spring spring) {
    if (layer.currentPage != null) {
      layer.scheduleProgress(layer.currentPage, 1 - spring.getEndValue());
      layer.removeView(layer.currentPage);
    }
    if (layer.nextPage != null) {
      layer.scheduleProgress(layer.nextPage, spring.getEndValue());
    }
    layer.currentPage = layer.nextPage;
    layer.nextPage = null;

    if (layer.currentPage == null || layer.awaitingQueue) {
      // Advance again via post() so that pages added in the meantime are picked up.
      //noinspection UnnecessaryLambda
      layer.post(() -> layer.advance());
    }
  }

  @Override public void onSpringActivate(Spring spring) {
    if (layer.currentPage != null) {
      layer.currentPage.setVisibility(View.VISIBLE);
      layer.currentPage.prepareTransition(1 - spring.getCurrentValue(), 1 - spring.getEndValue());
    }
    if (layer.nextPage != null) {
      layer.nextPage.setVisibility(View.VISIBLE);
      layer.nextPage.prepareTransition(spring.getCurrentValue(), spring.getEndValue());
    }
  }

  @Override public void onSpringEndStateChange(Spring spring) {

  }
}
