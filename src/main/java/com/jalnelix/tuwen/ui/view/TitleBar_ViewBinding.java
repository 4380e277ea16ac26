/*
 * Wires TitleBar's annotated fields for ButterKnife. The constructor looks up each view by id
 * under source and assigns it to the target's field. unbind clears those fields and then its own
 * target reference, so a binding can be released only once.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class TitleBar_ViewBinding<T extends TitleBar> implements Unbinder {
    /**
     * The bound TitleBar; null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * source is the root searched for ids; ButterKnife.bind(this) in TitleBar passes the TitleBar
     * itself.
     */
    public TitleBar_ViewBinding(T target, View source) {
        this.target = target;

        // Declared as a plain View, so only presence is checked. The error message names the
        // field.
        target.titleBarView = Utils.findRequiredView(source, R.id.titlebar_ll, "field 'titleBarView'");
        // The AsType lookups also check the view's class and fail with the quoted field name if an
        // id is missing or has the wrong type.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", FrameLayout.class);
        target.leftCustomViewConatiner = Utils.findRequiredViewAsType(source, R.id.left_customview_container, "field 'leftCustomViewConatiner'", RelativeLayout.class);
        target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
        target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text, "field 'leftTextView'", TextView.class);
        target.centerLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'centerLayout'", FrameLayout.class);
        target.centerCustomViewConatiner = Utils.findRequiredViewAsType(source, R.id.center_customview_container, "field 'centerCustomViewConatiner'", RelativeLayout.class);
        target.centerImage = Utils.findRequiredViewAsType(source, R.id.center_image, "field 'centerImage'", ImageView.class);
        target.centerTextView = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'centerTextView'", TextView.class);
        target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", FrameLayout.class);
        target.rightCustomViewConatiner = Utils.findRequiredViewAsType(source, R.id.right_customview_container, "field 'rightCustomViewConatiner'", RelativeLayout.class);
        target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
        target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null.
        T target = this.target;
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the target's references to the inflated views.
        target.titleBarView = null;
        target.progressBar = null;
        target.leftLayout = null;
        target.leftCustomViewConatiner = null;
        target.leftImage = null;
        target.leftTextView = null;
        target.centerLayout = null;
        target.centerCustomViewConatiner = null;
        target.centerImage = null;
        target.centerTextView = null;
        target.rightLayout = null;
        target.rightCustomViewConatiner = null;
        target.rightImage = null;
        target.rightTextView = null;

        // Marks this binding as cleared.
        this.target = null;
    }
}
