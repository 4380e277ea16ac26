/*
 * Relays a tap on a result row's play control to the result adapter, passing the music item, its
 * index and the row's view holder.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.View;

final class MusicItemIndexClickListener implements View.OnClickListener {

    private final SearchResultAdapter owner;
    private final MusicDO music;
    private final int index;
    /**
     * All four values are fixed when the listener is created, so onPlayClicked receives the index
     * as it was then, together with the holder itself.
     */
    private final SearchResultAdapter.SearchResultViewHolder itemHolder;

    private MusicItemIndexClickListener(SearchResultAdapter owner,
                                        MusicDO music,
                                        int index,
                                        SearchResultAdapter.SearchResultViewHolder itemHolder) {
        this.owner = owner;
        this.music = music;
        this.index = index;
        this.itemHolder = itemHolder;
    }

    public static View.OnClickListener create(SearchResultAdapter owner,
                                               MusicDO music,
                                               int index,
                                               SearchResultAdapter.SearchResultViewHolder itemHolder) {
        return new MusicItemIndexClickListener(owner, music, index, itemHolder);
    }

    @Override
    public void onClick(View view) {
        owner.onPlayClicked(music, index, itemHolder, view);
    }
}
