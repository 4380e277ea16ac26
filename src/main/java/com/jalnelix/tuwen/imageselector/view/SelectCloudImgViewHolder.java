/*
 * Renders one cloud image cell in a RecyclerView and reports taps through the default EventBus
 * instead of callbacks. The constructor binds the views and fixes the image settings once. Each
 * bind call stores the ImageInfo and sets every visible state from its arguments, so a reused
 * holder carries nothing over from the previous row. A tap on the cell posts an ImageClickEvent. A
 * tap on the optional flag posts an ImageSelectedEvent with the opposite of the state read back
 * from the selection background.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.data.ImageClickEvent;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.imageselector.data.ImageSelectedEvent;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 云图选择的 ViewHolder
 * <p>
 * 通过 {@link #bind(ImageInfo, boolean, int, boolean, boolean)} 来设置相关信息
 */
public class SelectCloudImgViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_sel_img)
    LucImageView ivSel;
    @BindView(R.id.iv_selected)
    ImageView ivSelectedBg;
    @BindView(R.id.iv_select_flag)
    @Nullable
    ImageView ivSelectedFlag;
    @BindView(R.id.tv_already_sel)
    TextView tvAlreadySel;
    @BindView(R.id.tv_select_owner_time)
    TextView tvOwnerTime;

    /**
     * Set by bind and read by both click handlers. It stays null until the first bind, which is
     * why both handlers check it.
     */
    private ImageInfo imageInfo;

    public SelectCloudImgViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_item_select_cloud_img, parent, false));
        ButterKnife.bind(this, itemView);
        ivSel.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        ivSel.setProgressDrawable(null);
        ivSel.setDecodeEnabled(false);
        itemView.setOnClickListener(v -> {
            if (imageInfo != null) {
                EventBus.getDefault().post(new ImageClickEvent(imageInfo));
            }
        });
        // The flag view is optional in the layout, so the listener is attached only when the view
        // exists.
        if (ivSelectedFlag != null) {
            ivSelectedFlag.setOnClickListener(this::onFlagClicked);
        }
    }

    /**
     * Posts the requested state without touching any view. The cell shows the new state only when
     * bind runs again with new arguments.
     */
    private void onFlagClicked(View v) {
        if (imageInfo != null) {
            // 发布通知事件
            EventBus.getDefault().post(new ImageSelectedEvent(imageInfo, !isSelected()));
        }
    }

    public void bind(ImageInfo imageInfo, boolean isModeMoreThanOne, int owner, boolean isAlreadySelected, boolean isExceedsMax) {
        this.imageInfo = imageInfo;
        // Example: single mode, already selected and not over the limit gives true, so the
        // background shows. Once isExceedsMax is true, the background is hidden whatever the other
        // two flags are.
        if ((isModeMoreThanOne || isAlreadySelected) && !isExceedsMax) {
            showSelected();
        } else {
            hideSelected();
        }
        ivSel.setImageUrl(imageInfo.getFileName());

        // Both branches set the bottom margin because holders are reused. Without the else branch,
        // a 15dp margin from an owner == 1 row would stay on a later row. The cast assumes the
        // constructor's parent is a RecyclerView, whose inflation yields
        // RecyclerView.LayoutParams.
        if (owner == 1) {
            tvOwnerTime.setVisibility(View.VISIBLE);
            // For owner == 1 rows, getFolder() must not return null.
            tvOwnerTime.setText("来自 " + this.imageInfo.getFolder().getName());
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 15.0F);
            itemView.setLayoutParams(lp);
        } else {
            tvOwnerTime.setVisibility(View.GONE);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 5.0F);
            itemView.setLayoutParams(lp);
        }

        // Example: isAlreadySelected true and isExceedsMax false shows this label and hides the
        // flag. Setting isExceedsMax to true hides both.
        tvAlreadySel.setVisibility(isAlreadySelected && !isExceedsMax ? View.VISIBLE : View.GONE);
        ivSelectedFlag.setVisibility(isAlreadySelected || isExceedsMax ? View.GONE : View.VISIBLE);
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

    /**
     * The background's visibility is the only record of selection, so this reflects the last bind
     * and not any event posted since.
     */
    private boolean isSelected() {
        return ivSelectedBg.getVisibility() == View.VISIBLE;
    }
}
