/*
 * Describes the mosaic tool to the image editor's plugin base. It supplies a new MosaicsFragment
 * as the editing screen, a vector icon and a localized title; the icon and title are read through
 * the Context given at construction.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.EditPluginBase;
import com.jalnelix.tuwen.imgeditor.ImageEditBaseFragment;

public class MosaicsPlugin extends EditPluginBase {

    private Context context;

    public MosaicsPlugin(Context context) {
        this.context = context;
    }

    @Override
    protected ImageEditBaseFragment createFragment() {
        return new MosaicsFragment();
    }

    @Override
    protected Drawable createDrawable() {
        // VectorDrawableCompat inflates the vector resource with the context's theme, which also
        // works on platform versions without built-in vector drawable support.
        return VectorDrawableCompat.create(context.getResources(),
                R.drawable.ic_svg_mosaic_dark_32dp, context.getTheme());
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.mosaics);
    }
}
