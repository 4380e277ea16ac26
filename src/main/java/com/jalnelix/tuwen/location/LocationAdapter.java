/*
 * RecyclerView adapter for a single-choice list of locations. Rows are created as VH, which binds
 * its views and attaches a LocationItemClickListener. Each bind records the row whose data is
 * selected in selectedHolder and selectedData, and the click listener reads those two fields to
 * clear the old choice before marking the new one. Items can be replaced as a whole or appended
 * to, and the list handed in is kept and mutated by later appends.
 */
package com.jalnelix.tuwen.location;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.location.model.item.LocationData;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    private List<LocationData> items;

    /**
     * Holder and data of the checked row; package-private because LocationItemClickListener reads
     * them. selectedData stays set even after its holder is rebound to another item.
     */
    LocationAdapter.VH selectedHolder;
    LocationData selectedData;

    /**
     * The cast expects a holder built by createHolder; any other holder type throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LocationAdapter.VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LocationAdapter.VH createHolder(ViewGroup parent, int viewType) {
        return new LocationAdapter.VH(parent);
    }

    /**
     * Needs a non-null items list; when items is null getItemCount returns 0, so no bind is
     * requested.
     */
    public void bindHolder(LocationAdapter.VH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's own list and redraws every row; later appendItems calls add into this
     * same list.
     */
    public void setItems(List<LocationData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * With no list held yet, the given list is adopted whole; otherwise rows go at the end and
     * only that range is announced, so 20 existing rows plus 10 new ones notify positions 20 to
     * 29.
     */
    public void appendItems(List<LocationData> items) {
        if (this.items == null) {
            setItems(items);
        } else {
            int start = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }

    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.txt_desc)
        TextView txtDesc;
        @BindView(R.id.btn_ratio)
        RadioButton btnSelect;

        LocationData data;

        public VH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_location_desc, parent, false));
            ButterKnife.bind(this, itemView);
            // The radio button only shows state; taps are handled by the whole row instead.
            btnSelect.setClickable(false);

            // The listener keeps this holder and reads its data field at tap time, so it always
            // acts on the item currently bound.
            itemView.setOnClickListener(new LocationItemClickListener(this, LocationAdapter.this));
        }

        public void bind(LocationData data) {
            this.data = data;
            // Holders are recycled, so a holder that was the selected one and is rebound to an
            // unselected item must leave selectedHolder; otherwise a later tap would rebind the
            // wrong row.
            if (data.isSelected()) {
                LocationAdapter.this.selectedHolder = this;
                LocationAdapter.this.selectedData = data;
            } else if (LocationAdapter.this.selectedHolder == this) {
                LocationAdapter.this.selectedHolder = null;
            }

            btnSelect.setChecked(data.isSelected());

            // A null or empty text hides its view, so a row without a name or description takes no
            // space for it.
            if (TextUtils.isEmpty(data.getName())) {
                txtName.setVisibility(View.GONE);
            } else {
                txtName.setText(data.getName());
                txtName.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(data.getDesc())) {
                txtDesc.setVisibility(View.GONE);
            } else {
                txtDesc.setVisibility(View.VISIBLE);
                txtDesc.setText(data.getDesc());
            }
        }
    }
}
