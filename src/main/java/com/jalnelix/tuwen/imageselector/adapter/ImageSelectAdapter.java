/*
 * Grid adapter for choosing local images, with an optional add-photo cell in front of the images
 * and a selection list kept apart from the items. Adapter positions and data positions differ by
 * one while that cell shows, so toAdapterPosition and toDataPosition convert between them for
 * binding and for targeted refreshes. select and deselect consult the ImageSelectListener, change
 * selected, refresh the one cell and report the whole selection. addItem inserts an image and then
 * selects it. CloudImageAdapter reuses the listener interface declared here.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.imageselector.view.AddPhotoViewHolder;
import com.jalnelix.tuwen.imageselector.view.SelectImgViewHolder;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter implements LoadMoreAdapter {

    /**
     * canSelect and canDeselect let the owner refuse a change before the selected list is touched.
     * onSelectionChanged receives the adapter's own selected list after each change made through
     * select or deselect.
     */
    public interface ImageSelectListener {
        public boolean canDeselect(ImageInfo info);

        public boolean canSelect(ImageInfo info);

        public void onSelectionChanged(List<ImageInfo> selectedInfo);
    }

    protected ImageSelectListener listener;
    /**
     * While false, position 0 is the add-photo cell and every image sits one position later.
     */
    private boolean hideAddPhoto;
    protected List<ImageInfo> items = new ArrayList<ImageInfo>();
    protected List<ImageInfo> selected = new ArrayList<ImageInfo>();

    private final int TYPE_ADD = 0;
    private final int TYPE_IMAGE = 1;

    public void setItems(List<ImageInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * position is an index into items, not an adapter position. select runs after the full redraw
     * and still asks canSelect, so an inserted image can stay unselected if the listener refuses
     * it.
     */
    public void addItem(int position, ImageInfo img) {
        items.add(position, img);
        notifyDataSetChanged();
        select(img);
    }

    @NonNull
    public List<ImageInfo> getItems() {
        return items;
    }

    @NonNull
    public List<ImageInfo> getSelected() {
        return selected;
    }

    public void select(ImageInfo img) {
        if ((listener == null || listener.canSelect(img))) {
            int position = items.indexOf(img);
            if (!selected.contains(img)) {
                selected.add(img);
            }
            // For example, with the add cell shown, the image at data index 2 is refreshed at
            // adapter position 3.
            notifyItemChanged(toAdapterPosition(position));
            if (listener != null) {
                listener.onSelectionChanged(selected);
            }
        }
    }

    public void deselect(ImageInfo img) {
        if (listener == null || listener.canDeselect(img)) {
            if (selected.contains(img)) {
                int position = items.indexOf(img);
                selected.remove(img);
                notifyItemChanged(toAdapterPosition(position));
                if (listener != null) {
                    listener.onSelectionChanged(selected);
                }
            }
        }
    }

    public void setSelected(List<ImageInfo> selected) {
        this.selected.clear();
        this.selected.addAll(selected);
        notifyDataSetChanged();
    }

    public void clearSelected() {
        this.selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the add type, and only while the add cell is not hidden.
        return position == 0 && !hideAddPhoto ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType only comes from getItemViewType, so one of the two cases sets the holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ADD:
                holder = new AddPhotoViewHolder(parent);
                break;
            case TYPE_IMAGE:
                holder = new SelectImgViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell has no data to bind; the position guard and the instanceof check both skip
        // it.
        if (position >= (hideAddPhoto ? 0 : 1) && holder instanceof SelectImgViewHolder) {
            int dataPosition = toDataPosition(position);
            ImageInfo item = items.get(dataPosition);
            ((SelectImgViewHolder) holder).bind(item, selected.contains(item));
        }
    }

    @Override
    public int getItemCount() {
        // For example, three images with the add cell shown give four rows, and an empty item list
        // still shows the add cell alone.
        return (hideAddPhoto ? 0 : 1) + items.size();
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefreshData(Object result) {
        setItems((List<ImageInfo>) result);
    }

    @Override
    public void onMoreData(Object result) {

    }

    // The add-photo cell takes position 0 unless it is hidden.
    private int toAdapterPosition(int position) {
        return position + (hideAddPhoto ? 0 : 1);
    }

    /**
     * Inverse of toAdapterPosition: while the add cell shows, adapter position 1 maps to data
     * index 0.
     */
    private int toDataPosition(int position) {
        return position - (hideAddPhoto ? 0 : 1);
    }
}
