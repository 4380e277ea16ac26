/*
 * A single guide page: a FrameLayout whose children can be pinned to an anchor view elsewhere in
 * the window through GuidePage.LayoutParams. Children without an anchor are placed as in a
 * FrameLayout and then shifted by offsetX and offsetY. Anchored children are moved on every
 * computeScroll pass so they follow the anchor's on-screen rectangle, with gravity choosing the
 * edge or centre and margins adding shift. Transition and progress calls from GuideLayer's spring
 * are passed on to each child's LayoutParams, whose hooks do nothing in this class.
 */
package com.jalnelix.tuwen.ui.view.guide;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 单次指引页面
 */
public class GuidePage extends FrameLayout {
  /**
   * The three rects are reused on every anchoring pass, so no rect is allocated per frame.
   */
  private Rect targetRect = new Rect();
  private Rect childRect = new Rect();
  private Rect scratchRect = new Rect();

  public GuidePage(@NonNull Context context) {
    super(context);
  }

  public GuidePage(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public GuidePage(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public LayoutParams getChildParams(View child) {
    // Returns null for any view that is not a direct child of this page.
    if (child.getParent() == this) {
      return (LayoutParams) child.getLayoutParams();
    }
    return null;
  }

  public void prepareTransition(double current, double end) {
    // The walk runs last to first; each call touches only that child's params, so the order does
    // not change the result.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      LayoutParams childParams = getChildParams(child);
      childParams.prepareTransition(current, end);
    }
  }

  public void updateTransition(double current, double end) {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      LayoutParams childParams = getChildParams(child);
      childParams.updateTransition(current, end);
    }
  }

