/*
 * Holds an author's profile for display: identity, avatar and background images, intro, tags and
 * counts. picNum, favNum and wordNum are strings while the other counts are ints, so they need
 * parsing before arithmetic.
 */
package com.jalnelix.tuwen.model.data;

import java.io.Serializable;
import java.util.List;

public class AuthorInfoBean implements Serializable {
    public String authorId;
    public String author;
    public String authorAvatar;
    public String authorAlbumUrl;
    public String userBgImg;//作者主页背景图
    public String intro;
    public List<TagBean> tagList;
    public int gender;
    public String picNum;
    public String favNum;
    public String wordNum;
    public int collectCount;
    public int praiseCount;
    public int recNum;//主页推荐专辑数量
    public int articleCount;
}
