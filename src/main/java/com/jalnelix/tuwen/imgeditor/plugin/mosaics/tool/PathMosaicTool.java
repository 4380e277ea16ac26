/*
 * Records a stroke as a Path. onDown starts a new path at the touch point, each onMove adds a
 * straight segment, and subclasses render the result through getPath.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool;

import android.graphics.Path;

import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

/**
 * 马赛克Path工具
 */
public abstract class PathMosaicTool extends LayeredMosaicTool {

    private Path path;

    public Path getPath() {
        return path;
    }

    @Override
    public void onDown(MosaicsImageView view, float x, float y) {
        // A new Path is made per stroke, so onMove called before any onDown would find a null
        // path.
        this.path = new Path();
        path.moveTo(x, y);
    }

    @Override
    public void onMove(MosaicsImageView view, float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void onUp(MosaicsImageView view, float x, float y) {


    }
}
