/*
 * Base for mosaic styles. It keeps a stroke width, 20 by default, and builds the normal and
 * pressed icons through the subclass factory methods on first request, then caches them for later
 * calls. The activation hooks do nothing unless a subclass overrides them.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool;

import android.graphics.drawable.Drawable;

import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

/**
 * 抽象样式
 */
public abstract class BaseMosaicStyle implements MosaicStyle {

    private Drawable icon;
    private Drawable pressedIcon;
    /**
     * 笔触宽度
     */
    private float strokeWidth = 20;

    @Override
    public void onActivate(MosaicsImageView imageView) {
    }

    @Override
    public void onDeactivate(MosaicsImageView imageView) {
    }

    @Override
    public Drawable getPressedIcon() {
        // The icon is created on first request and then reused. If createPressedIcon returns null,
        // it is called again on the next request.
        if (pressedIcon == null) {
            pressedIcon = createPressedIcon();
        }
        return pressedIcon;
    }

    @Override
    public Drawable getIcon() {
        if (icon == null) {
            icon = createIcon();
        }
        return icon;
    }


    protected abstract Drawable createPressedIcon();

    protected abstract Drawable createIcon();

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
