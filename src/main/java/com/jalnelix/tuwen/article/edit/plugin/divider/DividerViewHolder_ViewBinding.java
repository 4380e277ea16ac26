/*
 * Connects DividerViewHolder's view fields to the views found by id in the row, and routes clicks
 * on txt_edit through TxtEditClickListener; unbind clears those fields and the listener.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandFrameLayout;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class DividerViewHolder_ViewBinding<T extends DividerViewHolder> implements Unbinder {
  protected T target;

  private View clickView;

  /**
   * findRequiredView and findRequiredViewAsType fail when a view is missing or of the wrong class;
   * the description string names the field or method in that failure.
   */
  public DividerViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.dividerLineImg = Utils.findRequiredViewAsType(source, R.id.divider_line, "field 'dividerLineImg'", WdImageView.class);
    target.dividerMsgEdit = Utils.findRequiredViewAsType(source, R.id.divider_msg, "field 'dividerMsgEdit'", EditText.class);
    target.expandLayout = Utils.findRequiredViewAsType(source, R.id.divider_expend_layout, "field 'expandLayout'", ExpandFrameLayout.class);
    target.maskClickView = Utils.findRequiredView(source, R.id.view_click_mask, "field 'maskClickView'");
    target.divideLayout = Utils.findRequiredViewAsType(source, R.id.divider_layout, "field 'divideLayout'", RelativeLayout.class);
    clickView = Utils.findRequiredView(source, R.id.txt_edit, "method 'onTxtEditClick'");
    clickView.setOnClickListener(new TxtEditClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dividerLineImg = null;
    target.dividerMsgEdit = null;
    target.expandLayout = null;
    target.maskClickView = null;
    target.divideLayout = null;

    // The listener is removed so that the view no longer refers to this binding or its target.
    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
