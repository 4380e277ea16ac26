/*
 * Editor item for a hyperlink to audio. It holds the description, URL, audio name, resolved audio
 * info and a transient playing flag. The two convert methods write text and url and merge a JSON
 * extra holding the link type and audio info, and the two restore methods read them back and reset
 * the playing flag. restoreFromIntentData and onReceiveActivityResult take values from the
 * link-edit page's result; a result whose link type is not 3 is passed on as a
 * RequestReplaceLinkTypeEvent and not applied.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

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
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class LinkedAudioItem extends BaseItem {
    private String linkDesc;
    private String linkUrl;
    /**
     * Saved as linkType by getExtraString; setType changes what is saved, but
     * onReceiveActivityResult compares against the literal 3, not this field.
     */
    private int type = 3;
    /**
     * Not saved in the extra JSON; it is set only from audioInfo.title in restoreFromIntentData
     * and onReceiveActivityResult, or through the setters.
     */
    private String audioName;
    private boolean isPlayed;
    private RespResolveLink.HyperLinkAudioInfo audioInfo;


    /**
     * 播放状态为瞬时状态，不需要存在序列化过程中
     */
    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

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

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public RespResolveLink.HyperLinkAudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(RespResolveLink.HyperLinkAudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    /**
     * Releases and replaces the BaseItem resource first, then stores all four values as given,
     * keeping the tempInfo reference itself.
     */
    public void setAudioInfo(String linkDesc, String linkUrl, String audioName, RespResolveLink.HyperLinkAudioInfo tempInfo) {
        releaseResource();
        replaceResource();
        this.linkDesc = linkDesc;
        this.linkUrl = linkUrl;
        this.audioName = audioName;
        this.audioInfo = tempInfo;
    }

    @Override
    public int getViewType() {
        return 2002;
    }

    @Override
    public int getTxtContentLength() {
        // Counts the characters of the description, 0 when it is null or empty; e.g. "Song" gives
        // 4.
        return TextUtils.isEmpty(linkDesc) ? 0 : linkDesc.length();
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem ret = super.convertToArticleItem();
        // Preview type 8 differs from the link type 3 kept in the extra.
        ret.type = 8;
        ret.text = linkDesc;
        ret.url = linkUrl;
        String extraData = getExtraString();
        ret.extra = mergeExtra(ret.extra, extraData);
        return ret;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem ret = super.convertToDraftArticleItem();
        ret.setText(linkDesc);
        ret.setUrl(linkUrl);
        String extraData = getExtraString();
        ret.setExtra(mergeExtra(ret.getExtra(), extraData));
        return ret;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);
        linkDesc = item.getText();
        linkUrl = item.getUrl();
        // Every restore starts in the not-playing state, since isPlayed is never saved.
        isPlayed = false;
        if (!TextUtils.isEmpty(item.getExtra())) {
            ExtraData tempData = JSON.parseObject(item.getExtra(), ExtraData.class);
            // An empty extra keeps the current audioInfo; an extra that parses to null clears it.
            audioInfo = tempData == null ? null : tempData.audioInfo;
        }
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        linkDesc = contents.text;
        linkUrl = contents.url;
        isPlayed = false;
        // Without superLinkInfo the earlier audioInfo is kept.
        if (contents.superLinkInfo != null) {
            audioInfo = contents.superLinkInfo.audioInfo;
        }
    }


    public void restoreFromIntentData(Intent data) {
        isPlayed = false;
        linkDesc = data.getStringExtra("res_link_description");
        linkUrl = data.getStringExtra("res_link_url");
        Serializable serData = data.getSerializableExtra("res_link_data");
        // Only audio info in res_link_data updates audioInfo and audioName; otherwise both keep
        // their earlier values.
        if (serData instanceof RespResolveLink.HyperLinkAudioInfo) {
            audioInfo = (RespResolveLink.HyperLinkAudioInfo) serData;
            audioName = audioInfo.title;
        }
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            int type = data.getIntExtra("res_link_type", 0);
            // Other types go to a RequestReplaceLinkTypeEvent subscriber without being applied.
            if (type != 3) {
                EventBus.getDefault().post(new RequestReplaceLinkTypeEvent(this, resultCode, data));
            } else {
                String desc = data.getStringExtra("res_link_description");
                String audioUrl =  data.getStringExtra("res_link_url");
                Serializable serData = data.getSerializableExtra("res_link_data");
                // When res_link_data is not audio info, the earlier audioInfo and audioName pass
                // to setAudioInfo unchanged; the change event follows the update.
                if (serData instanceof RespResolveLink.HyperLinkAudioInfo) {
                    audioInfo = (RespResolveLink.HyperLinkAudioInfo) serData;
                    audioName = audioInfo.title;
                }
                setAudioInfo(desc, audioUrl, audioName,audioInfo);
                OnBaseItemChangeEvent event = new OnBaseItemChangeEvent(this);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Saves only linkType and audioInfo; e.g. type 3 gives linkType "3", and audioInfo may be
     * null.
     */
    private String getExtraString(){
        ExtraData ret = new ExtraData();
        ret.linkType = String.valueOf(type);
        ret.audioInfo = audioInfo;

        return JSON.toJSONString(ret);
    }

    /**
     * Extra JSON stored with the item: the audio info and the link type.
     */
    private static class ExtraData extends BaseExtraData implements Serializable{

        @JSONField(name = "audioInfo")
        public RespResolveLink.HyperLinkAudioInfo audioInfo;
    }
}
