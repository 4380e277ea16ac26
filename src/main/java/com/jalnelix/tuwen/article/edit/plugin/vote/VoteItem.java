/*
 * Article block model for a vote. It holds the vote data and, once the vote is published, its id.
 * For preview and draft records it puts the title in text and a JSON ExtraData with both fields
 * into extra. It restores from drafts through that JSON, or from article detail content, and the
 * title always comes from the text field. Edits come back through onReceiveActivityResult and are
 * announced with OnBaseItemChangeEvent.
 */
package com.jalnelix.tuwen.article.edit.plugin.vote;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class VoteItem extends BaseItem {
    private String voteId;
    private VoteDO voteDO;

    public VoteDO getVoteDO() {
        return voteDO;
    }

    public String getVoteId() {
        return voteId;
    }

    /**
     * The base item's replaceResource runs before the new vote data is stored.
     */
    public void setVoteDO(VoteDO voteDO) {
        replaceResource();
        this.voteDO = voteDO;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    @Override
    public int getViewType() {
        // Must equal the type that ArticleVoteItemPluginImpl registers for the vote holder.
        return 7;
    }

    @Override
    public String getUploadDesc() {
        return "正在处理投票...";
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem articleItem = super.convertToArticleItem();
        articleItem.type = 7;
        // Without vote data, the text from the base conversion is kept.
        articleItem.text = null == voteDO ? articleItem.text : voteDO.voteTitle;
        // Vote data is merged into whatever extra the base conversion produced, not written over
        // it.
        articleItem.extra = mergeExtra(articleItem.extra, convertExtraDataToJson());
        return articleItem;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem articleItem = super.convertToDraftArticleItem();
        articleItem.setText(null == voteDO ? articleItem.getText() : voteDO.voteTitle);
        articleItem.setExtra(mergeExtra(articleItem.getExtra(), convertExtraDataToJson()));
        return articleItem;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem articleItem) {
        super.restoreFromDraftArticleItem(articleItem);
        restoreExtraData(articleItem.getExtra());
        // The draft text overrides the title read from the JSON extra.
        if (null != voteDO) {
            voteDO.voteTitle = articleItem.getText();
        }
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents content) {
        super.restoreFromDetailContent(content);
        if (content.voteInfo != null) {
            voteDO = content.voteInfo;
            // The numeric id becomes a string, so 42 gives "42". A non-empty id later blocks
            // editing.
            voteId = String.valueOf(content.voteInfo.id);
        }
        if (null != voteDO) {
            voteDO.voteTitle = content.text;
        }
    }

    private String convertExtraDataToJson() {
        ExtraData extraData = new ExtraData();
        extraData.voteInfo = voteDO;
        extraData.voteId = voteId;
        return JSON.toJSONString(extraData);
    }

    private void restoreExtraData(String extra) {
        // An empty or null extra leaves both fields unchanged.
        if (!TextUtils.isEmpty(extra)) {
            ExtraData extraData = JSON.parseObject(extra, ExtraData.class);
            voteDO = extraData.voteInfo;
            voteId = extraData.voteId;
        }
    }

    /**
     * 处理成功从投票编辑器返回的事件
     */
    @Override
    protected void onReceiveActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1 is the code the plugin passes to createRequestCode when it opens the editor for
            // this item.
            case 1:
                setVoteDO((VoteDO) data.getSerializableExtra("vote_info"));
                // 发送Model改变的事件,使View得到更新
                OnBaseItemChangeEvent baseItemChangeEvent = new OnBaseItemChangeEvent(VoteItem.this);
                EventBus.getDefault().post(baseItemChangeEvent);
                break;
            default:
                break;
        }
    }

    public static class ExtraData implements Serializable {
        /**
         * The extra JSON uses the keys vote_id and vote_info.
         */
        @JSONField(name = "vote_id")
        public String voteId;
        @JSONField(name = "vote_info")
        public VoteDO voteInfo;
    }
}
