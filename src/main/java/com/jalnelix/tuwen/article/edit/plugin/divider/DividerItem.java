/*
 * Holds one divider in the article editor: its style type, the line image and an optional short
 * message. For preview and draft records, the message goes into the text field, and the type and
 * image go under "divider_info" in the extra JSON, merged with whatever the base class already
 * wrote. The two restore methods read the same fields back. DividerViewHolder draws types "0" and
 * "1" with built-in drawables and loads dividerImg for any other type.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;

import java.io.Serializable;

/**
 * 分割线数据
 */
public class DividerItem extends ExpandItem {

    public static final String DEFAULT_DIVIDER_IMG =
            "https://cdn.example/hz_img_00440000015f9aa0b1720a026860_1380_4_unadjust.png";
    /**
     * The type that DividerViewHolder draws with its local solid-line drawable.
     */
    public static final String DEFAULT_DIVIDER_TYPE = "0";
    private String dividerMsg;
    private String dividerImg;
    private String dividerType;

    public String getDividerMsg() {
        return dividerMsg;
    }

    public void setDividerMsg(String dividerMsg) {
        this.dividerMsg = dividerMsg;
    }

    public String getDividerImg() {
        return dividerImg;
    }

    public void setDividerImg(String dividerImg) {
        this.dividerImg = dividerImg;
    }

    public String getDividerType() {
        return dividerType;
    }

    public void setDividerType(String dividerType) {
        this.dividerType = dividerType;
    }

    @Override
    public int getViewType() {
        // Must equal the view type the plugin registers DividerViewHolder under.
        return 6;
    }

    @Override
    public String getUploadDesc() {
        return "正在处理分割线...";
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem articleItem = super.convertToArticleItem();
        // The record's type is the same 6 that is used as the view type.
        articleItem.type = 6;
        articleItem.text = dividerMsg;

        // mergeExtra combines the base class's extra with an object shaped as divider_info holding
        // dividerType and dividerImg.
        articleItem.extra = mergeExtra(articleItem.extra, convertExtraDataToJson());
        return articleItem;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem articleItem = super.convertToDraftArticleItem();
        articleItem.setText(dividerMsg);
        articleItem.setExtra(mergeExtra(articleItem.getExtra(), convertExtraDataToJson()));
        return articleItem;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem draftArticleItem) {
        super.restoreFromDraftArticleItem(draftArticleItem);
        // An empty extra leaves type and image as they were, while the message is always taken
        // from the text.
        if (!TextUtils.isEmpty(draftArticleItem.getExtra())) {
            ExtraData extraData = JSON.parseObject(draftArticleItem.getExtra(), ExtraData.class);
            this.dividerType = extraData.dividerInfo.dividerType;
            this.dividerImg = extraData.dividerInfo.dividerImg;
        }
        this.dividerMsg = draftArticleItem.getText();
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        if (!TextUtils.isEmpty(contents.extra)) {
            ExtraData extraData = JSON.parseObject(contents.extra, ExtraData.class);
            // A detail response without divider_info sets both type and image to null, so
            // refreshView leaves the line image unchanged.
            this.dividerType = extraData.dividerInfo == null ? null : extraData.dividerInfo.dividerType;
            this.dividerImg = extraData.dividerInfo == null ? null : extraData.dividerInfo.dividerImg;
        }
        this.dividerMsg = contents.text;
    }

    /**
     * Builds the extra as a JSONObject so it can be merged with the base class's extra instead of
     * stored as a string.
     */
    private JSONObject convertExtraDataToJson() {
        ExtraData extraData = new ExtraData();
        extraData.dividerInfo = new ExtraData.DividerInfo();
        extraData.dividerInfo.dividerType = dividerType;
        extraData.dividerInfo.dividerImg = dividerImg;
        return (JSONObject) JSON.toJSON(extraData);
    }

    public static class ExtraData implements Serializable {
        /**
         * Only this outer key is renamed to "divider_info"; the inner fields keep their Java
         * names.
         */
        @JSONField(name = "divider_info")
        public DividerInfo dividerInfo;

        public static class DividerInfo implements Serializable {
            public String dividerType;
            public String dividerImg;
        }
    }

}
