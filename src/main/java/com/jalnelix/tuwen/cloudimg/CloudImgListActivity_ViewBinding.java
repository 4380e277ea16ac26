/*
 * Binds five CloudImgListActivity fields to views found by id under source, in the ButterKnife
 * pattern. findRequiredViewAsType throws when a view is missing or has another type, so the layout
 * must contain all five ids. unbind nulls the fields and then the target itself.
 */
package com.jalnelix.tuwen.cloudimg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.CloudAlbumLoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;

public class CloudImgListActivity_ViewBinding<T extends CloudImgListActivity> implements Unbinder {
  protected T target;

  public CloudImgListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.loadingViewContainer = Utils.findRequiredViewAsType(source, R.id.loading_view_container, "field 'loadingViewContainer'", CloudAlbumLoadingView.class);
    target.refreshWrapper = Utils.findRequiredViewAsType(source, R.id.cloud_img_list_refresh_container, "field 'refreshWrapper'", UiKitRefreshWrapperLayout.class);
    target.cloudImgList = Utils.findRequiredViewAsType(source, R.id.cloud_img_list, "field 'cloudImgList'", RecyclerView.class);
    target.createAlbumBtn = Utils.findRequiredViewAsType(source, R.id.create_album, "field 'createAlbumBtn'", TextView.class);
    target.createAlbumContainer = Utils.findRequiredViewAsType(source, R.id.create_album_container, "field 'createAlbumContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingViewContainer = null;
    target.refreshWrapper = null;
    target.cloudImgList = null;
    target.createAlbumBtn = null;
    target.createAlbumContainer = null;

    // Dropping the target marks the binding as cleared for the check above.
    this.target = null;
  }
}
