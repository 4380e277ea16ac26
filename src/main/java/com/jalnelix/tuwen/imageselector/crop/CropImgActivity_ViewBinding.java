/*
 * Binds CropImgActivity's crop view and wires its cancel and select views to debounced listeners
 * in the constructor. unbind undoes each step and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.imageselector.crop;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class CropImgActivity_ViewBinding<T extends CropImgActivity> implements Unbinder {
  protected T target;

  /**
   * The two click views are kept so unbind can detach their listeners.
   */
  private View view2131820860;

  private View view2131820861;

  public CropImgActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cropDrawee = Utils.findRequiredViewAsType(source, R.id.crop_drawee_view, "field 'cropDrawee'", CropZoomableDrawee.class);
    view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'onCancelClick'");
    view2131820860 = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.txt_select, "method 'onSelectClick'");
    view2131820861 = view;
    view.setOnClickListener(new SelectClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cropDrawee = null;

    view2131820860.setOnClickListener(null);
    view2131820860 = null;
    view2131820861.setOnClickListener(null);
    view2131820861 = null;

    this.target = null;
  }
}
