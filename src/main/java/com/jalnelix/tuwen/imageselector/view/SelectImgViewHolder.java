/*
 * Renders one image cell for picking images and reports taps through the default EventBus. The
 * constructor binds the views and sets image options once, and bind stores the ImageInfo before
 * choosing its URL and badges. A cell tap posts an ImageClickEvent. A tap on the optional flag
 * posts an ImageSelectedEvent with the inverse of the background's visibility, while the views
 * themselves change only on the next bind.
 */
package com.jalnelix.tuwen.imageselector.view;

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
import com.jalnelix.tuwen.imageselector.data.ImageSelectedEvent;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.UriHelper;

import org.greenrobot.eventbus.EventBus;

public class SelectImgViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_sel_img)
    LucImageView ivSel;
    @BindView(R.id.iv_selected)
    ImageView ivSelectedBg;// 用户选择了的图片会更改背景色
    @BindView(R.id.iv_select_flag)
    @Nullable
    ImageView ivSelectedFlag;// 表明当前项可以被选择
    @BindView(R.id.iv_gif_tag)
    ImageView ivGifTag;

    /**
     * Stays null until the first bind, so both click handlers check it before posting.
     */
    private ImageInfo imageInfo;

    public SelectImgViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_item_select_img, parent, false));
        ButterKnife.bind(this, itemView);
        ivSel.setProgressDrawable(null);
        ivSel.setDecodeEnabled(false);
        itemView.setOnClickListener(v -> {
            if (imageInfo != null) {
                EventBus.getDefault().post(new ImageClickEvent(imageInfo));
            }
        });
        if (ivSelectedFlag != null) {
            ivSelectedFlag.setOnClickListener(this::onFlagClicked);
        }
    }

    private void onFlagClicked(View v) {
        if (imageInfo != null) {
            // 发布通知事件
            EventBus.getDefault().post(new ImageSelectedEvent(imageInfo, !isSelected()));
        }
    }

    public void bind(ImageInfo imageInfo, boolean isModeMoreThanOne) {
        this.imageInfo = imageInfo;
        // Here the background follows only the multi-select mode, with no already-selected or
        // limit checks.
        if (isModeMoreThanOne) {
            showSelected();
        } else {
            hideSelected();
        }
        // When isChecked() is true, the file name is used as the URL as it stands. Otherwise the
        // local path is turned into a file URI string.
        if (imageInfo.isChecked()) {
            ivSel.setImageUrl(imageInfo.getFileName());
        } else {
            ivSel.setImageUrl(UriHelper.toFileUri(imageInfo.getPath()).toString());
        }

        // INVISIBLE rather than GONE keeps the tag's space in the layout, so non-GIF cells are
        // laid out the same way as GIF cells.
        if (imageInfo.isGif()) {
            ivGifTag.setVisibility(View.VISIBLE);
        } else {
            ivGifTag.setVisibility(View.INVISIBLE);
        }
    }

    private void showSelected() {
        ivSelectedBg.setVisibility(View.VISIBLE);
        if (ivSelectedFlag != null) {
            ivSelectedFlag.setSelected(true);
        }
    }

    private void hideSelected() {
        ivSelectedBg.setVisibility(View.INVISIBLE);
        if (ivSelectedFlag != null) {
            ivSelectedFlag.setSelected(false);
        }
    }

    private boolean isSelected() {
        return ivSelectedBg.getVisibility() == View.VISIBLE;
    }
}
