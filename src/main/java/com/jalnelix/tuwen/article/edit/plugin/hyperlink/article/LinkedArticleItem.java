/*
 * Editor item for a hyperlink to an article. It holds the link URL, title, poster, source and
 * resolved article info, and moves them between the editor and its stored forms. The two convert
 * methods write url and text and merge a JSON extra built by getExtraString, and the two restore
 * methods read them back. restoreFromIntent and onReceiveActivityResult take values from the
 * link-edit page's result Intent. A result whose link type is not 4 is handed on rather than
 * applied; any other result goes through setArticleInfo and then posts an OnBaseItemChangeEvent.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.article;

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

public class LinkedArticleItem extends BaseItem {
    private String linkUrl;
    private String linkDesc;
    private String linkPoster;
    private String linkSource; //文章来源
    /**
     * Link type of this item; getExtraString saves it as linkType, and 4 is also the value the
     * holder's onEdit sends and onReceiveActivityResult checks.
     */
    private int type = 4;
    private RespResolveLink.HyperLinkArticleInfo articleInfo;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public String getLinkPoster() {
        return linkPoster;
    }

    public String getLinkSource() {
        return linkSource;
    }

    public RespResolveLink.HyperLinkArticleInfo getArticleInfo() {
        return articleInfo;
    }

    /**
     * Calls releaseResource and then replaceResource from BaseItem before storing anything, then
     * builds a fresh HyperLinkArticleInfo, so articleInfo and the four link fields hold the same
     * values after this call.
     */
    public void setArticleInfo(String url, String title, String imgUrl, String source) {
        releaseResource();
        replaceResource();
        this.linkUrl = url;
        this.linkDesc = title;
        this.linkPoster = imgUrl;
        this.linkSource = source;
        this.articleInfo = new RespResolveLink.HyperLinkArticleInfo();
        articleInfo.imgUrl = linkPoster;
        articleInfo.url = linkUrl;
        articleInfo.title = linkDesc;
        articleInfo.source = linkSource;
    }


    @Override
    public int getViewType() {
        return 10;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem ret = super.convertToDraftArticleItem();
        ret.setUrl(linkUrl);
        ret.setText(linkDesc);
        String extraData = getExtraString();
        ret.setExtra(mergeExtra(ret.getExtra(), extraData));

        return ret;
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem ret = super.convertToArticleItem();
        ret.type = 8;
        ret.url = linkUrl;
        ret.text = linkDesc;
        String extraData = getExtraString();
        ret.extra = mergeExtra(ret.extra, extraData);
        return ret;
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);
        linkUrl = contents.url;
        linkDesc = contents.text;
        // Poster comes first from superLinkInfo and is then replaced by the article's imgUrl when
        // an article is present; e.g. linkPoster "a" with imgUrl "b" ends as "b", and with no
        // article it stays "a".
        if (null != contents.superLinkInfo) {
            linkPoster = contents.superLinkInfo.linkPoster;
        }
        if (null != contents.superLinkInfo && null != contents.superLinkInfo.article) {
            articleInfo = contents.superLinkInfo.article;
            linkPoster = articleInfo.imgUrl;
            linkSource = articleInfo.source;
        }
    }


    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);
        linkUrl = item.getUrl();
        linkDesc = item.getText();

        // Extra is parsed only when non-empty; when it has no article, articleInfo, poster and
        // source keep their earlier values.
        if (!TextUtils.isEmpty(item.getExtra())) {
            ExtraData data = JSON.parseObject(item.getExtra(), ExtraData.class);
            if (data != null && data.article != null) {
                articleInfo = data.article;
                linkPoster = articleInfo.imgUrl;
                linkSource = articleInfo.source;

            }
        }
    }

    /**
     * Reads description, URL and cover first; if res_link_data holds article info, setArticleInfo
     * then overwrites all four fields with that info's values, so the cover extra survives only
     * when it does not.
     */
    public void restoreFromIntent(Intent data) {
        linkDesc = data.getStringExtra("res_link_description");
        linkUrl = data.getStringExtra("res_link_url");
        linkPoster = data.getStringExtra("res_link_cover");
        Serializable serData = data.getSerializableExtra("res_link_data");
        if (serData instanceof RespResolveLink.HyperLinkArticleInfo) {
            RespResolveLink.HyperLinkArticleInfo articleInfo = (RespResolveLink.HyperLinkArticleInfo) serData;
            setArticleInfo(articleInfo.url, articleInfo.title, articleInfo.imgUrl, articleInfo.source);
        }

    }


    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 pairs with the holder's createRequestCode(1). A result type other than 4
        // is not applied; a RequestReplaceLinkTypeEvent carries this item, the result code and the
        // Intent to a subscriber instead.
        if (requestCode == 1) {
            int type = data.getIntExtra("res_link_type", 0);
            if (type != 4) {
                EventBus.getDefault().post(new RequestReplaceLinkTypeEvent(this, resultCode, data));
            } else {
                String desc = data.getStringExtra("res_link_description");
                String link = data.getStringExtra("res_link_url");
                String cover = data.getStringExtra("res_link_cover");
                RespResolveLink.HyperLinkArticleInfo articleInfo = (RespResolveLink.HyperLinkArticleInfo) data.getSerializableExtra("res_link_data");
                // Unlike restoreFromIntent, the poster comes from res_link_cover and only the
                // source is read from the serialized info; the change event is posted after the
                // fields are set.
                setArticleInfo(link, desc, cover, articleInfo.source);
                OnBaseItemChangeEvent event = new OnBaseItemChangeEvent(this);
                EventBus.getDefault().post(event);
            }

        }
    }


    /**
     * Builds the article object even when articleInfo is null, so the poster alone may be saved;
     * title, url and source come from articleInfo, and linkType is type as a string, e.g. "4".
     */
    private String getExtraString(){
        ExtraData ret = new ExtraData();
        ret.article = new RespResolveLink.HyperLinkArticleInfo();
        ret.article.imgUrl = linkPoster;
        if (null!=articleInfo){
            ret.article.title = articleInfo.title;
            ret.article.url = articleInfo.url;
            ret.article.source = articleInfo.source;
        }
        ret.linkType = String.valueOf(type);
        return JSON.toJSONString(ret);
    }

    /**
     * Extra JSON stored with the item: the linked article and the link type.
     */
    private static class ExtraData extends BaseExtraData implements Serializable{

        @JSONField(name = "article")
        public RespResolveLink.HyperLinkArticleInfo article;
    }
}
