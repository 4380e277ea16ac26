/*
 * Shows a list of FolderSummary albums in a RecyclerView and forwards a tap on any album to one
 * outer listener. Each holder created here gets this adapter as its click listener, so a tap goes
 * from the holder to onAlbumClick and then to the listener given to setListener. The tap is
 * dropped while no listener is set. setItems swaps the whole list and redraws every row.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.data.FolderSummary;
import com.jalnelix.tuwen.imageselector.view.AlbumViewHolder;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter implements AlbumViewHolder.AlbumClickListener {
    AlbumViewHolder.AlbumClickListener listener;
    List<FolderSummary> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    public void setItems(List<FolderSummary> summaries) {
        items = summaries;
        // The caller's list is kept by reference, so later changes to it reach the screen only
        // after another notify call.
        notifyDataSetChanged();
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.rec_item_album, null);
        AlbumViewHolder holder =new AlbumViewHolder(view);
        // Holders point at the adapter rather than at the outer listener, so setListener can
        // change the receiver later without rebinding holders.
        holder.setListener(this);
        return holder;
    }

    public void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setItems, counts as zero rows, so binding never reads
        // it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onAlbumClick(FolderSummary folderSummary) {
        if (listener != null) {
            listener.onAlbumClick(folderSummary);
        }
    }

    public void setListener(AlbumViewHolder.AlbumClickListener listener) {
        this.listener = listener;
    }
}
