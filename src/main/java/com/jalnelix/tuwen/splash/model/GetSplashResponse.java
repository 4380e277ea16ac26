package com.jalnelix.tuwen.splash.model;

import java.io.Serializable;
import java.util.List;

/**
 * The splash themes on offer; the first one is shown.
 */
public class GetSplashResponse implements Serializable {
    public List<Theme> splashes;

    /**
     * The image, the link a tap opens, and how many seconds it stays.
     */
    public static class Theme implements Serializable {
        public String imgUrl;
        public String link;
        /**
         * The seconds are kept as text, so readers must parse them and handle null or non-numbers.
         */
        public String screenSecond;
    }
}
