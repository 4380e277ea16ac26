/*
 * Relays a tap on a search-result row to the result adapter's selection handler, along with the
 * music item bound to that row.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.View;

final class MusicItemClickListener implements View.OnClickListener {

    private final SearchResultAdapter owner;
    private final MusicDO music;

    private MusicItemClickListener(SearchResultAdapter owner, MusicDO music) {
        this.owner = owner;
        this.music = music;
    }

    public static View.OnClickListener create(SearchResultAdapter owner, MusicDO music) {
        return new MusicItemClickListener(owner, music);
    }

    @Override
    public void onClick(View view) {
        owner.onItemSelected(music, view);
    }
}
