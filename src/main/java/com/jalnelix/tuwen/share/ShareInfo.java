/*
 * Serializable holder of a share's title, description, link URL and image, as public fields.
 */
package com.jalnelix.tuwen.share;

import java.io.Serializable;

/**
 * 分享图文信息实体
 */
public class ShareInfo implements Serializable{
    public String title;
    public String description;
    public String linkUrl;
    public String image;
}
