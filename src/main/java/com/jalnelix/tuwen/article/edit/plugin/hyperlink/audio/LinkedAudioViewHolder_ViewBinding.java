/*
 * Binds the holder's five view fields from the item view and wires the audio_edit view to an
 * AudioEditClickListener built with this binding and the holder; unbind clears the fields and the
 * listener.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class LinkedAudioViewHolder_ViewBinding<T extends LinkedAudioViewHolder> implements Unbinder {
  protected T target;

  private View editView;

  public LinkedAudioViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, and the quoted field name
    // goes into that error.
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.linked_audio_logo, "field 'imgLogo'", LucImageView.class);
    target.imgAudioComefrom = Utils.findRequiredViewAsType(source, R.id.linked_audio_music_come_from, "field 'imgAudioComefrom'", LucImageView.class);
    target.txtAudioName = Utils.findRequiredViewAsType(source, R.id.audio_name_txt, "field 'txtAudioName'", TextView.class);
    target.txtAudioDes = Utils.findRequiredViewAsType(source, R.id.linked_audio_des, "field 'txtAudioDes'", TextView.class);
    target.imgPlayBtn = Utils.findRequiredViewAsType(source, R.id.audio_play_btn, "field 'imgPlayBtn'", ImageView.class);
    // The edit view is kept only so unbind can detach its listener; the play button's clicks are
    // handled in the holder itself.
    editView = Utils.findRequiredView(source, R.id.audio_edit, "method 'onEditClick'");
    editView.setOnClickListener(new AudioEditClickListener(
      this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgLogo = null;
    target.imgAudioComefrom = null;
    target.txtAudioName = null;
    target.txtAudioDes = null;
    target.imgPlayBtn = null;

    editView.setOnClickListener(null);
    editView = null;

    this.target = null;
  }
}
