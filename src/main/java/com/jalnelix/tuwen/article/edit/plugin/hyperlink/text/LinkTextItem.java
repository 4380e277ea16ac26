/*
 * Holds one text hyperlink block in the article editor: its description, URL, poster image and
 * link type. It converts that block to and from the preview request item, the saved draft item and
 * the article detail content. The poster and the type travel as JSON in the extra field through
 * the nested ExtraData class, merged with whatever extra the base class produces. When the
 * hyperlink editor returns with request code 1, the item either updates itself and posts
 * OnBaseItemChangeEvent, or, if a different link type was chosen, posts
 * RequestReplaceLinkTypeEvent.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.text;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.data.BaseExtraData;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.event.RequestReplaceLinkTypeEvent;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class LinkTextItem extends BaseItem{

    private String linkUrl;

    /**
     * Starts at 0, the link type this item accepts back from the editor. It is written into the
     * extra JSON as a string.
     */
    private int type = 0;

    private String linkDesc;

    private String linkPoster;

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

    public String getLinkPoster() {
        return linkPoster;
    }

    public void setLinkPoster(String linkPoster) {
        this.linkPoster = linkPoster;
    }

    @Override
    public int getViewType() {
        return 8;
    }

    /**
     * Runs the base replaceResource before overwriting the three fields. restoreFromIntent and the
     * editor result both go through here.
     */
    public void setLinkedTextInfo(String linkDesc,String linkUrl,String linkPoster){
        replaceResource();
        this.linkDesc = linkDesc;
        this.linkUrl = linkUrl;
        this.linkPoster = linkPoster;
    }

    public void restoreFromIntent(Intent data){
        setLinkedTextInfo(data.getStringExtra("res_link_description"),data.getStringExtra("res_link_url"),data.getStringExtra("res_link_cover"));
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem item = super.convertToArticleItem();
        item.type = 8;
        item.text = linkDesc;
        item.url = linkUrl;
        // mergeExtra combines the base extra with this item's JSON, which carries the poster and
        // the type as text.
        item.extra = mergeExtra(item.extra,getExtraString());
        return item;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem item = super.convertToDraftArticleItem();
        item.setLocalItemType(getViewType());
        item.setText(linkDesc);
        item.setUrl(linkUrl);
        item.setExtra(mergeExtra(item.getExtra(),getExtraString()));
        return item;
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        linkDesc = contents.text;
        // Reads superLinkInfo without a null check, so detail content passed here must carry it.
        linkUrl = contents.superLinkInfo.linkUrl;
        linkPoster = contents.superLinkInfo.linkPoster;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);
        linkDesc = item.getText();
        linkUrl = item.getUrl();
        // Only linkPoster is read back from the extra, so type keeps its current value. A null or
        // empty extra leaves linkPoster untouched.
        if(!TextUtils.isEmpty(item.getExtra())){
            ExtraData data = JSON.parseObject(item.getExtra(),ExtraData.class);
            linkPoster = data.linkPoster;
        }
    }

    private String getExtraString(){
        ExtraData data = new ExtraData();
        data.linkPoster = linkPoster;
        // A type of 0 is written as linkType "0".
        data.linkType = String.valueOf(type);
        return JSON.toJSONString(data);
    }

    @Override
    public String getUploadDesc() {
        return "正在处理文本超链接...";
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 is the code LinkedTextViewHolder passes to createRequestCode when it opens the editor.
        if(requestCode == 1){
            // A missing res_link_type reads as 0, so it counts as the same type and the item is
            // updated in place. Any other value, such as 2, posts a replace request and leaves
            // this item unchanged.
            int type = data.getIntExtra("res_link_type",0);
            if(type != 0){
                EventBus.getDefault().post(new RequestReplaceLinkTypeEvent(this,resultCode,data));
                return;
            }
            setLinkedTextInfo(data.getStringExtra("res_link_description"),data.getStringExtra("res_link_url"),data.getStringExtra("res_link_cover"));
            // The change event is posted only after the new values are stored, so subscribers
            // receive the updated item.
            OnBaseItemChangeEvent event = new OnBaseItemChangeEvent(this);
            EventBus.getDefault().post(event);
        }
    }

    private static class ExtraData extends BaseExtraData implements Serializable{
        @JSONField(name = "linkPoster")
        public String linkPoster;
    }
}
