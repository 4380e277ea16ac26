/*
 * Shows one chosen image as a thumbnail with a delete icon. Tapping the icon posts an ImageInfoBox
 * for that image, and AlbumListActivity answers it by removing the image from its strip and
 * lowering its count.
 */
package com.jalnelix.tuwen.musicalbum.imgselect.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.musicalbum.imgselect.ImageInfoBox;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.UriHelper;

import org.greenrobot.eventbus.EventBus;

public class SelectedImgViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_selected_img)
    protected LucImageView selectedImageView;
    @BindView(R.id.iv_selected_delete)
    protected ImageView deleteImageView;

    private ImageInfo imageInfo;

    public SelectedImgViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_selected_img, parent, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * Must run before a delete tap can post anything, and a null argument throws here when its
     * path is read.
     */
    public void bind(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        selectedImageView.setImageUrl(UriHelper.toFileUri(this.imageInfo.getPath()).toString());
    }


    /**
     * Package-private so DeleteImgClickListener can call it when the icon is tapped.
     */
    @OnClick(R.id.iv_selected_delete)
    void deleteImg() {
        if (imageInfo != null) {
            EventBus.getDefault().post(new ImageInfoBox(imageInfo));
        }
    }

}
