/*
 * Wires the views of a LinkedVideoViewHolder for ButterKnife. The constructor looks up each
 * required view in the inflated layout and stores it in the holder's fields. It also attaches
 * debounced click listeners for play and replace. unbind reverses this. It clears the fields and
 * listeners and then drops the target, so a second call throws.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.video;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.view.EditImageView;

public class LinkedVideoViewHolder_ViewBinding<T extends LinkedVideoViewHolder> implements Unbinder {
  protected T target;

  private View imgPlayView;

  private View txtReplaceView;

  public LinkedVideoViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type. A layout lacking
    // any of these views fails at bind time.
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", EditImageView.class);
    target.edtImgDesc = Utils.findRequiredViewAsType(source, R.id.edt_img_desc, "field 'edtImgDesc'", EditText.class);
    target.txtView = Utils.findRequiredViewAsType(source, R.id.txt_close, "field 'txtView'", TextView.class);
    target.fraExpandImg = Utils.findRequiredViewAsType(source, R.id.fra_expand_img, "field 'fraExpandImg'", FrameLayout.class);
    target.fraExpandTxt = Utils.findRequiredViewAsType(source, R.id.fra_expand_txt, "field 'fraExpandTxt'", FrameLayout.class);
    View view;
    // The play icon is both a field and a click target, so one lookup serves both. The view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onPlayClick'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    view.setOnClickListener(new PlayClickListener(this, target));
    // The replace view is only a click target, not a field. It is kept solely so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.txt_replace, "method 'onEditImgClick'");
    txtReplaceView = view;
    view.setOnClickListener(new EditImgClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call is refused here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgEdit = null;
    target.edtImgDesc = null;
    target.txtView = null;
    target.fraExpandImg = null;
    target.fraExpandTxt = null;
    target.imgPlay = null;

    imgPlayView.setOnClickListener(null);
    imgPlayView = null;
    txtReplaceView.setOnClickListener(null);
    txtReplaceView = null;

    this.target = null;
  }
}
