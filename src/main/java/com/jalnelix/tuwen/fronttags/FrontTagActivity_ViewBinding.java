/*
 * Connects FrontTagActivity's three view fields to the views with matching ids under a source
 * view, and clears them again on unbind. The constructor fails when a required view is missing or
 * has another type. unbind may run only once, because it nulls target and a second call throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.fronttags;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.template.custom.NoEatSwipeRefreshLayout;
import com.jalnelix.tuwen.ui.view.LoadingView;

public class FrontTagActivity_ViewBinding<T extends FrontTagActivity> implements Unbinder {
  protected T target;

  public FrontTagActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", NoEatSwipeRefreshLayout.class);
    target.articleList = Utils.findRequiredViewAsType(source, R.id.rec_list, "field 'articleList'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.articleList = null;
    target.loadingView = null;

    this.target = null;
  }
}
