/*
 * Picks the detail page for an article from a list. Type "1" builds a MusicAlbumParam and opens
 * the music album page; any other type builds a bare GetArticleDetailResponse for the article
 * page. Either way it returns what PageRouter returns.
 */
package com.jalnelix.tuwen.musicalbum;

import android.content.Context;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.model.data.ArticleInfoBean;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumParam;
import com.jalnelix.tuwen.router.PageRouter;

/**
 * Opens an article from a list: a music album (type "1") on the music album page, any other on
 * the article page.
 */
public class MusicAlbumRouter {

    public static boolean openArticleMusic(Context context, ArticleInfoBean info) {
        // The constant comes first, so a null type goes to the article page; info itself must not
        // be null.
        if ("1".equals(info.type)) {
            MusicAlbumParam param = new MusicAlbumParam();
            param.pageStat = "4";
            param.url = info.articleUrl;
            param.articleId = info.articleId;
            param.authorId = info.authorId;
            return PageRouter.openMusicAlbumDetail(context, param);
        }
        // Only the id, url and author are filled; other response fields keep their defaults.
        GetArticleDetailResponse response = new GetArticleDetailResponse();
        response.articleId = info.articleId;
        response.articleUrl = info.articleUrl;
        response.authorId = info.authorId;
        return PageRouter.openArticleDetail(context, response);
    }
}
