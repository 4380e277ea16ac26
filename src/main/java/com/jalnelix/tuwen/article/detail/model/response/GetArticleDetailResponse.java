/*
 * Full description of one article as the detail request returns it: counters, author, flags for
 * the current user, visibility, status, media and style. The body comes as an ordered list of
 * Contents blocks, each with its own type, font, hyperlink, vote and source user. The nested
 * ArticleStatus and ArticlePermission constants give the values for the status and isPublic
 * fields. PublishArticleResponse extends this class, so publishing returns the same shape.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import com.jalnelix.tuwen.article.edit.plugin.vote.VoteDO;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;
import com.jalnelix.tuwen.model.data.SimpleUserBean;
import com.jalnelix.tuwen.share.ShareInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Desc 文章详情
 */
public class GetArticleDetailResponse implements Serializable {


    /**
     * 文章ID
     */
    public String articleId;

    /**
     * 作者id
     */
    public String authorId;

    /**
     * 文本内容
     */
    public String content;

    /**
     * 文章逐条输出内容
     */
    public List<Contents> contents;

    /**
     * 创建日期
     */
    public String createTime;

    /**
     * 作者
     */
    public String author;

    /**
     * 作者头像
     */
    public String authorAvatar;

    /**
     * 模板ID
     */
    public int templateId;

    /**
     * 是否点赞过
     */
    public boolean praised;

    /**
     * 文章类型
     */
    public String type;

    /**
     * 分享信息
     */
    public ShareInfo share;

    /**
     * 访问数
     */
    public int visitCount;

    /**
     * 文章评论数
     */
    public int commentCount;

    /**
     * 采集数
     */
    public int collectCount;

    /**
     * 状态，取值见ArticleStatus
     */
    public int status;

    /**
     * 封面图片地址
     */
    public String coverImgUrl;

    /**
     * 点赞数
     */
    public int praiseCount;

    /**
     * 是否收藏
     */
    public boolean collected;

    /**
     * 标题
     */
    public String title;

    /**
     * 对话文章的左右参与者
     */
    public ConversationSpeaker leftUser;
    /**
     * Speaker shown on the right side, paired with leftUser.
     */
    public ConversationSpeaker rightUser;
    /**
     * 音频信息
     */
    public MusicInfo musicInfo;

    /**
     * 文章链接
     */
    public String articleUrl;

    /**
     * 是否公开 0-不公开 1-公开 2-私密
     */
    public int isPublic;

    /**
     * 来源用户数量<br/>
     */
    public int sourceUserNum;

    /**
     * 获取文章计数器的URL
     */
    public String articleCountUrl;

    /**
     * 是否为视频类型文章
     */
    public boolean hasVideo;
    /**
     * 是否为视频封面
     */
    public boolean videoCover;

    /*专辑id*/
    public String albumId;

    /**
     * 背景音乐信息
     */
    public BackgroundMusic backgroundMusic;

    /**
     * 文章的字体信息
     */
    public FontInfo fontInfo;

    /**
     * 文章样式
     */
    public PreviewArticleResponse.ArticleTemplate articleTemplate;


    /**
     * One block in the contents list; type says what kind of block it is, and the text, URL, font,
     * link, rich-text and vote fields describe that block alone.
     */
    public static class Contents implements Serializable{

        public long gmtCreate;

        public long gmtModified;

        public String text;

        public String extra;

        /**
         * The block's own int ID, separate from the articleId that ties it to its article.
         */
        public int id;

        public String url;

        public String articleId;


        /*行跟随字体*/
        public FontInfo fontInfo;
        /*逐行输出文本中携带的超链接*/
        public HyperLinkInfo superLinkInfo;
        /*文本的富文本属性*/
        public String richTextAttr;
        /*投票信息*/
        public VoteInfo voteInfo;
        //来源用户信息
        public SimpleUserBean sourceUser;
        /**
         * 文章的块的类型
         * 标记是什么块，标记图片、文本、视频、源等等
         */
        public int type;

    }


    /**
     * Holds only a font ID, and is used both for the whole article and for single content lines.
     */
    public static class FontInfo implements Serializable{
        public String fontId;
    }

    /**
     * Audio details for the article; length and size are kept as strings, not numbers.
     */
    public static class MusicInfo implements Serializable {

        public String musicName;
        public String musicUrl;
        public String musicLength;
        public String musicSize;
        public String artist;
        public String albumName;
        public String albumLogo;
    }

    /**
     * Background music entry, identified by id and carrying its name, URL and logo.
     */
    public static class BackgroundMusic implements Serializable {
        public String id;
        public String musicName;
        public String musicUrl;
        public String musicLogo;
    }

    /**
     * Vote data as VoteDO defines it, plus a long id declared in this class.
     */
    public static class VoteInfo extends VoteDO implements Serializable {

        public long id;
    }

    /**
     * Hyperlink attached to a content line: linkType, one field for each link kind (product item,
     * article, video, audio), a plain URL and a poster.
     */
    public static class HyperLinkInfo implements Serializable {

        /*
        链接类型
        */
        public int linkType;

        /** 宝贝链接 */
        public RespResolveLink.HyperLinkProductItem item;

        /** 文章链接 */
        public RespResolveLink.HyperLinkArticleInfo article;

        /** 视频链接 */
        public RespResolveLink.HyperLinkVideoItem video;

        /** 音频链接 */
        public RespResolveLink.HyperLinkAudioInfo audioInfo;


        /** 网址链接结果 */
        public String linkUrl;

        /** 链接海报 */
        public String linkPoster;
    }

    /**
     * Values for the status field; 1 is not among them, and two separate values, 2 and 3, both
     * mark an article as deleted.
     */
    public static class ArticleStatus implements java.io.Serializable {
        /**
         * 推荐
         */
        public static final int RECOMMEND = -1;
        /**
         * 正常状态
         */
        public static final int COMMON = 0;
        /**
         * 已删除-1
         */
        public static final int DELETE_1 = 2;
        /**
         * 已删除-2
         */
        public static final int DELETE_2 = 3;

        /**
         * 待审核
         */
        public static final int CHECK_PENDING = 4;
        /**
         * 审核失败
         */
        public static final int CHECK_FAILURE = 5;
    }

    /**
     * These match the 0, 1 and 2 listed on isPublic above and in UpdateArticleAttrParam, while
     * PublishArticleParam documents only 1 and 2.
     */
    public static class ArticlePermission implements Serializable {
        /**
         * 不公开
         */
        public static final int NOT_PUBLIC = 0;
        /**
         * 公开
         */
        public static final int PUBLIC = 1;
        /**
         * 自己可见
         */
        public static final int PRIVATE = 2;
    }
}
