/*
 * Holds one video hyperlink block in the article editor: its description, URL and resolved video
 * data, plus a second expand state layered on top of the base ExpandItem. It converts that block
 * to and from the preview request item, the draft item, the detail content and an editor result
 * Intent. The video URL, poster and type are carried as JSON in the extra field through ExtraData.
 * When the hyperlink editor returns with request code 1 and link type 2, the item updates itself
 * and posts OnBaseItemChangeEvent. Any other type posts RequestReplaceLinkTypeEvent instead.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.video;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.event.RequestReplaceLinkTypeEvent;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class LinkedVideoItem extends ExpandItem{

    private String linkUrl;

    /**
     * Starts at 2, the link type this item accepts back from the editor. It is written into the
     * extra JSON.
     */
    private int type = 2;

    private String linkDesc;

    /**
     * May be null. In that case isExpand falls back to the base state.
     */
    private ExpandState subExpandState;

    private RespResolveLink.HyperLinkVideoItem videoInfo;

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getType() {
        return type;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public ExpandState getSubExpandState() {
        return subExpandState;
    }

    public RespResolveLink.HyperLinkVideoItem getVideoInfo() {
        return videoInfo;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public void setSubExpandState(ExpandState subExpandState) {
        this.subExpandState = subExpandState;
    }

    public void setVideoInfo(RespResolveLink.HyperLinkVideoItem videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setVideoInfo(String desc,String linkUrl,RespResolveLink.HyperLinkVideoItem videoInfo){
        releaseResource();
        replaceResource();
        this.linkDesc = desc;
        this.linkUrl = linkUrl;
        this.videoInfo = videoInfo;
    }

    @Override
    public void setExpand(boolean expand) {
        super.setExpand(expand);
        // Keeps subExpandState in step: true gives EXPAND and false gives CLOSED. After CLOSED,
        // isExpand defers to the base flag.
        subExpandState = expand ? ExpandState.EXPAND : ExpandState.CLOSED;
    }

    @Override
    public boolean isExpand() {
        // EXPAND takes priority over the base flag. A sub state set to EXPAND through
        // setSubExpandState therefore reports expanded even when the base flag is false.
        if(subExpandState == ExpandState.EXPAND)
            return true;
        return super.isExpand();
    }

    @Override
    public int getViewType() {
        return 2001;
    }

    @Override
    public int getTxtContentLength() {
        // Counts description characters only. A null or empty description gives 0, and "abc" gives
        // 3.
        return TextUtils.isEmpty(linkDesc) ? 0 : linkDesc.length();
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem item = super.convertToArticleItem();
        // Sent as type 8, the same as the text link item, even though the local view type is 2001.
        // The video details go in extra.
        item.type = 8;
        item.text = linkDesc;
        item.url = linkUrl;
        item.extra = mergeExtra(item.extra,getExtraString());
        return item;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem item = super.convertToDraftArticleItem();
        item.setText(linkDesc);
        item.setUrl(linkUrl);
        item.setExtra(mergeExtra(item.getExtra(),getExtraString()));
        return item;
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        linkDesc = contents.text;
        linkUrl = contents.url;
        // superLinkInfo may be null here, and then videoInfo keeps its current value.
        if(contents.superLinkInfo != null){
            videoInfo = contents.superLinkInfo.video;
        }
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);
        linkDesc = item.getText();
        linkUrl = item.getUrl();
        // A non-empty extra yields a fresh HyperLinkVideoItem with only the poster and URL copied.
        // linkType in the JSON is not read back.
        if(!TextUtils.isEmpty(item.getExtra())){
            ExtraData data = JSON.parseObject(item.getExtra(),ExtraData.class);
            videoInfo = new RespResolveLink.HyperLinkVideoItem();
            videoInfo.videoPoster = data.videoPoster;
            videoInfo.videoUrl = data.videoUrl;
        }
    }

    public void restoreFromIntent(Intent intent){
        linkDesc = intent.getStringExtra("res_link_description");
        linkUrl = intent.getStringExtra("res_link_url");
        Serializable data = intent.getSerializableExtra("res_link_data");
        // A missing or differently typed res_link_data leaves videoInfo as it was. Unlike
        // onReceiveActivityResult, this method does not go through setVideoInfo, so the base
        // resource calls are not made.
        if(data instanceof RespResolveLink.HyperLinkVideoItem){
            videoInfo = (RespResolveLink.HyperLinkVideoItem) data;
        }
    }

    @Override
    public String getUploadDesc() {
        return "正在处理视频超链接...";
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){
            // A missing res_link_type reads as 0, which is not 2. It is therefore treated as a
            // different link type and handed off through RequestReplaceLinkTypeEvent.
            int type = data.getIntExtra("res_link_type",0);
            if(type != 2){
                EventBus.getDefault().post(new RequestReplaceLinkTypeEvent(this,resultCode,data));
                return;
            }
            String desc = data.getStringExtra("res_link_description");
            String url = data.getStringExtra("res_link_url");
            Serializable serializable = data.getSerializableExtra("res_link_data");
            // If the result has no video object, the previous videoInfo is kept and passed back
            // into setVideoInfo, so only the description and URL change.
            if(serializable instanceof RespResolveLink.HyperLinkVideoItem){
                videoInfo = (RespResolveLink.HyperLinkVideoItem) serializable;
            }
            setVideoInfo(desc,url,videoInfo);
            OnBaseItemChangeEvent event = new OnBaseItemChangeEvent(this);
            EventBus.getDefault().post(event);
        }
    }

    private String getExtraString(){
        ExtraData data = new ExtraData();
        data.linkType = String.valueOf(type);
        // With no videoInfo only linkType is set. fastjson leaves null fields out by default, so
        // the JSON then holds linkType alone; for example, type 2 gives linkType "2".
        if(videoInfo != null){
            data.videoUrl = videoInfo.videoUrl;
            data.videoPoster = videoInfo.videoPoster;
        }
        return JSON.toJSONString(data);
    }


    /**
     * Unlike the text item's ExtraData, this class does not extend BaseExtraData and declares
     * linkType itself.
     */
    private static class ExtraData implements Serializable{
        @JSONField(name = "videoPoster")
        public String videoPoster;
        @JSONField(name = "videoUrl")
        public String videoUrl;
        @JSONField(name = "linkType")
        public String linkType;
    }
}
