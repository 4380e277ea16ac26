/*
 * Binds the activity's views from an inflated layout and wires three of them to debounced click
 * listeners that call back into the activity. Unbind later clears every field this binding set and
 * detaches those listeners. Construct it once the layout exists, and unbind at most once, because
 * a second unbind throws.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class SelectMusicImgActivity_ViewBinding<T extends SelectMusicImgActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View txtAlbumView;

  private View cancelView;

  private View nextClickView;

  public SelectMusicImgActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.txt_sel_album, "field 'txtAlbum' and method 'toAlbumList'");
    // castView checks the found view against the expected class, so changing the layout to a
    // different widget type fails here rather than later.
    target.txtAlbum = Utils.castView(view, R.id.txt_sel_album, "field 'txtAlbum'", TextView.class);
    txtAlbumView = view;
    view.setOnClickListener(new AlbumClickListener(this, target));
    target.tvFolder = Utils.findRequiredViewAsType(source, R.id.txt_sel_music_img_title, "field 'tvFolder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_sel_music_img_cancel, "field 'tvContinue' and method 'onCancelClick'");
    target.tvContinue = Utils.castView(view, R.id.txt_sel_music_img_cancel, "field 'tvContinue'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rec_sel_img, "field 'rvImg'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tbr_sel_music_img, "field 'toolbar'", FrameLayout.class);
    target.imgRange = Utils.findRequiredViewAsType(source, R.id.select_music_img_range, "field 'imgRange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_music_img_next_click, "field 'linearLayout' and method 'previewMusicAlbum'");
    target.linearLayout = Utils.castView(view, R.id.select_music_img_next_click, "field 'linearLayout'", LinearLayout.class);
    nextClickView = view;
    view.setOnClickListener(new PreviewClickListener(this, target));
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.select_music_img_next, "field 'imgNext'", TextView.class);
    target.selectedImgList = Utils.findRequiredViewAsType(source, R.id.selected_music_img_list, "field 'selectedImgList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtAlbum = null;
    target.tvFolder = null;
    target.tvContinue = null;
    target.rvImg = null;
    target.toolbar = null;
    target.imgRange = null;
    target.linearLayout = null;
    target.imgNext = null;
    target.selectedImgList = null;

    // Detaching the listeners drops the references they hold to this binding and to the activity.
    txtAlbumView.setOnClickListener(null);
    txtAlbumView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;

    this.target = null;
  }
}
