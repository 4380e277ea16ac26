/*
 * Feeds a three-column grid of cloud ImageInfo items to a vlayout DelegateAdapter and keeps a
 * separate selected list that survives item reloads. select and deselect ask the optional
 * ImageSelectListener first, change selected, refresh the one cell and report the whole selection
 * back. setSelected, addSelected and clearSelected change the selection in bulk and redraw
 * everything. Each bind passes the item, whether it is selected, the mode, whether its file name
 * matches a user id, and the checkable flag to SelectCloudImgViewHolder. Refresh results from the
 * load-more template replace the items.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.imageselector.view.SelectCloudImgViewHolder;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class CloudImageAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter implements LoadMoreAdapter {
    protected ImageSelectAdapter.ImageSelectListener listener;
    private List<String> userIds;
    private boolean checkable;
    /**
     * Starts at 1 and is passed unchanged to every bound holder. Like checkable and userIds,
     * changing it does not notify, so cells already bound keep the old value until they are
     * rebound.
     */
    private int mode = 1;
    protected List<ImageInfo> items = new ArrayList<ImageInfo>();
    /**
     * Owned by this adapter. setSelected copies the caller's elements in, so the caller's list
     * itself is not kept.
     */
    protected List<ImageInfo> selected = new ArrayList<ImageInfo>();

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItems(List<ImageInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    public List<ImageInfo> getItems() {
        return items;
    }

    @NonNull
    public List<ImageInfo> getSelected() {
        return selected;
    }

    @Override
    public void onRefreshData(Object result) {
        // The refresh result must be a List of ImageInfo; it becomes the new item list by
        // reference.
        setItems((List<ImageInfo>) result);
    }

    @Override
    public void onMoreData(Object result) {

    }

    public void select(ImageInfo img) {
        // With no listener every selection is allowed; otherwise canSelect can refuse it before
        // anything changes.
        if ((listener == null || listener.canSelect(img))) {
            int position = items.indexOf(img);
            // The contains check stops the same item from being added twice, but the cell is still
            // refreshed and the listener is still told even when nothing changed.
            if (!selected.contains(img)) {
                selected.add(img);
            }
            notifyItemChanged(position);
            if (listener != null) {
                listener.onSelectionChanged(selected);
            }
        }
    }

    public void deselect(ImageInfo img) {
        if (listener == null || listener.canDeselect(img)) {
            // Only an item that is already selected causes a refresh and a callback; deselecting
            // an unselected item does nothing.
            if (selected.contains(img)) {
                int position = items.indexOf(img);
                selected.remove(img);
                notifyItemChanged(position);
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

    public void addSelected(ImageInfo selected) {
        this.selected.add(selected);
        notifyDataSetChanged();
    }

    public void clearSelected() {
        this.selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // Three columns. With auto-expand off, items in a short last row are not widened to fill
        // it.
        com.alibaba.android.vlayout.layout.GridLayoutHelper layoutHelper = new com.alibaba.android.vlayout.layout.GridLayoutHelper(3);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectCloudImgViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageInfo item = items.get(position);
        // An image counts as belonging to a user when its file name equals one of the user ids.
        boolean isContain = containsUser(item, userIds);
        ((SelectCloudImgViewHolder) holder).bind(item, selected.contains(item), mode, isContain, checkable);
    }

    private boolean containsUser(ImageInfo img, List<String> userIds) {
        // Null or empty ids mean no image is marked.
        if (userIds == null || userIds.size() == 0) {
            return false;
        }
        for (String id : userIds) {
            if (id.equals(img.getFileName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
