/*
 * An article block that holds one song's metadata and a runtime played flag. The plugin fills it
 * from a MusicDO chosen in search. convertToArticleItem and convertToDraftArticleItem serialise
 * the seven metadata fields as the JSON in ExtraData and merge them into the base item's extra.
 * The two restore methods read the same JSON back from article detail or draft data.
 * onReceiveActivityResult replaces the song when a per-item search returns.
 */
package com.jalnelix.tuwen.article.edit.plugin.music;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.musicplayerlib.search.MusicDO;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class MusicItem extends BaseItem {

    private String musicName;
    private String musicArtist;
    private String musicAlbumName;
    private String musicUrl;
    private String musicAlbumLogo;
    private String musicLength;
    private String musicSize;
    /**
     * Playback state only; it is not written to extra, so a restored item always starts out not
     * playing.
     */
    private boolean isPlayed;

    @Override
    public int getViewType() {
        return 4;
    }

    public String getMusicName() {
        return this.musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicArtist() {
        return this.musicArtist;
    }

    public void setMusicArtist(String musicArtist) {
        this.musicArtist = musicArtist;
    }


    public String getMusicAlbumName() {
        return this.musicAlbumName;
    }

    public void setMusicAlbumName(String musicAlbumName) {
        this.musicAlbumName = musicAlbumName;
    }

    public String getMusicUrl() {
        return this.musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicAlbumLogo() {
        return this.musicAlbumLogo;
    }

    public void setMusicAlbumLogo(String musicAlbumLogo) {
        this.musicAlbumLogo = musicAlbumLogo;
    }

    public String getMusicLength() {
        return this.musicLength;
    }

    public void setMusicLength(String musicLength) {
        this.musicLength = musicLength;
    }

    public String getMusicSize() {
        return musicSize;
    }

    public void setMusicSize(String musicSize) {
        this.musicSize = musicSize;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    /**
     * Runs the base-class resource hooks first, then overwrites all seven metadata fields,
     * including with nulls the MusicDO holds. isPlayed is left unchanged. Reading the fields of a
     * null musicDO throws.
     */
    public void setMusicDO(MusicDO musicDO) {
        releaseResource();
        replaceResource();
        this.musicName = musicDO.musicName;
        this.musicArtist = musicDO.artistName;
        this.musicAlbumName = musicDO.albumName;
        this.musicAlbumLogo = musicDO.albumLogo;
        this.musicLength = musicDO.musicLength;
        this.musicSize = musicDO.musicSize;
        this.musicUrl = musicDO.musicUrl;
    }

    @Override
    public String getUploadDesc() {
        return "正在上传音乐...";
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem item = super.convertToArticleItem();
        item.type = 4;
        item.extra = mergeExtra(item.extra, getExtraString(this));
        return item;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem draftArticleItem = super.convertToDraftArticleItem();
        draftArticleItem.setExtra(mergeExtra(draftArticleItem.getExtra(), getExtraString(this)));
        return draftArticleItem;
    }

    /**
     * Produces JSON such as {"music_info":{"musicName":..., "artist":..., ...}}. The outer key
     * comes from the JSONField name on ExtraData.musicInfo, and the inner keys are the MusicInfo
     * field names that both restore methods read.
     */
    private static String getExtraString(MusicItem item) {
        ExtraData extraData = new ExtraData();
        extraData.musicInfo = new ExtraData.MusicInfo();
        extraData.musicInfo.musicName = item.musicName;
        extraData.musicInfo.artist = item.musicArtist;
        extraData.musicInfo.albumName = item.musicAlbumName;
        extraData.musicInfo.albumLogo = item.musicAlbumLogo;
        extraData.musicInfo.musicUrl = item.musicUrl;
        extraData.musicInfo.musicLength = item.musicLength;
        extraData.musicInfo.musicSize = item.musicSize;
        return JSON.toJSONString(extraData);
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents content) {
        super.restoreFromDetailContent(content);
        if (!TextUtils.isEmpty(content.extra)) {
            ExtraData extraData = JSON.parseObject(content.extra, ExtraData.class);
            if (extraData.musicInfo != null) {
                musicName = extraData.musicInfo.musicName;
                musicAlbumLogo = extraData.musicInfo.albumLogo;
                musicAlbumName = extraData.musicInfo.albumName;
                musicArtist = extraData.musicInfo.artist;
                musicLength = extraData.musicInfo.musicLength;
                musicSize = extraData.musicInfo.musicSize;
                musicUrl = extraData.musicInfo.musicUrl;
            }
        }
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem draftArticleItem) {
        super.restoreFromDraftArticleItem(draftArticleItem);
        if (!TextUtils.isEmpty(draftArticleItem.getExtra())) {
            ExtraData extraData = JSON.parseObject(draftArticleItem.getExtra(), ExtraData.class);
            musicName = extraData.musicInfo.musicName;
            musicAlbumLogo = extraData.musicInfo.albumLogo;
            musicAlbumName = extraData.musicInfo.albumName;
            musicArtist = extraData.musicInfo.artist;
            musicLength = extraData.musicInfo.musicLength;
            musicSize = extraData.musicInfo.musicSize;
            musicUrl = extraData.musicInfo.musicUrl;
        }
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                MusicDO musicDO = (MusicDO) data.getSerializableExtra("MusicDo");
                setMusicDO(musicDO);
                EventBus.getDefault().post(new OnBaseItemChangeEvent(this));
                break;
        }
    }

    /**
     * The JSON shape shared by upload, draft saving and both restore paths; renaming a field
     * changes the stored keys.
     */
    public static class ExtraData implements Serializable {

        @JSONField(name = "music_info")
        public MusicInfo musicInfo;

        public static class MusicInfo implements Serializable {

            public String musicName;
            public String artist;
            public String albumName;
            public String albumLogo;
            public String musicUrl;
            public String musicLength;
            public String musicSize;
        }

    }
}
