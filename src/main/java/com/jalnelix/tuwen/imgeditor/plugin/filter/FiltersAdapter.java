/*
 * Backs the filter list. Each row renders the shared preview bitmap through its item's filter in a
 * GPUImageView and shows the filter name. At most one row is highlighted at a time; this is
 * tracked by selectedHolder and mirrored into FilterItem.selected, so rebinding restores it. A row
 * click highlights the row and posts a FilterHolder on the EventBus, which FilterFragment receives
 * to update its large view. setBitmap updates attached rows directly, while rows bound later pick
 * the bitmap up in bind.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.filter.holder.FilterHolder;
import com.jalnelix.tuwen.imgeditor.plugin.filter.model.FilterItem;
import com.jalnelix.tuwen.ui.gpuimage.GPUImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.VH> {
    /**
     * The highlighted row, shared through the inner class by all holders of this adapter.
     */
    private VH selectedHolder = null;

    private List<FilterItem> filters;
    /**
     * Set only while attached, so setBitmap can reach the visible rows.
     */
    private RecyclerView recyclerView;
    private Bitmap sourceBitmap;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Zero while filters is null, so bindHolder is never called before setFilters.
        return filters == null ? 0 : filters.size();
    }

    public void setFilters(List<FilterItem> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (recyclerView != null) {
            // Walks the attached children from last to first; holders of other types are skipped.
            int count = recyclerView.getChildCount() - 1;
            while (count >= 0) {
                View child = recyclerView.getChildAt(count);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof VH) {
                    ((VH) holder).setPreview(bitmap);
                }
                count -= 1;
            }
        }
    }

    public VH createHolder(ViewGroup parent, int viewType) {
        return new VH(parent);
    }

    public void bindHolder(VH holder, int position) {
        holder.bind(sourceBitmap, filters.get(position));
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.gl_filter)
        GPUImageView filterGLView;
        @BindView(R.id.txt_filter_name)
        TextView txtFilterName;

        FilterItem item;

        public VH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_filter, parent, false));
            ButterKnife.bind(this, itemView);
            filterGLView.setBackgroundColor(Color.WHITE);
            // Clicks before the first bind are ignored. The posted holder carries copy() of the
            // filter rather than the row's own instance, or null if the item has no filter.
            itemView.setOnClickListener(view -> {
                if (item != null) {
                    this.setSelected(true);
                    FilterHolder holder = new FilterHolder();
                    holder.filter = this.item.filter == null ? null : this.item.filter.copy();
                    EventBus.getDefault().post(holder);
                }
            });
        }

        public void setSelected(boolean selected) {
            // Deselecting clears selectedHolder only when this row owns it. Selecting first
            // deselects the previous row, so that recursive call takes the first branch and ends
            // there.
            if (!selected && selectedHolder == this) {
                selectedHolder = null;
            } else if (selected && selectedHolder != this) {
                if (selectedHolder != null) {
                    selectedHolder.setSelected(false);
                }
                selectedHolder = this;
            }
            // item must already be bound when this runs; the click handler checks for that.
            item.selected = selected;
            txtFilterName.setSelected(selected);
        }

        public void bind(Bitmap bitmap, FilterItem item) {
            this.item = item;
            // Restores the highlight stored in the item; a row bound with a selected item takes
            // over selectedHolder.
            setSelected(item.selected);
            filterGLView.setFilter(item.filter);
            filterGLView.setImage(bitmap, false);
            filterGLView.requestRender();
            txtFilterName.setText(item.name);
        }

        public void setPreview(Bitmap preview) {
            filterGLView.setImage(preview, false);
        }
    }
}
