/*
 * Models a product hyperlink block in the article editor and carries its URL, description and
 * resolved product through each stored form. Preview requests get type 8, the text, the url and an
 * extra holding only linkType. Drafts get the text, the url and an extra holding linkType plus the
 * whole product, which restoreFromDraftArticleItem parses back. Editor results arrive in
 * onReceiveActivityResult. A type-1 result updates this item and posts OnBaseItemChangeEvent. Any
 * other type is handed off through RequestReplaceLinkTypeEvent.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.product;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.data.BaseExtraData;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.event.RequestReplaceLinkTypeEvent;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink.HyperLinkProductItem;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 超链接的商品类型
 *
 */
public class LinkProductItem extends BaseItem {
    private String linkUrl;
    /**
     * Defaults to 1, the only type onReceiveActivityResult keeps on this item. Both extra builders
     * write it as a string, e.g. "1".
     */
    private int type = 1;
    private String linkDesc;
    private HyperLinkProductItem productItem;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public HyperLinkProductItem getProductItem() {
        return productItem;
    }

    public void setProductItem(HyperLinkProductItem productItem) {
        this.productItem = productItem;
    }

    /**
     * Assigns all three fields before calling BaseItem's releaseResource and then replaceResource,
     * so both calls run after the new link values are in place.
     */
    public void setNewLink(String linkUrl, String linkDesc, HyperLinkProductItem productItem) {
        this.linkDesc = linkDesc;
        this.linkUrl = linkUrl;
        this.productItem = productItem;
        releaseResource();
        replaceResource();
    }

    /**
     * Reads the same extras as onReceiveActivityResult. A missing description or URL becomes null,
     * and productItem is replaced only when the extra really is a HyperLinkProductItem; otherwise
     * the previous product stays. The intent must be non-null.
     */
    public void restoreFromIntent(Intent intent) {
        this.linkDesc = intent.getStringExtra("res_link_description");
        this.linkUrl = intent.getStringExtra("res_link_url");
        Serializable data = intent.getSerializableExtra("res_link_data");
        if (data instanceof HyperLinkProductItem) {
            this.productItem = (HyperLinkProductItem) data;
        }
    }

    @Override
    public int getViewType() {
        return 2000;
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        final PreviewArticleRequest.ArticleItem articleItem = super.convertToArticleItem();
        // Type is set to 8 no matter what the type field holds; the field only reaches the request
        // inside the extra.
        articleItem.type = 8;
        articleItem.text = linkDesc;
        articleItem.url = linkUrl;
        // Merges the base extra with the remote JSON, which holds only linkType, so the product
        // object is not sent in this request.
        articleItem.extra = mergeExtra(articleItem.extra, getRemoteExtraString());
        return articleItem;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem draftArticleItem = super.convertToDraftArticleItem();
        draftArticleItem.setText(linkDesc);
        draftArticleItem.setUrl(linkUrl);
        // Stores the local extra, product included, so restoreFromDraftArticleItem can read
        // productItem back from the same draft.
        draftArticleItem.setExtra(mergeExtra(draftArticleItem.getExtra(), getLocalExtraString()));
        return draftArticleItem;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);
        linkDesc = item.getText();
        linkUrl = item.getUrl();
        // A null or empty extra leaves productItem as it was.
        if (!TextUtils.isEmpty(item.getExtra())) {
            // Parses the merged extra and takes the productItem key written by
            // getLocalExtraString.
            LocalExtraData data = JSON.parseObject(item.getExtra(), LocalExtraData.class);
            productItem = data.productItem;
        }
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        linkUrl = contents.url;
        linkDesc = contents.text;
        // Without superLinkInfo, the current product is kept.
        if (contents.superLinkInfo != null) {
            productItem = contents.superLinkInfo.item;
        }
    }

    @Override
    public String getUploadDesc() {
        return "正在处理商品超链接...";
    }

    @Override
    protected void onReceiveActivityResult(int activityCode, int result, Intent data) {
        // Request code 1 matches the argument LinkedProductViewHolder gives createRequestCode when
        // it opens the editor. The result code is not checked on this path.
        if (activityCode == 1) {
            // A missing type extra reads as 0, which, like any non-1 type, goes to the
            // replace-type path and leaves this item unchanged.
            int type = data.getIntExtra("res_link_type", 0);
            if(type != 1){
                EventBus.getDefault().post(new RequestReplaceLinkTypeEvent(this, result, data));
                return;
            }
            String des = data.getStringExtra("res_link_description");
            String linkUrl = data.getStringExtra("res_link_url");
            Serializable readData = data.getSerializableExtra("res_link_data");
            // If the result holds no product, the current productItem is passed back to setNewLink
            // unchanged.
            if (readData instanceof HyperLinkProductItem) {
                productItem = (HyperLinkProductItem) readData;
            }
            setNewLink(linkUrl, des, productItem);
            // Posted after setNewLink so subscribers see the updated link.
            OnBaseItemChangeEvent itemChangeEvent = new OnBaseItemChangeEvent(this);
            EventBus.getDefault().post(itemChangeEvent);
        }
    }

    /**
     * Returns a JSONObject, not a string, e.g. {"linkType":"1"}.
     */
    public JSONObject getRemoteExtraString() {
        BaseExtraData extraData = new BaseExtraData();
        extraData.linkType = String.valueOf(type);
        return (JSONObject) JSON.toJSON(extraData);
    }

    /**
     * Produces e.g. {"linkType":"1","productItem":{...}}, the form restoreFromDraftArticleItem
     * expects.
     */
    public JSONObject getLocalExtraString() {
        LocalExtraData extraData = new LocalExtraData();
        extraData.linkType = String.valueOf(type);
        extraData.productItem = productItem;
        return (JSONObject) JSON.toJSON(extraData);
    }

    /**
     * Draft-only extra that adds the resolved product to linkType under the key productItem.
     */
    public static class LocalExtraData extends BaseExtraData implements Serializable {
        @JSONField(name = "productItem")
        public HyperLinkProductItem productItem;
    }
}
