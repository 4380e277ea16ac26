/*
 * Connects SelectCloudImgActivity's four view fields to their layout views: the constructor looks
 * each up by id in the source view and casts it to the field's type, naming the field in the error
 * if a required view is missing. unbind reverses this by nulling the fields and dropping the
 * target.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;

public class SelectCloudImgActivity_ViewBinding<T extends SelectCloudImgActivity> implements Unbinder {
  protected T target;

  public SelectCloudImgActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbarBackTag = Utils.findRequiredViewAsType(source, R.id.tool_bar_back_tag, "field 'toolbarBackTag'", TextView.class);
    target.selectList = Utils.findRequiredViewAsType(source, R.id.sel_cloud_img_list, "field 'selectList'", RecyclerView.class);
    target.refreshWrapper = Utils.findRequiredViewAsType(source, R.id.sel_cloud_img_refresh_container, "field 'refreshWrapper'", UiKitRefreshWrapperLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_container, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails with IllegalStateException because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarBackTag = null;
    target.selectList = null;
    target.refreshWrapper = null;
    target.loadingView = null;

    this.target = null;
  }
}
