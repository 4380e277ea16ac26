/*
 * Binds the holder's three view fields from the item view and routes edit-view clicks to onEdit
 * through EditClickListener; unbind undoes both.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.article;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class LinkedArticleViewHolder_ViewBinding<T extends LinkedArticleViewHolder> implements Unbinder {
  protected T target;

  private View editView;

  public LinkedArticleViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, naming the field in the
    // error.
    target.imgArticlePoster = Utils.findRequiredViewAsType(source, R.id.img_article_poster, "field 'imgArticlePoster'", LucImageView.class);
    target.txtArticleTitle = Utils.findRequiredViewAsType(source, R.id.txt_article_title, "field 'txtArticleTitle'", TextView.class);
    target.txtArticleLink = Utils.findRequiredViewAsType(source, R.id.txt_article_link, "field 'txtArticleLink'", TextView.class);
    // The edit view is kept in a field so unbind can remove its click listener.
    editView = Utils.findRequiredView(source, R.id.txt_edit, "method 'onEdit'");
    editView.setOnClickListener(new EditClickListener(
      this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgArticlePoster = null;
    target.txtArticleTitle = null;
    target.txtArticleLink = null;

    editView.setOnClickListener(null);
    editView = null;

    this.target = null;
  }
}
