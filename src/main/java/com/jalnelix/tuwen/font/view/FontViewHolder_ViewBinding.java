/*
 * Binds FontViewHolder's views from the inflated row and wires the action icon's click to
 * onOptClick; unbind clears those references again. unbind can run only once, because it nulls
 * target and throws if target is already null.
 */
package com.jalnelix.tuwen.font.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class FontViewHolder_ViewBinding<T extends FontViewHolder> implements Unbinder {
  protected T target;

  private View downloadView;

  public FontViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgFontPreview = Utils.findRequiredViewAsType(source, R.id.img_font_preview, "field 'imgFontPreview'", LucImageView.class);
    target.txtFontLabel = Utils.findRequiredViewAsType(source, R.id.txt_font_label, "field 'txtFontLabel'", TextView.class);
    // The action icon is looked up once and used twice: it is cast into the holder's field and
    // also kept in downloadView, so unbind can remove the click listener.
    View view = Utils.findRequiredView(source, R.id.img_download, "field 'imgDownload' and method 'onOptClick'");
    target.imgDownload = Utils.castView(view, R.id.img_download, "field 'imgDownload'", ImageView.class);
    downloadView = view;
    // Clicks go through OptClickListener, a DebouncingOnClickListener, so repeated quick taps are
    // collapsed before onOptClick runs.
    view.setOnClickListener(new OptClickListener(this, target));
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the downloadView it already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgFontPreview = null;
    target.txtFontLabel = null;
    target.imgDownload = null;
    target.progressBar = null;

    downloadView.setOnClickListener(null);
    downloadView = null;

    this.target = null;
  }
}
