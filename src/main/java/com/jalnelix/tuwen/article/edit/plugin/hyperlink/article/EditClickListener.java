/*
 * Forwards each click that gets through Butter Knife's debouncing to the holder's onEdit;
 * LinkedArticleViewHolder_ViewBinding creates one for the edit view.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditClickListener extends DebouncingOnClickListener {
  final LinkedArticleViewHolder_ViewBinding binding;
  final LinkedArticleViewHolder holder;

  EditClickListener(LinkedArticleViewHolder_ViewBinding finder, LinkedArticleViewHolder target) {
    this.binding = finder;
    this.holder = target;
  }

  @Override
  public void doClick(View view) {
    holder.onEdit();
  }
}
