/*
 * Binds LinkedProductViewHolder's views to the inflated layout, failing fast when a required view
 * is missing. It attaches debounced click listeners for the edit button and the card. unbind
 * clears every field and listener, and it may run only once.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.product;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class LinkedProductViewHolder_ViewBinding<T extends LinkedProductViewHolder> implements Unbinder {

  public LinkedProductViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.imgProduct = Utils.findRequiredViewAsType(source, R.id.hyperlink_product_image, "field 'imgProduct'", LucImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.hyperlink_product_des, "field 'txtTitle'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.hyperlink_product_price, "field 'txtPrice'", TextView.class);
    // A single lookup serves both the txtEdit field and its click listener.
    View editView = Utils.findRequiredView(source, R.id.hyperlink_product_edit, "field 'txtEdit' and method 'onTxtEditClick'");
    target.txtEdit = Utils.castView(editView, R.id.hyperlink_product_edit, "field 'txtEdit'", TextView.class);
    this.editView = editView;
    editView.setOnClickListener(new ProductEditClickListener(this, target));
    // The card has no field on the holder; it is kept only so unbind can detach its listener.
    cardView = Utils.findRequiredView(source, R.id.hyper_card_product, "method 'showWebView'");
    cardView.setOnClickListener(new ProductWebClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgProduct = null;
    target.txtTitle = null;
    target.txtPrice = null;
    target.txtEdit = null;

    // Listeners are detached so the views no longer reference the holder.
    editView.setOnClickListener(null);
    editView = null;
    cardView.setOnClickListener(null);
    cardView = null;

    this.target = null;
  }

  protected T target;
  private View editView;
  private View cardView;
}
