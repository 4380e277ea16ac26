/*
 * Contract for one stroke. The view feeds it down, move and up events in layer coordinates, then
 * asks it to draw onto a canvas of the given width and height.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool;

import android.graphics.Canvas;

import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

/**
 * Mosaic tools.
 */

public interface MosaicTool {

  /**
   * 按下屏幕
   */
  public void onDown(MosaicsImageView view, float x, float y);

  /**
   * 移动
   */
  public void onMove(MosaicsImageView view, float x, float y);

  /**
   * 抬起手指
   */
  public void onUp(MosaicsImageView view, float x, float y);

  /**
   * 绘制图层
   */
  public void draw(MosaicsImageView view, Canvas canvas, float width, float height);

  /**
   * Read by LayeredMosaicTool to decide whether drawing happens inside an offscreen layer.
   */
  boolean needsLayer();
}
