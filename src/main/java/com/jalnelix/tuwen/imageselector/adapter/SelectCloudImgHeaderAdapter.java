/*
 * A single-cell header for the cloud image picker, laid out by vlayout's SingleLayoutHelper,
 * showing member and image counts from the cloud photo response. A click on the invite view is
 * forwarded to HeaderClickListener as the view's id. A click on the info view opens
 * SelectCloudImgInfoWindow, a small popup placed next to that view and filled with the upload user
 * limit. setCloudResp must run before the header is created and bound, since both read cloudResp.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.cloud.model.response.BaseGetCloudPhotoResp;
import com.jalnelix.tuwen.imageselector.view.SelectCloudImgHeaderViewHolder;
import com.jalnelix.tuwen.utils.DensityUtils;

public class SelectCloudImgHeaderAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter
        implements View.OnClickListener {

    private HeaderClickListener listener;
    /**
     * Recorded by a posted Runnable once the header has been laid out.
     */
    private int headerHeight;
    private BaseGetCloudPhotoResp cloudResp;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((SelectCloudImgHeaderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public interface HeaderClickListener {
        void onHeaderClick(int viewId);
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is ignored; passing the view id lets one callback tell which
        // header view was tapped.
        if (listener != null) {
            listener.onHeaderClick(v.getId());
        }
    }

    public void setCloudResp(BaseGetCloudPhotoResp cloudResp) {
        this.cloudResp = cloudResp;
        notifyDataSetChanged();
    }

    public void setListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    public SelectCloudImgHeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // The holder is built from cloudResp, so cloudResp must already be set when the header is
        // first created.
        return new SelectCloudImgHeaderViewHolder(parent, cloudResp);
    }

    public void bindHeaderViewHolder(final SelectCloudImgHeaderViewHolder holder, int position) {
        // Posting delays the read until after layout; read directly during binding, the height
        // could still be zero.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = holder.itemView.getHeight();
            }
        });
        // setOnClickListener replaces any earlier listener on the same view, so rebinding does not
        // stack click handlers.
        holder.invite.setOnClickListener(this);
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(holder);
            }
        });

        // userNum fills the first %d and relationNum the second; for example, 3 and 20 show as 3
        // people and 20 images.
        holder.count.setText(String.format("%d人 • %d张图片",
                cloudResp.albumInfo.userNum, cloudResp.albumInfo.relationNum));
    }

    private void showInfoWindow(SelectCloudImgHeaderViewHolder vh) {
        // getLocationOnScreen fills loc with the info view's x and y on screen.
        final int loc[] = new int[2];
        vh.info.getLocationOnScreen(loc);
        SelectCloudImgInfoWindow infoWindow
                = new SelectCloudImgInfoWindow(vh.itemView.getContext());
        infoWindow.bindResp(cloudResp);
        // With TOP and START gravity, x and y are offsets from the screen's top-left. The popup
        // goes 155 dp left of and 8 dp above the info view. That matches the popup's 155 dp width,
        // so its right edge meets the view's left edge.
        infoWindow.showAtLocation(vh.info, Gravity.TOP | Gravity.START,
                loc[0] - DensityUtils.dp2px(vh.itemView.getContext(), 155),
                loc[1] - DensityUtils.dp2px(vh.itemView.getContext(), 8));
    }

    public static class SelectCloudImgInfoWindow extends PopupWindow {
        @BindView(R.id.select_cloud_img_info_txt) protected TextView txtInfo;

        /**
         * A new popup is built on every tap of the info view. It does not take focus, and touches
         * outside it are allowed to reach it.
         */
        public SelectCloudImgInfoWindow(Context context) {
            View view
                    = LayoutInflater.from(context).inflate(R.layout.layout_select_cloud_img_info, null);
            ButterKnife.bind(this, view);
            setContentView(view);
            setBackgroundDrawable(new BitmapDrawable());
            setWidth(DensityUtils.dp2px(context, 155));
            setHeight(DensityUtils.dp2px(context, 60));
            setFocusable(false);
            setOutsideTouchable(true);
        }

        public void bindResp(BaseGetCloudPhotoResp resp) {
            // The response must carry uploadPicCondition; its userLimit fills the %d.
            txtInfo.setText(String.format("一个相册可容纳%d\n位好友同时上传图片", resp.uploadPicCondition.userLimit));
        }

    }
}
