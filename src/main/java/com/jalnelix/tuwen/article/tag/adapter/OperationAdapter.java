/*
 * Shows a RecyclerView list of operation activities, each row a full-width cover image with a
 * title, a corner label and a button. bindItem sizes every row from the screen width and fills its
 * texts. It also installs a ButtonClickListener and an ItemClickListener, which read the shared
 * listener field and report the row's position. Items are copied into the adapter's own list, and
 * addItems appends to it and redraws every row.
 */
package com.jalnelix.tuwen.article.tag.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.tag.model.response.OpActivitiesResponse;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

public class OperationAdapter extends RecyclerView.Adapter<OperationAdapter.ViewHolder> {

    /**
     * Owned by the adapter: the constructor copies the caller's items into a new list, so later
     * changes to the caller's list do not show here.
     */
    private List<OpActivitiesResponse.ActivityList> items;
    /**
     * Package-private so ButtonClickListener and ItemClickListener can read it; while it is null,
     * every tap is ignored.
     */
    OperationListener listener;
    private Context context;

    /**
     * The field is always null at this point, so a fresh list is created; a null items argument
     * makes addAll throw.
     */
    public OperationAdapter(List<OpActivitiesResponse.ActivityList> items, Context context) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        this.context = context;
    }

    public void addItems(List<OpActivitiesResponse.ActivityList> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        // A full refresh rather than a range insert, so every visible row is rebound after an
        // append.
        this.notifyDataSetChanged();
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout containerLayout;
        private FrameLayout maskLayout;
        private WdImageView coverView;
        private TextView titleView;
        private TextView durationView;
        private TextView uploadView;

        public ViewHolder(View itemView) {
            super(itemView);
            containerLayout = (FrameLayout) itemView.findViewById(R.id.item_operation_container);
            maskLayout = (FrameLayout) itemView.findViewById(R.id.item_operation_mask);
            coverView = (WdImageView) itemView.findViewById(R.id.item_operation_cover);
            titleView = (TextView) itemView.findViewById(R.id.item_operation_title);
            durationView = (TextView) itemView.findViewById(R.id.item_operation_duration);
            uploadView = (TextView) itemView.findViewById(R.id.item_operation_upload);
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation, parent, false));
    }

    public void bindItem(ViewHolder holder, int position) {
        // The row height scales 440 against a 750-wide base. On a 1080-pixel-wide screen that is
        // 440 * (1080 / 750) = 633.6, cast to 633 px. A reported width of 0 keeps 440.
        float height = 440;
        // The adapter's context must be an Activity, or this cast throws.
        float display = CommonUtils.getDisplaySize((Activity) context)[0];
        if (display != 0) {
            height = (440 * (display / 750));
        }
        RecyclerView.LayoutParams containerLayout = (RecyclerView.LayoutParams) holder.containerLayout.getLayoutParams();
        containerLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
        containerLayout.height = (int) height;
        // Only the last row's bottom margin is touched, and it is set to 0.
        if (position == items.size() - 1) {
            containerLayout.bottomMargin = 0;
        }
        holder.containerLayout.setLayoutParams(containerLayout);

        // The mask and the cover get the same height as the container, so all three layers cover
        // the same box.
        FrameLayout.LayoutParams maskLayout = (FrameLayout.LayoutParams) holder.maskLayout.getLayoutParams();
        maskLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
        maskLayout.height = (int) height;
        holder.maskLayout.setLayoutParams(maskLayout);

        FrameLayout.LayoutParams imageLayout = (FrameLayout.LayoutParams) holder.coverView.getLayoutParams();
        imageLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
        imageLayout.height = (int) height;
        holder.coverView.setLayoutParams(imageLayout);

        holder.coverView.setImageUrl(items.get(position).tagImgUrl);
        // FIT_XY stretches the image to fill the fixed-height box and ignores its aspect ratio.
        holder.coverView.setActualScaleType(ScalingUtils.ScaleType.FIT_XY);
        holder.titleView.setText(items.get(position).tagDesc);
        holder.durationView.setText(items.get(position).tagSubName);
        // A null or empty button name falls back to the default label.
        holder.uploadView.setText(orDefaultButtonText(items.get(position).tagButtonName));
        // New listeners are made on every bind and capture the holder, so the position is looked
        // up when the tap happens.
        holder.uploadView.setOnClickListener(new ButtonClickListener(this, holder));
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
    }

    /**
     * 按钮文字的空处理
     */
    private String orDefaultButtonText(String text) {
        return TextUtils.isEmpty(text) ? "投稿" : text;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor always creates one.
        return items != null ? items.size() : 0;
    }

    /**
     * Both callbacks receive adapter positions taken from the holder at the moment of the tap.
     */
    public interface OperationListener {
        void onItemPreview(int position);

        void onItemDelete(int position);
    }
}
