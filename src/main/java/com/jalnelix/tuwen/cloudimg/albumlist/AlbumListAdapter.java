/*
 * Shows a list of cloud albums in a RecyclerView, each row with a cover collage, a title and a
 * member and photo count. Rows come from CloudAlbumData pages: onRefreshData swaps in a new page
 * and onMoreData adds one at the end, and both cast the untyped payload first. bindViewHolder
 * rebuilds the cover views on every bind, choosing one, three or four image views from the number
 * of cover URLs. Click and long click are passed to an optional OnItemClickListener as adapter
 * positions.
 */
package com.jalnelix.tuwen.cloudimg.albumlist;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.cloudimg.model.reponse.CloudAlbumData;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter implements LoadMoreAdapter {

    /**
     * Stays null until the first replaceItems or appendItems call; getItemCount reports 0 while it
     * is null. After that it is created once and then filled in place.
     */
    private List<CloudAlbumData.ItemsBean> items;
    /**
     * Optional; while it is null, both click and long click do nothing.
     */
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds CoverViewHolder.
        bindViewHolder((CoverViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoverViewHolder(parent, viewType);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<CloudAlbumData.ItemsBean> getItems() {
        // Returns the adapter's own list, not a copy, so changes made by the caller skip
        // notifyDataSetChanged; it is null before the first load.
        return items;
    }

    /**
     * Clears the list and copies in the new page's items. A null response, or one whose items list
     * is null, leaves the current rows as they are.
     */
    public void replaceItems(CloudAlbumData items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (items != null) {
            if (items.items != null) {
                this.items.clear();
                this.items.addAll(items.items);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds the page's items after the existing rows; a null page or null item list changes
     * nothing.
     */
    public void appendItems(CloudAlbumData items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (items != null) {
            if (items.items != null) {
                this.items.addAll(items.items);
                // Refreshes every row, not just the appended range.
                notifyDataSetChanged();
            }
        }
    }

    public CoverViewHolder createCoverViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while the parent
        // still supplies the layout params for the inflated root.
        return new CoverViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cloud_img_list, parent, false));
    }


    /**
     * Fills one row from items at position. Views added to coverContainer by an earlier bind are
     * removed first, because recycled holders would otherwise pile up covers from old rows.
     */
    public void bindViewHolder(final CoverViewHolder holder, final int position) {

        //cover
        holder.coverContainer.removeAllViews();
        // A null or empty URL list gets the default drawable; covers is not read in that path, so
        // a null list is safe.
        if (items.get(position).coverImgUrls == null || items.get(position).coverImgUrls.size() == 0) {
            loadSingleCover(holder, items.get(position).coverImgUrls, true);
        } else {
            // Examples: 1 URL shows that image full size; 2 URLs show only the first, also full
            // size; 3 URLs give a top-and-two-bottom layout; 4 URLs give a 2x2 grid.
            switch (items.get(position).coverImgUrls.size()) {
                case 1:
                case 2:
                    loadSingleCover(holder, items.get(position).coverImgUrls, false);
                    break;
                case 3:
                    loadThreeCovers(holder, items.get(position).coverImgUrls);
                    break;
                case 4:
                    loadFourCovers(holder, items.get(position).coverImgUrls);
                    break;
                default:
                    break;
            }
        }

        //title
        holder.titleView.setText(items.get(position).title);

        //total
        if (items.get(position).userNum > 0 && items.get(position).relationNum > 0) {
            // Used only when both counts are positive; for example userNum 3 and relationNum 12
            // format as "3人 • 共12张照片".
            holder.totalView.setText(String.format("%s人 • 共%s张照片",
                    items.get(position).userNum, items.get(position).relationNum));
        } else {
            // Placeholder for a zero or negative member count or photo count, saying no one has
            // uploaded photos yet.
            holder.totalView.setText("还没有小伙伴上传照片哦~");
        }

        //click event
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // The position is read when the click happens rather than taken from the bound
                // position, so it follows later moves in the list; RecyclerView can return
                // NO_POSITION while a layout change is pending.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });

        //long click event
        holder.itemView.setOnLongClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so no normal click fires after it.
            return true;
        });
    }


    /**
     * Places the first four URLs in the container's corners, in order top-left, top-right,
     * bottom-left, bottom-right, each 44dp square. The caller must pass at least four URLs.
     */
    private void loadFourCovers(CoverViewHolder holder, List<String> covers) {
        //四张图片时要分别设置4个具体位置
        LucImageView topLeft = new LucImageView(holder.itemView.getContext());
        LucImageView topRight = new LucImageView(holder.itemView.getContext());
        LucImageView bottomLeft = new LucImageView(holder.itemView.getContext());
        LucImageView bottomRight = new LucImageView(holder.itemView.getContext());

        // The views are added before their layout params are read: addView without params gives
        // each one FrameLayout's default LayoutParams, which is what the casts below need.
        holder.coverContainer.addView(topLeft);
        holder.coverContainer.addView(topRight);
        holder.coverContainer.addView(bottomLeft);
        holder.coverContainer.addView(bottomRight);

        topLeft.setImageUrl(covers.get(0));
        topRight.setImageUrl(covers.get(1));
        bottomLeft.setImageUrl(covers.get(2));
        bottomRight.setImageUrl(covers.get(3));

        FrameLayout.LayoutParams fourCoversTopLeftParam = (FrameLayout.LayoutParams) topLeft.getLayoutParams();
        fourCoversTopLeftParam.gravity = Gravity.TOP | Gravity.START;
        fourCoversTopLeftParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        fourCoversTopLeftParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        topLeft.setLayoutParams(fourCoversTopLeftParam);

        FrameLayout.LayoutParams fourCoversBottomLeftParam = (FrameLayout.LayoutParams) bottomLeft.getLayoutParams();
        fourCoversBottomLeftParam.gravity = Gravity.BOTTOM | Gravity.START;
        fourCoversBottomLeftParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        fourCoversBottomLeftParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        bottomLeft.setLayoutParams(fourCoversBottomLeftParam);

        FrameLayout.LayoutParams fourCoversRightTopParam = (FrameLayout.LayoutParams) topRight.getLayoutParams();
        fourCoversRightTopParam.gravity = Gravity.TOP | Gravity.END;
        fourCoversRightTopParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        fourCoversRightTopParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        topRight.setLayoutParams(fourCoversRightTopParam);

        FrameLayout.LayoutParams fourCoversRightBottomParam = (FrameLayout.LayoutParams) bottomRight.getLayoutParams();
        fourCoversRightBottomParam.gravity = Gravity.BOTTOM | Gravity.END;
        fourCoversRightBottomParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        fourCoversRightBottomParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 44);
        bottomRight.setLayoutParams(fourCoversRightBottomParam);
    }

    /**
     * Puts covers[0] at the top with a 3dp top margin, and covers[1] and covers[2] at the
     * bottom-left and bottom-right with 3dp side and bottom margins. Each view is 41dp square.
     */
    private void loadThreeCovers(CoverViewHolder holder, List<String> covers) {
        //三张图片需要分别设置具体位置
        LucImageView topMiddle = new LucImageView(holder.itemView.getContext());
        LucImageView bottomLeft = new LucImageView(holder.itemView.getContext());
        LucImageView bottomRight = new LucImageView(holder.itemView.getContext());

        holder.coverContainer.addView(topMiddle);
        holder.coverContainer.addView(bottomLeft);
        holder.coverContainer.addView(bottomRight);

        topMiddle.setImageUrl(covers.get(0));
        bottomLeft.setImageUrl(covers.get(1));
        bottomRight.setImageUrl(covers.get(2));

        FrameLayout.LayoutParams threeCoversTopMiddleParam = (FrameLayout.LayoutParams) topMiddle.getLayoutParams();
        // Gravity here joins CENTER with TOP for the single upper image.
        threeCoversTopMiddleParam.gravity = Gravity.CENTER | Gravity.TOP;
        threeCoversTopMiddleParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 41);
        threeCoversTopMiddleParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 41);
        threeCoversTopMiddleParam.topMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        topMiddle.setLayoutParams(threeCoversTopMiddleParam);

        FrameLayout.LayoutParams threeCoversBottomLeftParam = (FrameLayout.LayoutParams) bottomLeft.getLayoutParams();
        threeCoversBottomLeftParam.gravity = Gravity.BOTTOM | Gravity.START;
        threeCoversBottomLeftParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 41);
        threeCoversBottomLeftParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 41);
        threeCoversBottomLeftParam.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        threeCoversBottomLeftParam.leftMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomLeft.setLayoutParams(threeCoversBottomLeftParam);

        FrameLayout.LayoutParams threeCoversBottomRightParam = (FrameLayout.LayoutParams) bottomRight.getLayoutParams();
        threeCoversBottomRightParam.gravity = Gravity.BOTTOM | Gravity.END;
        threeCoversBottomRightParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 41);
        threeCoversBottomRightParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 41);
        threeCoversBottomRightParam.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        threeCoversBottomRightParam.rightMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomRight.setLayoutParams(threeCoversBottomRightParam);
    }

    /**
     * Adds one centre-cropped image that fills the container; isDef picks the bundled default
     * drawable instead of covers.get(0).
     */
    private void loadSingleCover(CoverViewHolder holder, List<String> covers, boolean isDef) {
        //1张图片无处理
        LucImageView img = new LucImageView(holder.itemView.getContext());
        img.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (isDef) {
            img.setImageResId(R.drawable.cloud_album_share_def);
        } else {
            img.setImageUrl(covers.get(0));
        }

        // Params are passed to addView here, so no default params have to be read and changed
        // afterwards.
        holder.coverContainer.addView(img, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the cover container and both text views once per inflated row, so binding does not
     * search the view tree again.
     */
    public class CoverViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout coverContainer;
        private TextView titleView;
        private TextView totalView;

        public CoverViewHolder(View view) {
            super(view);

            coverContainer = (FrameLayout) view.findViewById(R.id.item_cloud_img_cover_container);
            titleView = (TextView) view.findViewById(R.id.item_cloud_img_title);
            totalView = (TextView) view.findViewById(R.id.item_cloud_img_total);
        }
    }

    /**
     * Both callbacks get the adapter position at the moment of the event.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    @Override
    public void onRefreshData(Object data) {
        // A payload that is not a CloudAlbumData throws ClassCastException; null passes the cast
        // and leaves the list unchanged.
        replaceItems((CloudAlbumData) data);
    }

    @Override
    public void onMoreData(Object data) {
        // Same cast rules as onRefreshData, but items are appended.
        appendItems((CloudAlbumData) data);
    }
}
