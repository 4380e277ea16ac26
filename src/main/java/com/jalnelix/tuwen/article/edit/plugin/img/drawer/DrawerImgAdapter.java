/*
 * Lists device images in the drawer, showing at most 50 rows even when the backing list holds
 * more. Each holder resets any drag transforms when it is bound. On click it posts a
 * DrawerImgHolderRef, so the fragment decides what a click does. removeImage keeps the visible
 * window full by announcing the image that moves up into the last row.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.UriHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrawerImgAdapter extends RecyclerView.Adapter<DrawerImgAdapter.VH> {

    private final int maxDisplayCount = 50;
    /**
     * The caller's list is kept and changed in place, so removals here also change the caller's
     * list.
     */
    private List<ImageInfo> images;

    public DrawerImgAdapter(List<ImageInfo> images) {
        this.images = images;
    }

    public void removeImage(ImageInfo info) {
        // info must be in the list: indexOf returns -1 otherwise, and remove(-1) throws
        // IndexOutOfBoundsException.
        int index = images.indexOf(info);
        images.remove(index);
        notifyItemRemoved(index);

        // 补上原先超出显示上限的下一张图片
        if (index < maxDisplayCount && images.size() >= maxDisplayCount) {
            notifyItemInserted(maxDisplayCount - 1);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VH createHolder(ViewGroup parent, int viewType) {
        return new VH(parent);
    }

    public void bindHolder(VH holder, int position) {
        holder.bindImage(images.get(position));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count is min(size, 50), so positions past 49 are never bound.
        return images.size() > maxDisplayCount ? maxDisplayCount : images.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view)
        LucImageView lucImageView;

        @BindView(R.id.iv_gif_tag)
        ImageView ivGifTag;

        private ImageInfo imageInfo;

        public ImageInfo getImageInfo() {
            return imageInfo;
        }

        public VH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rec_item_edit_drawer_img, parent, false));
            ButterKnife.bind(this, itemView);
            lucImageView.setDecodeEnabled(false);
            // The click goes through EventBus, so DrawerImgFragment's subscriber chooses between
            // the guide page and the click animation.
            itemView.setOnClickListener(v -> {
                EventBus.getDefault().post(new DrawerImgHolderRef(this));
            });
        }

        public void bindImage(ImageInfo info) {
            // Recycled holders can still carry the alpha, translation, elevation or scale left by
            // a drag animation, so these are restored before the new image is shown.
            resetItemView();
            imageInfo = info;
            lucImageView.setImageUrl(UriHelper.toFileUri(info.getPath()).toString());
            if (info.isGif()) {
                ivGifTag.setVisibility(View.VISIBLE);
            }
            else {
                ivGifTag.setVisibility(View.INVISIBLE);
            }
        }

        private void resetItemView() {
            itemView.setAlpha(1);
            itemView.setTranslationX(0);
            itemView.setTranslationY(0);
            ViewCompat.setTranslationZ(itemView, 0);
            itemView.setScaleX(1);
            itemView.setScaleY(1);
        }
    }
}
