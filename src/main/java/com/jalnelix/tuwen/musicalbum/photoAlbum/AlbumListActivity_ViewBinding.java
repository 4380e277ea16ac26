/*
 * Binds the album screen's six views to the activity's fields and sends taps on the cancel text
 * through BackClickListener to back(). unbind sets each field to null, removes that listener and
 * throws if it is called twice. Each required lookup throws when its id is missing and names the
 * field in its message.
 */
package com.jalnelix.tuwen.musicalbum.photoAlbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class AlbumListActivity_ViewBinding<T extends AlbumListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind removes the listener from the same view it was set on.
   */
  private View cancelView;

  public AlbumListActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // The cancel view is found once, cast to TextView for the field, and reused below to attach
    // the click listener.
    target.txtCancel = Utils.castView(view = Utils.findRequiredView(source, R.id.txt_sel_music_img_cancel, "field 'txtCancel' and method 'back'"), R.id.txt_sel_music_img_cancel, "field 'txtCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new BackClickListener(this, target));
    target.albumList = Utils.findRequiredViewAsType(source, R.id.album_list, "field 'albumList'", RecyclerView.class);
    target.imgRange = Utils.findRequiredViewAsType(source, R.id.select_music_img_range, "field 'imgRange'", TextView.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.select_music_img_next, "field 'imgNext'", TextView.class);
    target.selectedImgList = Utils.findRequiredViewAsType(source, R.id.selected_music_img_list, "field 'selectedImgList'", RecyclerView.class);
    target.textViewNext = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'textViewNext'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtCancel = null;
    target.albumList = null;
    target.imgRange = null;
    target.imgNext = null;
    target.selectedImgList = null;
    target.textViewNext = null;

    // Removing the listener releases its references to this binding and to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
