/*
 * Wraps a tool's stroke drawing in an offscreen layer when needsLayer says so. Blend modes used in
 * drawStroke then act on that layer alone before restore merges it back.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool;

import android.graphics.Canvas;

import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

/**
 * 需要时在独立图层中绘制的工具
 */
public abstract class LayeredMosaicTool implements MosaicTool {

    @Override
    public void draw(MosaicsImageView view, Canvas canvas, float width, float height) {
        if (needsLayer()) {
            // needsLayer is asked twice and must give the same answer both times, or saveLayer and
            // restore will not pair up.
            canvas.saveLayer(0, 0, width, height, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        }
        drawStroke(view, canvas, width, height);
        if (needsLayer()) {
            canvas.restore();
        }
    }

    protected abstract void drawStroke(MosaicsImageView view, Canvas canvas, float width, float height);
}
