/*
 * Response for an article list query: article items, author, user category and share data. Each
 * ArticleInfo picks a cover-layout code and a cover URL from its own fields.
 */
package com.jalnelix.tuwen.column.model.response;

import android.text.TextUtils;

import com.jalnelix.tuwen.model.data.ArticleInfoBean;
import com.jalnelix.tuwen.model.data.AuthorInfoBean;
import com.jalnelix.tuwen.model.data.CustomTagBean;
import com.jalnelix.tuwen.model.response.RefreshBaseResponse;
import com.jalnelix.tuwen.share.ShareInfo;

import java.io.Serializable;
import java.util.List;

public class QueryArticleResponse extends RefreshBaseResponse implements Serializable {

    public List<ArticleInfo> items;
    public AuthorInfo authorInfo;
    public UserCate userCate;
    public ShareInfo share;

    public static class ArticleInfo extends ArticleInfoBean implements Serializable{
        /**
         * Returns a cover-layout code, checking in order: type "3" gives 5, type "1" gives 4, a
         * cover image gives 2 if videoCover is set and 1 if not, a music album logo gives 3, and
         * anything else gives 0. The isEmpty check stops equals from running on a null type. For
         * example, type "2" with no coverImgUrl and a musicInfo whose albumLogo is set gives 3.
         */
        public int getCoverType() {
            if (!TextUtils.isEmpty(type) && type.equals("3")) {
                return 5;
            }

            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                return 4;
            }

            if (!TextUtils.isEmpty(coverImgUrl)) {
                return videoCover ? 2 : 1;
            } else if (musicInfo != null && !TextUtils.isEmpty(musicInfo.albumLogo)) {
                return 3;
            } else {
                return 0;
            }
        }

        /**
         * Uses the same fallback as codes 1 to 3 of getCoverType: the cover image first, then the
         * album logo, otherwise null. It ignores type, so an article of type "3" that has a
         * coverImgUrl still returns that URL.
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
    }

    public static class AuthorInfo extends AuthorInfoBean implements Serializable{
    }

    public static class UserCate extends CustomTagBean implements Serializable {
    }
}
