/*
 * Describes optional extras for article content: background music, text styling and a video
 * poster, with a nested class for each group. Values such as text size and the italic, bold and
 * underline switches are kept as strings rather than numbers or booleans.
 */
package com.jalnelix.tuwen.model.request;

import java.io.Serializable;

public class ArticleContentExtra implements Serializable{
    public static class TextStyle implements Serializable{
        public String size;
        public String alignment;
        public String italic;//斜体
        public String bold;//加粗
        public String underLine;//下划线
    }

    public static class LocationInfo implements Serializable{
        public String address;
        public double latitude;
        public double longitude;
    }

    public static class MusicInfo implements Serializable{
        public String albumName;
        public String albumLogo;
        public String musicUrl;
        public String musicName;
        public String artist;
        /**
         * Size in bytes and length in seconds, per their comments, are both strings and must be
         * parsed before any arithmetic.
         */
        public String musicSize;//音乐文件大小（单位为byte）
        public String musicLength;//音乐时长（单位为s）
    }

    public MusicInfo music_info;//第一条正文内容的配乐
    public TextStyle txt_style;//如果是富文本 需要有的字段
    public String video_poster;//视频封面
}
