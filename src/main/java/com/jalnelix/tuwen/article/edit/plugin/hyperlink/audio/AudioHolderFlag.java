/*
 * Immutable pair of an audio view holder and a checked flag, both fixed at construction.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

public class AudioHolderFlag {
  public final LinkedAudioViewHolder holder;
  public final boolean checked;

  public AudioHolderFlag(LinkedAudioViewHolder holder, boolean checked) {
    this.holder = holder;
    this.checked = checked;
  }
}
