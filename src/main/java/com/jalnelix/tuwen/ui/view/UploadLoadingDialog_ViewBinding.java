/*
 * Wires UploadLoadingDialog's three fields for ButterKnife. The constructor finds the title,
 * progress bar and loading image under source and checks each view's type. unbind nulls them and
 * then target, so a second unbind throws IllegalStateException.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class UploadLoadingDialog_ViewBinding<T extends UploadLoadingDialog> implements Unbinder {
    /**
     * Null after unbind, which marks the binding as cleared.
     */
    protected T target;

    /**
     * source is the decor view passed in by UploadLoadingDialog.onCreate.
     */
    public UploadLoadingDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", FuckCustomerProgressBar.class);
        target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'loadingImageView'", LoadingImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtTitle = null;
        target.progressBar = null;
        target.loadingImageView = null;

        this.target = null;
    }
}
