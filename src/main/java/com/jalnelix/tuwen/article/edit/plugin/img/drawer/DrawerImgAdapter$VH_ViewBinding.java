/*
 * ButterKnife binding for DrawerImgAdapter.VH. The constructor finds the image view and the GIF
 * tag in the item view and assigns them to the holder, throwing if either is missing or has the
 * wrong type. unbind nulls both fields.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class DrawerImgAdapter$VH_ViewBinding<T extends DrawerImgAdapter.VH> implements Unbinder {
  protected T target;

  public DrawerImgAdapter$VH_ViewBinding(T target, View source) {
    this.target = target;

    target.lucImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'lucImageView'", LucImageView.class);
    target.ivGifTag = Utils.findRequiredViewAsType(source, R.id.iv_gif_tag, "field 'ivGifTag'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lucImageView = null;
    target.ivGifTag = null;

    this.target = null;
  }
}
