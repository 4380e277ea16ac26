/*
 * Shows the images already picked in a RecyclerView and supports appending, full replacement and
 * removal by file path, each with a matching change notification.
 */
package com.jalnelix.tuwen.musicalbum.imgselect.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.musicalbum.imgselect.view.SelectedImgViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectedImgAdapter extends RecyclerView.Adapter {

    protected List<ImageInfo> images = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, unlike replaceImages, so later changes made by either
     * side are shared.
     */
    public void setImages(List<ImageInfo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void addImage(ImageInfo model) {
        this.images.add(model);
        // The new item is always last, so after the add its position is the size minus one.
        notifyItemInserted(images.size() - 1);
    }

    /**
     * Copies the given list into the current one and announces the whole data set as changed.
     */
    public void replaceImages(List<ImageInfo> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public int removeImage(ImageInfo model) {
        // Paths are compared ignoring case, and a null model is matched against an empty path.
        // Returns the index of the last entry removed, or -1 when nothing matched.
        String path = model != null ? model.getPath() : "";
        int index = -1;
        for (int i = 0; i < images.size(); i++) {
            if(images.get(i).getPath().equalsIgnoreCase(path)) {
                images.remove(i);
                notifyItemRemoved(i);
                index = i;
            }
        }
        return index;
    }

    @NonNull
    public List<ImageInfo> getImages() {
        return images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedImgViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from onCreateViewHolder, so the cast to SelectedImgViewHolder holds.
        final ImageInfo model = images.get(position);
        ((SelectedImgViewHolder)holder).bind(model);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

}
