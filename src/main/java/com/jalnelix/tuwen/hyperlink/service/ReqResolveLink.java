package com.jalnelix.tuwen.hyperlink.service;

import java.io.Serializable;

/**
 * Request of article.resolveLink: the link to resolve.
 */
public class ReqResolveLink implements Serializable {
    /**
     * Sent as it stands; it is null if setLinkUrl was never called.
     */
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
