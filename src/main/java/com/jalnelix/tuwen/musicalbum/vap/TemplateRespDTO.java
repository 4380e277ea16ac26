package com.jalnelix.tuwen.musicalbum.vap;

import java.io.Serializable;

/**
 * Music album templates.
 */
public class TemplateRespDTO implements Serializable {

    /**
     * A template: its id, background music, page and how many pictures it takes.
     */
    public static class ArticleTemplate implements Serializable {
        public String id;
        public String bgMusicId;
        public String templateUrl;
        /**
         * An unset int, so it is 0 when the JSON leaves it out.
         */
        public int picLimit;
    }
}
