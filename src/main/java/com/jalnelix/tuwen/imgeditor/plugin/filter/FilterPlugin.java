/*
 * Editor plugin entry for filters: supplies the localized title, a vector icon resolved against
 * the context theme, and a new FilterFragment on each createFragment call.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.EditPluginBase;
import com.jalnelix.tuwen.imgeditor.ImageEditBaseFragment;

public class FilterPlugin extends EditPluginBase {
    Context context;

    public FilterPlugin(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.filter);
    }

    @Override
    protected Drawable createDrawable() {
        return VectorDrawableCompat.create(context.getResources(), R.drawable.ic_svg_image_filter_dark_32dp, context.getTheme());
    }

    @Override
    protected ImageEditBaseFragment createFragment() {
        return new FilterFragment();
    }
}
