package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.EditPluginBase;
import com.jalnelix.tuwen.imgeditor.ImageEditBaseFragment;

/**
 * Registers crop and rotate as an editing plugin: it returns a fixed title, builds its icon from a
 * vector resource, and creates a fresh CropFragment for the editing screen.
 */
public class CropPlugin extends EditPluginBase {
    private Context context;

    public CropPlugin(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return "裁剪旋转";
    }

    @Override
    protected Drawable createDrawable() {
        // The icon is built with the stored context's resources and theme, so that context must
        // still be valid at this point.
        return VectorDrawableCompat.create(context.getResources(), R.drawable.ic_svg_crop_dark_32dp, context.getTheme());
    }

    @Override
    protected ImageEditBaseFragment createFragment() {
        return CropFragment.newInstance();
    }
}
