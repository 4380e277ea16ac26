/*
 * Holds a queue of guide pages and shows them one at a time, animating each switch with a Rebound
 * spring that runs from 0 to 1. enqueuePage adds a page hidden and starts a switch when no page is
 * showing. advance polls the next page, notifies listeners and restarts the spring.
 * GuideSpringListener reads and writes currentPage, nextPage and awaitingQueue to run the pages'
 * transitions and, at rest, promotes nextPage. The layer fades in when the first page arrives and
 * fades out when the last one leaves.
 */
package com.jalnelix.tuwen.ui.view.guide;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 用户指引view
 */
public class GuideLayer extends FrameLayout {
  private Queue<GuidePage> pendingPages = new LinkedList<>();
  GuidePage currentPage;
  GuidePage nextPage;
  private Spring spring;
  /**
   * Set when advance is called during a switch while the queue is empty; the spring listener then
   * calls advance again once the spring rests.
   */
  boolean awaitingQueue = false;
  private List<GuideListener> listeners = new ArrayList<>();
  /**
   * Whether the layer is faded in; it starts from the current alpha and visibility.
   */
  private boolean visible = true;

  public GuideLayer(@NonNull Context context) {
    super(context);
    setupSpring();
  }

  public GuideLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setupSpring();
  }

  public GuideLayer(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupSpring();
  }

  private void setupSpring() {
    // Tension 100 and friction 12 set how quickly and how bouncily each page switch settles.
    spring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(100, 12));
    visible = getAlpha() == 1 && getVisibility() == View.VISIBLE;
  }

  public void addListener(GuideListener listener) {
    listeners.add(listener);
  }

  public void enqueuePage(GuidePage page) {
    // The page is added hidden; onSpringActivate makes it visible when its transition starts.
    page.setVisibility(INVISIBLE);
    addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    pendingPages.add(page);
    // A switch starts here only when nothing is showing; otherwise the page waits for the next
    // advance.
    if (currentPage == null) {
      advance();
    }
  }

  /**
   * 切换到队列中的下一页
   * @return 是否开始了切换动画
   */
  public boolean advance() {
    // A switch is still running, so no page is polled and false is returned. A request made while
    // pages are still queued is dropped.
    if (!spring.isAtRest()) {
      awaitingQueue = pendingPages.size() == 0;
      return false;
    }
    awaitingQueue = false;

    nextPage = pendingPages.poll();

    // When both pages are null, as on an empty layer, there is nothing to switch: no listener
    // fires and false is returned.
    if (currentPage != null || nextPage != null) {
      for (GuideListener listener : listeners) {
        listener.onPageChanged(this, currentPage, nextPage);
      }
      if (currentPage == null) {
        if (!visible) {
          visible = true;
          setVisibility(View.VISIBLE);
          animate().alpha(1)
              .setInterpolator(new DecelerateInterpolator(2))
              .setDuration(300)
              .start();
          for (GuideListener listener : listeners) {
            listener.onShow(this);
          }
        }
      } else if (nextPage == null && visible) {
        visible = false;
        animate().alpha(0f)
            .setInterpolator(new DecelerateInterpolator(2))
            .setDuration(300)
            .start();
        for (GuideListener listener : listeners) {
          listener.onHide(this);
        }
      }

      // The listener is detached while the value is reset to 0, so the reset is not reported to
      // it. setEndValue(1) then sets the spring moving toward 1.
      spring.removeListener(springListener);
      spring.setCurrentValue(0, false);
      spring.addListener(springListener);
      spring.setEndValue(1);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Field initialisers run before the constructor bodies, so this listener exists before
   * setupSpring is called.
   */
  private SpringListener springListener = new GuideSpringListener(this);

  /**
   * Posting defers setProgress until the current spring callback has returned.
   */
  final void scheduleProgress(final GuidePage page, final double progress) {
    post(() -> page.setProgress(progress));
  }

  public interface GuideListener {
    void onPageChanged(GuideLayer layer, GuidePage fromPage, GuidePage toPage);

    void onShow(GuideLayer layer);

    void onHide(GuideLayer layer);
  }
}
