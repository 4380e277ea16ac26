/*
 * Shows a location block in the editor list, where bindData puts the map screenshot and place name
 * into views bound by ButterKnife. Tapping the block opens LocationPreviewActivity at the item's
 * coordinates. The edit button posts a LocationEditEvent, and the location plugin answers it by
 * reopening the map picker for this item. The block can be dragged and swiped.
 */
package com.jalnelix.tuwen.article.edit.plugin.location;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.location.LocationPreviewActivity;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 文章编辑界面使用的位置区块ViewHolder
 */

public class LocationViewHolder extends BaseTalkViewHolder<LocationItem> {

    @BindView(R.id.rdv_img) LucImageView draweeView;
    @BindView(R.id.txt_location_name) TextView txtLocationName;

    public LocationViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_map, parent, false));
        ButterKnife.bind(this, itemView);
        // A tap does nothing until the holder holds an item in data; the preview gets the item's
        // coordinates and name, and no value in the slot between them.
        itemView.setOnClickListener(
                (v) -> {
                    if (data != null) {
                        v.getContext().startActivity(LocationPreviewActivity.createIntent(v.getContext(),
                                data.getLat(),
                                data.getLng(),
                                null,
                                data.getLocationName()));

                    }
                }
        );
    }

    @OnClick(R.id.txt_edit)
    public void onEditClick(){
        // The location plugin subscribes to this event and starts the map picker with a request
        // code taken from this item.
        EventBus.getDefault().post(new LocationEditEvent(data));
    }

    @Override
    public void bindData(LocationItem data) {
        draweeView.setImageURI(data.getUri());
        txtLocationName.setText(data.getLocationName());
    }

    public static class LocationViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            // Delegates to createHolder, which returns the concrete LocationViewHolder type.
            return createHolder(parent);
        }

        protected LocationViewHolder createHolder(@NonNull ViewGroup parent) {
            return new LocationViewHolder(parent);
        }
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }
}
