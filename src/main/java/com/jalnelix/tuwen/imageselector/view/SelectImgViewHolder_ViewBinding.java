/*
 * Connects a SelectImgViewHolder to its layout's views. The constructor assigns each field from an
 * id lookup in source, and unbind nulls the fields and forgets the target.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class SelectImgViewHolder_ViewBinding<T extends SelectImgViewHolder> implements Unbinder {
  protected T target;

  public SelectImgViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing or wrongly typed view makes the required lookups fail. The flag's optional lookup
    // may instead leave the field null.
    target.ivSel = Utils.findRequiredViewAsType(source, R.id.iv_sel_img, "field 'ivSel'", LucImageView.class);
    target.ivSelectedBg = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelectedBg'", ImageView.class);
    target.ivSelectedFlag = Utils.findOptionalViewAsType(source, R.id.iv_select_flag, "field 'ivSelectedFlag'", ImageView.class);
    target.ivGifTag = Utils.findRequiredViewAsType(source, R.id.iv_gif_tag, "field 'ivGifTag'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSel = null;
    target.ivSelectedBg = null;
    target.ivSelectedFlag = null;
    target.ivGifTag = null;

    this.target = null;
  }
}
