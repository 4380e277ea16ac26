package com.jalnelix.tuwen.model.response;

import java.io.Serializable;

/**
 * What the web view page opens: the url, and the title, description and cover it shares when
 * needShare is set.
 */
public class ToWebViewPageBundle implements Serializable {
    public String url;
    public ExtraInfo extraInfo;

    /**
     * Serializable like its holder, because the whole bundle is serialized as one object.
     */
    public static class ExtraInfo implements Serializable {
        public String title;
        public String desc;
        public String coverImgUrl;
        public boolean needShare;
    }
}
