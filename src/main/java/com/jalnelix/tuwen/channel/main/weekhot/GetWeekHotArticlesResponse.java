/*
 * Response model for the week-hot articles: channel tag info, share details and the article list.
 * ArticleInfo adds two derived views over inherited fields. getCover picks the image to show, and
 * getCoverType picks the display kind. Both apply the same cover-image-then-album-logo fallback in
 * the same order.
 */
package com.jalnelix.tuwen.channel.main.weekhot;

import android.text.TextUtils;

import com.jalnelix.tuwen.model.data.ArticleInfoBean;
import com.jalnelix.tuwen.model.response.DiscoverRespDTO;

import java.io.Serializable;
import java.util.List;

public class GetWeekHotArticlesResponse implements Serializable {

    public static class ArticleInfo extends ArticleInfoBean {

        public static final int TYPE_OTHER = 0;
        public static final int TYPE_COVER = 1;
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_MUSIC = 3;
        public static final int TYPE_MUSIC_ALBUM = 4;
        public static final int TYPE_CONVERSATION = 5;

        /**
         * Prefers coverImgUrl, falls back to the music album logo, and returns null when neither
         * is set.
         */
        public String getCover() {
            if (!TextUtils.isEmpty(coverImgUrl)) {
                return coverImgUrl;
            } else if (musicInfo != null && !TextUtils.isEmpty(musicInfo.albumLogo)) {
                return musicInfo.albumLogo;
            } else {
                return null;
            }
        }

        /**
         * The type string is checked first, then the images. For example, type "2" with no
         * coverImgUrl but an album logo gives TYPE_MUSIC.
         */
        public int getCoverType() {
            if (!TextUtils.isEmpty(type) && type.equals("3")) {
                return TYPE_CONVERSATION;
            } else if (!TextUtils.isEmpty(type) && type.equals("1")) {
                return TYPE_MUSIC_ALBUM;
            } else if (!TextUtils.isEmpty(coverImgUrl)) {
                return videoCover ? TYPE_VIDEO : TYPE_COVER;
            } else if (musicInfo != null && !TextUtils.isEmpty(musicInfo.albumLogo)) {
                return TYPE_MUSIC;
            } else {
                return TYPE_OTHER;
            }
        }
    }

    public static class ShareInfo implements Serializable {
        public String title;
        public String description;
        public String linkUrl;
        public String image;
    }

    public DiscoverRespDTO.FrontTagItem tagInfo;
    public ShareInfo share;
    public List<ArticleInfo> items;
}
