/*
 * ButterKnife view binding for FontManagerActivity. The constructor finds the required
 * RecyclerView by id and assigns it to the target field, and unbind clears that field and the
 * target.
 */
package com.jalnelix.tuwen.font;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class FontManagerActivity_ViewBinding<T extends FontManagerActivity> implements Unbinder {
  protected T target;

  public FontManagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recFontList = Utils.findRequiredViewAsType(source, R.id.rec_font_list, "field 'recFontList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recFontList = null;

    this.target = null;
  }
}
