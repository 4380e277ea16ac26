/*
 * Feeds a list of images to a RecyclerView with one row type and draws each row as selected when
 * its image is in the selected-images list. Both lists are handed out by reference, so callers
 * that change them must notify the adapter themselves.
 */
package com.jalnelix.tuwen.musicalbum.imgselect.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.musicalbum.imgselect.view.SelectMusicImgViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicImgAdapter extends RecyclerView.Adapter {

    private final int viewType = 1;

    protected List<ImageInfo> images = new ArrayList<>();
    protected List<ImageInfo> selectedImages = new ArrayList<>();
    protected SelectionListener listener;

    public interface SelectionListener {
    }

    public void setImages(List<ImageInfo> images) {
        // Clears the old list, unless it is the same list, before swapping in the caller's list,
        // which is then held by reference and shared.
        if (this.images != images) {
            this.images.clear();
        }
        this.images = images;
        notifyDataSetChanged();
    }

    @NonNull
    public List<ImageInfo> getImages() {
        return images;
    }

    @NonNull
    public List<ImageInfo> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType is fixed at 1, so every position reports row type 1.
        switch (viewType) {
            case 1:
                return 1;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type 1 gets a holder; any other type would return null, which does not occur
        // because getItemViewType always yields 1.
        switch (viewType) {
            case 1:
                holder = new SelectMusicImgViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectMusicImgViewHolder) {
            // Selection is found with contains, so it depends on ImageInfo equality and scans the
            // whole selected list for each bound row.
            final ImageInfo model = images.get(position);
            ((SelectMusicImgViewHolder)holder).bind(model, selectedImages.contains(model));
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

}
