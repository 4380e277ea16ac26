/*
 * Deserialization target for the image config, whose android.pattern field holds a regex source
 * string.
 */
package com.qualator.wdimage.imagelib.config;

import java.io.Serializable;

public class ImgConfigDO implements Serializable {
    public static class AndroidConfig{
        public String pattern;
    }
    public AndroidConfig android;
}
