/*
 * Binds a list of image URLs to grid cells, each showing its image and playing a short bounce
 * scale on long press. The list passed in is kept, not copied, so reorders made by its owner
 * appear on the next bind. The LoadMoreAdapter callbacks replace or append into that same list.
 */
package com.jalnelix.tuwen.musicalbum.imgOrder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

public class ImgOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter {
    private Context context;
    private List<String> imgList;

    public static class ImgViewHolder extends RecyclerView.ViewHolder {
        public WdImageView imageView;
        public RelativeLayout itemLayout;

        public ImgViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            this.imageView = (WdImageView) itemView.findViewById(R.id.img_album_item);
        }
    }

    public ImgOrderAdapter(Context context, List<String> list) {
        this.context = context;
        this.imgList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_img_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImgViewHolder viewHolder = (ImgViewHolder) holder;
        // A null list or a position beyond the list leaves the holder untouched, including any
        // listener and image from its previous use.
        if (this.imgList != null && this.imgList.size() > position) {
            String imgUrl = this.imgList.get(position);
            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Scales the cell from 1.0 to 1.2 and back over 500 ms with a bounce
                    // interpolator.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 1.2f, 1.0f});
                    valueAnimator.setInterpolator(new BounceInterpolator());
                    valueAnimator.setDuration(500);
                    valueAnimator.start();
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float number = ((Float) animation.getAnimatedValue()).floatValue();
                            viewHolder.itemLayout.setScaleX(number);
                            viewHolder.itemLayout.setScaleY(number);
                        }
                    });
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling is not blocked.
                    return false;
                }
            });
            viewHolder.imageView.setImageUrl(imgUrl);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.imgList == null ? 0 : this.imgList.size();
    }

    /**
     * Creates a list first when none was given, so refreshes still work after a null start.
     */
    private void replaceData(List<String> data) {
        if (this.imgList == null) {
            this.imgList = new ArrayList();
        }
        // Clearing also empties the caller's list, since it is the same object.
        this.imgList.clear();
        this.imgList.addAll(data);
        notifyDataSetChanged();
    }

    private void appendData(List<String> data) {
        if (this.imgList == null) {
            this.imgList = new ArrayList();
        }
        this.imgList.addAll(data);
        // Both replace and append call notifyDataSetChanged, so all visible cells rebind.
        notifyDataSetChanged();
    }

    @Override
    public void onRefreshData(Object data) {
        // The unchecked casts in onRefreshData and onMoreData assume a List of String.
        replaceData((List) data);
    }

    @Override
    public void onMoreData(Object data) {
        appendData((List) data);
    }
}
