/*
 * ButterKnife binding for DrawerImgFragment. The constructor finds the image list, loading view
 * and drawer layout in the inflated layout and assigns them to the fragment, throwing if any is
 * missing or has the wrong type. unbind nulls these three fields and then drops its own reference
 * to the fragment.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LoadingImageView;

public class DrawerImgFragment_ViewBinding<T extends DrawerImgFragment> implements Unbinder {
  protected T target;

  public DrawerImgFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recImgList = Utils.findRequiredViewAsType(source, R.id.rec_img_list, "field 'recImgList'", RecyclerView.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingImageView'", LoadingImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a repeated call throws instead of
    // nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recImgList = null;
    target.loadingImageView = null;
    target.drawerLayout = null;

    this.target = null;
  }
}