  public void setProgress(double progress) {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      LayoutParams childParams = getChildParams(child);
      childParams.setProgress(progress);
    }
  }

  /**
   * Acts only when the direct parent is a GuideLayer. The boolean from advance is ignored, so a
   * request made during a running switch may be dropped.
   */
  public void requestNextPage() {
    if (getParent() instanceof GuideLayer) {
      ((GuideLayer) getParent()).advance();
    }
  }

  /**
   * Inflated children get GuidePage.LayoutParams, so each one can carry an anchor and offsets.
   */
  @Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override protected LayoutParams generateDefaultLayoutParams() {
    // By default a child fills the whole page.
    return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Normal FrameLayout placement runs first. Unanchored children are then nudged by their
    // offsets, and anchored ones are left to anchorChildren.
    super.onLayout(changed, left, top, right, bottom);

    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      LayoutParams params = getChildParams(child);
      if (params.anchor == null) {
        child.offsetLeftAndRight(params.offsetX);
        child.offsetTopAndBottom(params.offsetY);
      }
    }
  }

  @Override public void computeScroll() {
    // computeScroll runs as part of drawing, so anchored children are placed again on every frame
    // without a layout pass.
    anchorChildren();
  }

  private boolean anchorChildren() {
    final int count = getChildCount();
    boolean offset = false;
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      LayoutParams params = getChildParams(child);
      if (params.anchor == null) {
        continue;
      }

      // An anchor with zero width or height is skipped, and the child stays where it is until a
      // later pass.
      if (params.anchor.getHeight() <= 0 || params.anchor.getWidth() <= 0) {
        continue;
      }

      final ViewGroup parent = (ViewGroup) getRootView();
      final ViewGroup ancestor = (ViewGroup) params.anchor.getRootView();

      if (parent == null || ancestor == null) {
        continue;
      }

      if (ancestor != parent) {
        childRect.set(0, 0, child.getWidth(), child.getHeight());
        parent.offsetDescendantRectToMyCoords(child, childRect);

        targetRect.set(0, 0, params.anchor.getWidth(), params.anchor.getHeight());
        ancestor.offsetDescendantRectToMyCoords(params.anchor, targetRect);

        // The two views sit in different root views, so the anchor rect is shifted
        // by the difference between the roots' global visible positions.
        parent.getGlobalVisibleRect(scratchRect);
        int yOffset = scratchRect.top;
        int xOffset = scratchRect.left;

        ancestor.getGlobalVisibleRect(scratchRect);
        yOffset -= scratchRect.top;
        xOffset -= scratchRect.left;

        targetRect.offset(xOffset, yOffset);
      } else {
        // With a shared root, both rects are converted straight into that root's coordinates.
        childRect.set(0, 0, child.getWidth(), child.getHeight());
        parent.offsetDescendantRectToMyCoords(child, childRect);

        targetRect.set(0, 0, params.anchor.getWidth(), params.anchor.getHeight());
        parent.offsetDescendantRectToMyCoords(params.anchor, targetRect);
      }

      int prevLeft = child.getLeft();
      int prevTop = child.getTop();

      // The gravity is resolved to absolute LEFT or RIGHT for the current layout direction;
      // UNSPECIFIED_GRAVITY is passed through unchanged.
      final int hGravity = params.gravity == LayoutParams.UNSPECIFIED_GRAVITY ? params.gravity
          : Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection());
      // RIGHT moves the child's left edge onto the anchor's right edge, placing it beside the
      // anchor. For example, anchor right 300 and child left 40 give an offset of 260.
      if ((hGravity & Gravity.END) == Gravity.RIGHT) {
        child.offsetLeftAndRight(targetRect.right - childRect.left);
      } else if ((hGravity & Gravity.START) == Gravity.LEFT) {
        child.offsetLeftAndRight(targetRect.left - childRect.left);
      } else if ((hGravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
        // Midpoints are compared, and since >> binds looser than +, each line computes (a + b) /
        // 2. A child spanning 40..140 has midpoint 90, an anchor spanning 200..300 has 250, so the
        // child shifts by 160.
        int childWidth = childRect.right + childRect.left >> 1;
        int parentCenter = targetRect.right + targetRect.left >> 1;
        child.offsetLeftAndRight(parentCenter - childWidth);
      } else {
        // With no horizontal gravity the left edges are aligned.
        child.offsetLeftAndRight(targetRect.left - childRect.left);
      }

      // Margins act as shift, not spacing: leftMargin moves the child right and rightMargin moves
      // it left.
      child.offsetLeftAndRight(params.leftMargin - params.rightMargin);

      // Vertical bits need no direction resolving, so the raw gravity is used. BOTTOM puts the
      // child's top at the anchor's bottom, just below it.
      if ((params.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
        child.offsetTopAndBottom(targetRect.bottom - childRect.top);
      } else if ((params.gravity & Gravity.TOP) == Gravity.TOP) {
        child.offsetTopAndBottom(targetRect.top - childRect.top);
      } else if ((params.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
        int childHeight = childRect.bottom + childRect.top >> 1;
        int parentCenter = targetRect.bottom + targetRect.top >> 1;
        child.offsetTopAndBottom(parentCenter - childHeight);
      } else {
        child.offsetTopAndBottom(targetRect.top - childRect.top);
      }

      child.offsetTopAndBottom(params.topMargin - params.bottomMargin);

      // The result is true if any child moved; computeScroll does not use it.
      offset |= (child.getLeft() - prevLeft) != 0;
      offset |= (child.getTop() - prevTop) != 0;
    }

    return offset;
  }

  /**
   * Adds an anchor view and a pixel offset per child. The XML constructor reads only FrameLayout
   * attributes, so all three fields are set from code.
   */
  public static class LayoutParams extends FrameLayout.LayoutParams {

    public View anchor;
    public int offsetX;
    public int offsetY;

    public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    /**
     * current and end are the spring values as this page sees them: 0 to 1 for the incoming page
     * and 1 to 0 for the outgoing one. These hooks are no-ops here.
     */
    public void prepareTransition(double current, double end) {

    }

    public void updateTransition(double current, double end) {

    }

    public void setProgress(double progress) {

    }
  }
}
