/*
 * Immutable pair of a linked audio item and its int position, both fixed at construction.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

public class AudioItemPosition {
  public final LinkedAudioItem item;
  public final int position;

  public AudioItemPosition(LinkedAudioItem item, int position) {
    this.item = item;
    this.position = position;
  }
}
