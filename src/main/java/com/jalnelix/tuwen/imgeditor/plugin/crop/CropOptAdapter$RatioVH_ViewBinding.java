/*
 * Binds a RatioVH to its item layout by finding the ratio icon and the ratio name label by id and
 * storing both in the holder. unbind nulls both fields and the target; calling it again finds no
 * target and throws IllegalStateException, so each binding can be released only once.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class CropOptAdapter$RatioVH_ViewBinding<T extends CropOptAdapter.RatioVH> implements Unbinder {
    protected T target;

    public CropOptAdapter$RatioVH_ViewBinding(T target, View source) {
        this.target = target;

        target.imgCropRatioIcon = Utils.findRequiredViewAsType(source, R.id.img_crop_ratio_icon, "field 'imgCropRatioIcon'", ImageView.class);
        target.txtCropRatioName = Utils.findRequiredViewAsType(source, R.id.txt_crop_ratio_name, "field 'txtCropRatioName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgCropRatioIcon = null;
        target.txtCropRatioName = null;

        this.target = null;
    }
}
