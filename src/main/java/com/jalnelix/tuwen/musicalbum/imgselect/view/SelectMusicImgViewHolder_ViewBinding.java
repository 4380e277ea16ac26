/*
 * Finds the holder's three views in the inflated item, assigns them to its fields, and sets those
 * fields back to null on unbind.
 */
package com.jalnelix.tuwen.musicalbum.imgselect.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class SelectMusicImgViewHolder_ViewBinding<T extends SelectMusicImgViewHolder> implements Unbinder {
  protected T target;

  public SelectMusicImgViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivSel = Utils.findRequiredViewAsType(source, R.id.iv_sel_img, "field 'ivSel'", LucImageView.class);
    // This lookup is optional: a missing flag leaves the field null instead of throwing, which
    // matches the holder's null checks.
    target.ivSelectedFlag = Utils.findOptionalViewAsType(source, R.id.iv_select_flag, "field 'ivSelectedFlag'", ImageView.class);
    target.ivGifTag = Utils.findRequiredViewAsType(source, R.id.iv_gif_tag, "field 'ivGifTag'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSel = null;
    target.ivSelectedFlag = null;
    target.ivGifTag = null;

    this.target = null;
  }
}
