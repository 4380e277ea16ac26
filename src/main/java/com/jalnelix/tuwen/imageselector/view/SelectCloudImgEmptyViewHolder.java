/*
 * Sizes the empty-state item to fill the space left after a 50dp tab and the status bar. It places
 * its background image 18% of the way down that space and posts a ShareCloudImgEvent when the item
 * is tapped.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.model.eventbus.ShareCloudImgEvent;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择已上传图片为空的情况
 */
public class SelectCloudImgEmptyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.select_cloud_img_empty_bg)
    public ImageView bg;
    @BindView(R.id.select_cloud_img_empty_count)
    public TextView count;

    public SelectCloudImgEmptyViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_cloud_img, parent, false));
        ButterKnife.bind(this, itemView);

        // 动态适配
        int[] displaySize = CommonUtils.getDisplaySize(parent.getContext());
        int tabHeight = DensityUtils.dp2px(itemView.getContext(), 50f);
        int statusHeight = ViewUtils.getStatusBarHeight(itemView.getContext());

        // The cast relies on inflation into a RecyclerView parent, which gives
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: a second display value of 1920, a tab of 150px and a status bar of 72px give a
        // height of 1698.
        params.height = displaySize[1] - tabHeight - statusHeight;
        itemView.setLayoutParams(params);

        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bg.getLayoutParams();
        // Continuing the example, 1698 * 0.18 = 305.64, truncated to a top margin of 305; bg must
        // sit in a RelativeLayout for this cast.
        bgParams.topMargin = (int) ((displaySize[1] - tabHeight - statusHeight) * 0.18);
        bg.setLayoutParams(bgParams);

        // 点击整个item邀请好友
        itemView.setOnClickListener(v->{
            EventBus.getDefault().post(new ShareCloudImgEvent());
        });
    }


}
