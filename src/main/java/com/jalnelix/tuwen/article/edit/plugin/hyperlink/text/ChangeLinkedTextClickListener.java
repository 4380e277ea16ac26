/*
 * Forwards a click on the link's edit area to LinkedTextViewHolder.changeLinkedText.
 * LinkedTextViewHolder_ViewBinding creates this listener and attaches it.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.text;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * DebouncingOnClickListener ignores repeat clicks until its re-enable callback posted to the view
 * runs, so a double tap opens the editor only once.
 */
class ChangeLinkedTextClickListener extends DebouncingOnClickListener {
  final LinkedTextViewHolder_ViewBinding binding;

  final LinkedTextViewHolder holder;

  ChangeLinkedTextClickListener(LinkedTextViewHolder_ViewBinding binding, LinkedTextViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.changeLinkedText();
  }
}
