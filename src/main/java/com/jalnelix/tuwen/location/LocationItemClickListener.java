/*
 * Handles a tap on a location row. It unchecks the previous selection through the adapter's shared
 * fields, rebinding that row if it is still tracked, then checks the tapped item and rebinds its
 * row. Finally it posts a SelectLocationEvent with the item's data on the default EventBus.
 */
package com.jalnelix.tuwen.location;

import android.view.View;

import com.jalnelix.tuwen.location.model.event.SelectLocationEvent;

import org.greenrobot.eventbus.EventBus;

class LocationItemClickListener implements View.OnClickListener {

    final LocationAdapter.VH holder;
    final LocationAdapter adapter;

    LocationItemClickListener(LocationAdapter.VH holder, LocationAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A holder that has never been bound has no data, so the tap is ignored.
        if (holder.data == null) return;
        if (adapter.selectedData != null) {
            adapter.selectedData.setSelected(false);
            if (adapter.selectedHolder != null)
                adapter.selectedHolder.bind(adapter.selectedData);
        }
        // Rebinding after setSelected(true) is what stores this holder and data as the adapter's
        // new selection.
        holder.data.setSelected(true);
        holder.bind(holder.data);

        final SelectLocationEvent event = new SelectLocationEvent(holder.data);
        EventBus.getDefault().post(event);
    }
}
