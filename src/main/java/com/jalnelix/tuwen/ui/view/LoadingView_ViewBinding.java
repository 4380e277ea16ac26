/*
 * ButterKnife binder that fills LoadingView's bound fields from the source view and routes
 * retry-button clicks through a RetryClickListener. Each lookup is a required one, so construction
 * fails through Utils when an id is absent or has the wrong type. unbind nulls every field,
 * removes the click listener and drops the target, and a second call throws.
 */
package com.jalnelix.tuwen.ui.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class LoadingView_ViewBinding<T extends LoadingView> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View retryButtonView;

    public LoadingView_ViewBinding(final T target, View source) {
        this.target = target;

        target.imgContainer = Utils.findRequiredViewAsType(source, R.id.img_loading_container, "field 'imgContainer'", CardView.class);
        target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'loadingImageView'", LoadingImageView.class);
        target.layoutErrorContainer = Utils.findRequiredViewAsType(source, R.id.layout_error_container, "field 'layoutErrorContainer'", LinearLayout.class);
        target.txtErrorDesc = Utils.findRequiredViewAsType(source, R.id.txt_error_desc, "field 'txtErrorDesc'", TextView.class);
        // The retry button is looked up once, stored for the listener, then cast to TextView for
        // the field.
        target.btnErrorRefresh = Utils.castView(retryButtonView = Utils.findRequiredView(source, R.id.btn_error_refresh, "field 'btnErrorRefresh' and method 'onRetryClick'"), R.id.btn_error_refresh, "field 'btnErrorRefresh'", TextView.class);
        retryButtonView.setOnClickListener(new RetryClickListener(this, target));
        target.imgErrorIcon = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'imgErrorIcon'", ImageView.class);
        target.llErrorContainer = Utils.findRequiredViewAsType(source, R.id.ll_error_container, "field 'llErrorContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target marks an earlier unbind, so a repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.imgContainer = null;
        target.loadingImageView = null;
        target.layoutErrorContainer = null;
        target.txtErrorDesc = null;
        target.btnErrorRefresh = null;
        target.imgErrorIcon = null;
        target.llErrorContainer = null;

        // Removing the listener stops the button from holding on to this binding and its target.
        retryButtonView.setOnClickListener(null);
        retryButtonView = null;

        this.target = null;

    }
}
