/*
 * A View that mirrors another view. After setTarget it takes the target's measured size and draws
 * the target onto its own canvas, so the copy looks like the original wherever it is placed.
 * Without a target it measures like a plain View.
 */
package com.jalnelix.tuwen.ui.view.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CopyViewGuideItemView extends View {
  private View target;

  public CopyViewGuideItemView(Context context) {
    super(context);
  }

  public CopyViewGuideItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CopyViewGuideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setTarget(View view){
    this.target = view;
  }

  /**
   * The target must be measured before this view, or both dimensions come out as 0.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (target!=null){
      setMeasuredDimension(target.getMeasuredWidth(),target.getMeasuredHeight());
      }else
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
  }

  @Override protected void onDraw(Canvas canvas) {
    // draw renders the target's content at this view's origin, whatever the target's own position
    // is.
    target.draw(canvas);
  }
}
