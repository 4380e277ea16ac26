/*
 * Forwards a debounced click on the product card to LinkedProductViewHolder.showWebView. That
 * method opens the web view only when a product is present, and repeat clicks are filtered first.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.product;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProductWebClickListener extends DebouncingOnClickListener {
  final LinkedProductViewHolder_ViewBinding binding;
  final LinkedProductViewHolder holder;
  ProductWebClickListener(LinkedProductViewHolder_ViewBinding binding, LinkedProductViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.showWebView();
  }
}
