/*
 * Fills CommentDetailActivity's five view fields from the inflated layout and clears them again on
 * unbind. ButterKnife.bind(this) creates it, after setContentView.
 */
package com.jalnelix.tuwen.article.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;

public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  protected T target;

  public CommentDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, naming the field
    // in the message, so a layout mismatch fails at bind time.
    target.refreshWrapper = Utils.findRequiredViewAsType(source, R.id.comment_list_refresh_container, "field 'refreshWrapper'", UiKitRefreshWrapperLayout.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_container, "field 'loadingView'", LoadingView.class);
    target.commentInput = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'commentInput'", EditText.class);
    target.sendView = Utils.findRequiredViewAsType(source, R.id.comment_send, "field 'sendView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshWrapper = null;
    target.commentList = null;
    target.loadingView = null;
    target.commentInput = null;
    target.sendView = null;

    // Clearing target releases the activity and marks this binding as used.
    this.target = null;
  }
}
