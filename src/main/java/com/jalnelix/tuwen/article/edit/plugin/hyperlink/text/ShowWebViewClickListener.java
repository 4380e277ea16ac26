/*
 * Forwards a click on the link content to LinkedTextViewHolder.showWebView.
 * LinkedTextViewHolder_ViewBinding creates this listener for the content view.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.text;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShowWebViewClickListener extends DebouncingOnClickListener {
  final LinkedTextViewHolder_ViewBinding binding;

  final LinkedTextViewHolder holder;

  ShowWebViewClickListener(LinkedTextViewHolder_ViewBinding binding, LinkedTextViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.showWebView();
  }
}
