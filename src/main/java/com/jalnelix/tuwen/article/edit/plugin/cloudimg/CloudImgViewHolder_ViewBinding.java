/*
 * Wires CloudImgViewHolder to its layout. The constructor looks up img_edit, txt_close and
 * fra_expand_img into the holder's fields and attaches debouncing click listeners to txt_replace
 * and img_del, which call onEditImgClick and onDelClick. unbind reverses this and may run only
 * once. expandLayout is not bound here; the holder assigns it itself.
 */
package com.jalnelix.tuwen.article.edit.plugin.cloudimg;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.view.EditImageView;

public class CloudImgViewHolder_ViewBinding<T extends CloudImgViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View view2131821692;

  private View view2131821276;

  public CloudImgViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of the wrong type, naming the field in the
    // message.
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", EditImageView.class);
    target.txtView = Utils.findRequiredViewAsType(source, R.id.txt_close, "field 'txtView'", TextView.class);
    target.fraExpandImg = Utils.findRequiredViewAsType(source, R.id.fra_expand_img, "field 'fraExpandImg'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_replace, "method 'onEditImgClick'");
    view2131821692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_del, "method 'onDelClick'");
    view2131821276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgEdit = null;
    target.txtView = null;
    target.fraExpandImg = null;

    view2131821692.setOnClickListener(null);
    view2131821692 = null;
    view2131821276.setOnClickListener(null);
    view2131821276 = null;

    this.target = null;
  }
}
