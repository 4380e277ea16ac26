/*
 * Forwards author-name clicks to the holder's onAuthorNameClick. The butterknife
 * DebouncingOnClickListener base calls doClick and drops rapid repeat clicks.
 */
package com.jalnelix.tuwen.index.item.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AuthorNameClickListener extends DebouncingOnClickListener {
  final ArticleInfoViewHolder_ViewBinding binding;

  final ArticleInfoViewHolder holder;

  AuthorNameClickListener(final ArticleInfoViewHolder_ViewBinding binding, final ArticleInfoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.onAuthorNameClick(view);
  }
}
