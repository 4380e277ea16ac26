/*
 * Supplies exactly one cell to a vlayout DelegateAdapter, shown by SelectCloudImgEmptyViewHolder.
 * Its count text is a fixed note formatted with the upload user limit from the cloud photo
 * response. The response is given once in the constructor and read again at each bind.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.jalnelix.tuwen.imageselector.cloud.model.response.BaseGetCloudPhotoResp;
import com.jalnelix.tuwen.imageselector.view.SelectCloudImgEmptyViewHolder;

public class EmptyCloudImgAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter {
    private BaseGetCloudPhotoResp resp;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmptyViewHolder((SelectCloudImgEmptyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmptyViewHolder(parent, viewType);
    }

    /**
     * resp must be non-null and must carry uploadPicCondition, since binding reads
     * resp.uploadPicCondition.userLimit without checks.
     */
    public EmptyCloudImgAdapter(BaseGetCloudPhotoResp resp) {
        this.resp = resp;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public SelectCloudImgEmptyViewHolder createEmptyViewHolder(ViewGroup parent, int viewType) {
        return new SelectCloudImgEmptyViewHolder(parent);
    }

    public void bindEmptyViewHolder(SelectCloudImgEmptyViewHolder holder, int position) {
        // The single %d takes the integer userLimit; a limit of 5, for example, puts 5 into the
        // note.
        holder.count.setText(String.format("备注: 一个相册可容纳%d位好友同时上传照片",
                resp.uploadPicCondition.userLimit));
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
