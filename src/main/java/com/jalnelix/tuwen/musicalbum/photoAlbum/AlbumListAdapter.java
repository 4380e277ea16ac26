/*
 * Keeps AlbumAdapter's folder list but inflates the music-album row layout for each item and makes
 * this adapter the row's listener.
 */
package com.jalnelix.tuwen.musicalbum.photoAlbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.adapter.AlbumAdapter;
import com.jalnelix.tuwen.imageselector.view.AlbumViewHolder;

public class AlbumListAdapter extends AlbumAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both creation paths go through createAlbumViewHolder, so the custom row layout is used
        // either way.
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row gets no layout params from the RecyclerView.
        View itemView = View.inflate(parent.getContext(), R.layout.rec_item_music_album, null);
        AlbumViewHolder viewHolder = new AlbumViewHolder(itemView);
        viewHolder.setListener(this);
        return viewHolder;
    }
}
