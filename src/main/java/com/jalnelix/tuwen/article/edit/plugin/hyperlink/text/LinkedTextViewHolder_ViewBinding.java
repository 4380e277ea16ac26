/*
 * Connects a LinkedTextViewHolder to its inflated layout. The constructor looks up four required
 * views into the holder's fields and attaches debounced listeners to the content and edit areas,
 * and unbind reverses all of it. Each lookup throws if the id is missing or if the view has the
 * wrong type.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.text;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class LinkedTextViewHolder_ViewBinding<T extends LinkedTextViewHolder> implements Unbinder {
  protected T target;

  private View contentView;

  private View editOptionView;

  public LinkedTextViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.hyperlink_text_image, "field 'imgCover'", LucImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.hyperlink_text_title, "field 'txtTitle'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.hyperlink_text_address, "field 'txtAddress'", TextView.class);
    target.txtEdit = Utils.findRequiredViewAsType(source, R.id.hyperlink_text_edit, "field 'txtEdit'", TextView.class);
    contentView = Utils.findRequiredView(source, R.id.hyperlink_text_content, "method 'showWebView'");
    contentView.setOnClickListener(new ShowWebViewClickListener(this, target));
    editOptionView = Utils.findRequiredView(source, R.id.layout_edit_option_container, "method 'changeLinkedText'");
    editOptionView.setOnClickListener(new ChangeLinkedTextClickListener(this, target));
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgCover = null;
    target.txtTitle = null;
    target.txtAddress = null;
    target.txtEdit = null;

    // Removing the listeners means these views no longer reference the holder.
    contentView.setOnClickListener(null);
    contentView = null;
    editOptionView.setOnClickListener(null);
    editOptionView = null;

    this.target = null;
  }
}
