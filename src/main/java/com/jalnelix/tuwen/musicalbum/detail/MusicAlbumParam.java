/*
 * Serializable bundle passed under the intent extra music_album_detail_param, carrying whatever
 * the detail page needs for its entry state.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;
import com.jalnelix.tuwen.share.ShareInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicAlbumParam implements Serializable{
    public TemplateRespDTO.ArticleTemplate template;
    /**
     * Values other than 1, 2 and 3, including this default, fall back to plain URL loading.
     */
    public String pageStat = "4";//2为编辑进入,1为模板进入
    public ArrayList<String> imgUrlList;
    public String url;
    public String articleId;
    public String previewId;
    public String authorId;
    public String draftTag;
    public ShareInfo shareInfo;
}
