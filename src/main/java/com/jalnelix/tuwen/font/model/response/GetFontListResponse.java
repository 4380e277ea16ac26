/*
 * Holds the font list reply as public fields: a total count plus one FontTypeResponse for each
 * font, with ids, name, file size, image URLs, download link and an int status. The shown code
 * reads none of these fields, and nothing here ties totalCount to the size of items.
 */
package com.jalnelix.tuwen.font.model.response;

import java.io.Serializable;
import java.util.List;

public class GetFontListResponse implements Serializable {

    public int totalCount;
    public List<FontTypeResponse> items;

    public static class FontTypeResponse implements Serializable {
        public String id;

        /**
         * 商品id
         */
        public String productId;

        /**
         * 字体名称
         */
        public String fontName;

        /**
         * 字体文件大小
         */
        public int fileSize;
        /**
         * 缩略图url
         */
        public String coverImgUrl;
        /**
         * 选中态缩略图url
         */
        public String selectImgUrl;

        /**
         * 下载链接地址
         */
        public String downloadLink;

        /**
         * 字体状态
         */
        public int statue;

    }

}
