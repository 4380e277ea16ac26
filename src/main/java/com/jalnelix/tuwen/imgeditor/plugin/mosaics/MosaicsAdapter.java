/*
 * Lists mosaic styles in a horizontal RecyclerView and tracks a single selected style. Tapping a
 * row that is not selected makes it the selection, rebinds every row and posts a ToolHolder on the
 * default EventBus, which MosaicsFragment receives to apply the style. Tapping the already
 * selected row does nothing. select only records the selection, without rebinding or posting, so
 * the owner must apply the style itself. clearSelection empties the selection and rebinds.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.state.ToolHolder;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicStyle;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MosaicsAdapter extends RecyclerView.Adapter {

    private List<MosaicStyle> items = new ArrayList();
    /**
     * Compared by reference, not by equals. Null means no row is highlighted, as while the eraser
     * is active.
     */
    private MosaicStyle selectedItem;

    public class VH extends BindableViewHolder<MosaicStyle> {
        @BindView(R.id.img_mosaics) ImageView imgMosaics;

        /**
         * Runs on every rebind, so after notifyDataSetChanged the icon of each row follows the
         * current selection.
         */
        public void bindData(MosaicStyle style) {
            if (selectedItem == style) {
                imgMosaics.setImageDrawable(style.getIcon());
            } else {
                imgMosaics.setImageDrawable(style.getPressedIcon());
            }
        }

        public VH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_img_edit_mosicas, parent, false));
            ButterKnife.bind(this, this.itemView);
            itemView.setOnClickListener(view -> {
                // data is the style last bound to this holder. The check stops repeat taps on the
                // current style from rebinding and rebroadcasting.
                if (selectedItem != data) {
                    selectedItem = data;
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new ToolHolder(data));
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<MosaicStyle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind, so it is meant to run before rows are drawn, as MosaicsFragment does right
     * after setItems.
     */
    public void select(MosaicStyle tool) {
        selectedItem = tool;
    }

    public void clearSelection() {
        selectedItem = null;
        notifyDataSetChanged();
    }

    public VH createHolder(ViewGroup parent, int viewType) {
        return new VH(parent);
    }

    public void bindHolder(VH holder, int position) {
        holder.setData(items.get(position));
    }

    public int getItemCount() {
        return items.size();
    }
}
