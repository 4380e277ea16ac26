/*
 * Finds the thumbnail and the delete icon, assigns them to the holder and attaches a
 * DeleteImgClickListener to the icon; unbind undoes each step.
 */
package com.jalnelix.tuwen.musicalbum.imgselect.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class SelectedImgViewHolder_ViewBinding<T extends SelectedImgViewHolder> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the listener from the same view it was set on.
   */
  private View deleteView;

  public SelectedImgViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.selectedImageView = Utils.findRequiredViewAsType(source, R.id.iv_selected_img, "field 'selectedImageView'", LucImageView.class);
    View view;
    // A single required lookup serves both the field and the click handler, and the error message
    // names both if the view is missing.
    target.deleteImageView = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_selected_delete, "field 'deleteImageView' and method 'deleteImg'"), R.id.iv_selected_delete, "field 'deleteImageView'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DeleteImgClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectedImageView = null;
    target.deleteImageView = null;

    // Clearing the listener releases its references to this binding and to the holder.
    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}
