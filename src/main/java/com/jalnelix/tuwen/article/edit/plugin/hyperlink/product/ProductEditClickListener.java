/*
 * Forwards a debounced click on the product card's edit button to
 * LinkedProductViewHolder.onTxtEditClick. DebouncingOnClickListener filters rapid repeat clicks
 * before doClick runs.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.product;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProductEditClickListener extends DebouncingOnClickListener {
  final LinkedProductViewHolder_ViewBinding binding;
  final LinkedProductViewHolder holder;
  ProductEditClickListener(LinkedProductViewHolder_ViewBinding binding, LinkedProductViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.onTxtEditClick();
  }
}
