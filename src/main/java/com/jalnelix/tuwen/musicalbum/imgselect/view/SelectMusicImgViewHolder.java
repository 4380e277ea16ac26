/*
 * Builds one grid cell that shows an image from device storage and reports taps on it over the
 * default EventBus. A tap on the picture posts an ImageInfoHolder, and a tap on the optional
 * select flag posts an ImageClickEvent. Until bind sets imageInfo, both taps are dropped. Each
 * bind resets the flag's selected state and the GIF badge, because a recycled holder still shows
 * its previous item.
 */
package com.jalnelix.tuwen.musicalbum.imgselect.view;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.data.ImageClickEvent;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.musicalbum.imgselect.ImageInfoHolder;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.UriHelper;

import org.greenrobot.eventbus.EventBus;

public class SelectMusicImgViewHolder extends RecyclerView.ViewHolder {


    /**
     * May be absent from the inflated layout, so every use checks it for null first.
     */
    @Nullable
    @BindView(R.id.iv_select_flag)
    ImageView ivSelectedFlag;

    @BindView(R.id.iv_sel_img)
    LucImageView ivSel;

    @BindView(R.id.iv_gif_tag)
    ImageView ivGifTag;


    private ImageInfo imageInfo;

    public SelectMusicImgViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_select_music_img, parent, false));
        ButterKnife.bind(this, itemView);

        // With no placeholder and no fade, a reused cell switches straight to its new image.
        ivSel.setPlaceholder(null);
        ivSel.getHierarchy().setFadeDuration(0);
        ivSel.setOnClickListener(view ->
                postImageSelected()
        );


        if (ivSelectedFlag != null) {
            ivSelectedFlag.setOnClickListener((v) -> {
                if (imageInfo != null) {
                    EventBus.getDefault().post(new ImageClickEvent(imageInfo));
                }
            });
        }
    }

    private void postImageSelected() {
        if (imageInfo != null) {
            EventBus.getDefault().post(new ImageInfoHolder(imageInfo));
        }
    }

    /**
     * Both sides of each toggle must run on every bind, or a reused holder would keep the previous
     * item's flag and badge.
     */
    public void bind(ImageInfo info, boolean isSelected) {
        imageInfo = info;

        if (isSelected) {
            showSelectedFlag();
        } else {
            hideSelectedFlag();
        }

        // The stored path is turned into a file URI because the image view loads from a URL
        // string.
        ivSel.setImageUrl(UriHelper.toFileUri(info.getPath()).toString());

        if (info.isGif()) {
            ivGifTag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, so the cell's layout is the same for GIF and
            // non-GIF images.
            ivGifTag.setVisibility(View.INVISIBLE);

        }


    }

    private void showSelectedFlag() {
        if (ivSelectedFlag != null) {
            ivSelectedFlag.setSelected(true);
        }
    }

    private void hideSelectedFlag() {
        if (ivSelectedFlag != null) {
            ivSelectedFlag.setSelected(false);
        }
    }
}
