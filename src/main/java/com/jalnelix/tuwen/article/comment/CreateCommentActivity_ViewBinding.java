/*
 * Sets CreateCommentActivity's comment input from the layout when bound and clears it on unbind. A
 * missing or mistyped comment_input view throws at bind time, and unbinding twice throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.article.comment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class CreateCommentActivity_ViewBinding<T extends CreateCommentActivity> implements Unbinder {
  protected T target;

  public CreateCommentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commentInput = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'commentInput'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentInput = null;

    this.target = null;
  }
}
