/*
 * Fills TextViewHolder's editor, collapsed text and quote bar fields from the source view by id,
 * failing when a required view is missing or has the wrong type. unbind sets them back to null.
 */
package com.jalnelix.tuwen.article.edit.plugin.text;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;

public class TextViewHolder_ViewBinding<T extends TextViewHolder> implements Unbinder {
  protected T target;

  public TextViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'edtContent'", RichEditText.class);
    target.txtView = Utils.findRequiredViewAsType(source, R.id.txt_close, "field 'txtView'", TextView.class);
    target.quoteView = Utils.findRequiredView(source, R.id.view_quote, "field 'quoteView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtContent = null;
    target.txtView = null;
    target.quoteView = null;

    this.target = null;
  }
}
