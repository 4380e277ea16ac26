/*
 * Holds one article's details: author, counters, flags, cover images, tags and attached music.
 * isPublic starts at 1, so per its own comment an unset value reads as public. Other ints start at
 * 0 and booleans at false.
 */
package com.jalnelix.tuwen.model.data;

import com.jalnelix.musicplayerlib.search.MusicDO;

import java.io.Serializable;
import java.util.List;

public class ArticleInfoBean implements Serializable{
    public String articleId;
    public String type;//文章类型
    public String title;
    public String content;
    public String authorId;
    public String author;
    public String authorAvatar;
    public int visitCount;
    public int praiseCount;
    public int commentCount;
    public int collectCount;
    public int sourceUserNum;
    public int status;
    public int isPublic=1;//文章开放状态 1：公开，2：私密，3:大家聊(部分可见)
    public boolean videoCover;
    public boolean praised;//是否赞过
    public boolean collected;//是否收藏过
    public boolean hasVideo;//是否有视频
    public String articleUrl;
    public String createTime;
    public long createTimestamp;
    public int templateId;
    public String coverImgUrl;
    public List<ArticleTagBean> tagList;
    public ArticleTagBean tagDO;
    public MusicDO musicInfo;
    public boolean homeRecm;//作者主页推荐
    public List<SimpleUserBean> sourceUsers;

    /**
     * Kept apart from coverImgUrl; nothing here keeps the single URL and this list in step.
     */
    public List<String> coverImgUrls;
}
