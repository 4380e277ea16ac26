/*
 * Binds a MosaicsAdapter.VH to its row layout. The constructor looks up the required img_mosaics
 * ImageView and stores it on the holder, and unbind clears it. unbind may run only once per
 * binding, because it nulls target and a second call then throws IllegalStateException.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class MosaicsAdapter$VH_ViewBinding<T extends MosaicsAdapter.VH> implements Unbinder {
    protected T target;

    public MosaicsAdapter$VH_ViewBinding(T t, View view) {
        this.target = t;
        t.imgMosaics = Utils.findRequiredViewAsType(view, R.id.img_mosaics, "field 'imgMosaics'", ImageView.class);
    }

    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.imgMosaics = null;
        this.target = null;
    }
}
