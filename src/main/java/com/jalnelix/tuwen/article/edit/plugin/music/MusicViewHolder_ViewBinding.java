/*
 * ButterKnife-style binding for MusicViewHolder. It fills the holder's view fields from the
 * inflated row and attaches an EditClickListener to the edit text. unbind clears all of these.
 */
package com.jalnelix.tuwen.article.edit.plugin.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.ResizeDraweeView;

public class MusicViewHolder_ViewBinding<T extends MusicViewHolder> implements Unbinder {
  protected T target;

  private View editTextView;

  /**
   * Each required lookup throws if the layout lacks that id or the view has another type, so a
   * layout change fails here rather than later.
   */
  public MusicViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.layoutMusicInfo = Utils.findRequiredViewAsType(source, R.id.music_info_layout, "field 'layoutMusicInfo'", RelativeLayout.class);
    target.imgAlbumLogo = Utils.findRequiredViewAsType(source, R.id.music_album_logo, "field 'imgAlbumLogo'", ResizeDraweeView.class);
    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.music_name_txt, "field 'txtMusicName'", TextView.class);
    target.txtMusicLength = Utils.findRequiredViewAsType(source, R.id.music_length_txt, "field 'txtMusicLength'", TextView.class);
    target.txtMusicInfo = Utils.findRequiredViewAsType(source, R.id.music_info_txt, "field 'txtMusicInfo'", TextView.class);
    target.imgPlayBtn = Utils.findRequiredViewAsType(source, R.id.music_play_btn, "field 'imgPlayBtn'", ImageView.class);
    View view;
    // The edit text view is kept in a field only so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.txt_edit, "method 'onTxtEditClick'");
    editTextView = view;
    view.setOnClickListener(new EditClickListener(
        this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutMusicInfo = null;
    target.imgAlbumLogo = null;
    target.txtMusicName = null;
    target.txtMusicLength = null;
    target.txtMusicInfo = null;
    target.imgPlayBtn = null;

    editTextView.setOnClickListener(null);
    editTextView = null;

    this.target = null;
  }
}
