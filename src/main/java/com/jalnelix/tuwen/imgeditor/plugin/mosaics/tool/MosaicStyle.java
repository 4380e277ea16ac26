/*
 * Contract for a mosaic style. It makes a MosaicTool for each stroke, supplies its icons and
 * stroke width, and is told when the view switches to or away from it.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool;

import android.graphics.drawable.Drawable;

import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

/**
 * Mosaic style
 */
public interface MosaicStyle {

  void setStrokeWidth(float strokeWidth);

  public MosaicTool createTool(MosaicsImageView imageView);

  public Drawable getIcon();

  public Drawable getPressedIcon();

  public void onActivate(MosaicsImageView imageView);

  public void onDeactivate(MosaicsImageView imageView);
}
