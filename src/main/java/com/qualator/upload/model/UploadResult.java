package com.qualator.upload.model;

import java.io.Serializable;

/**
 * Where an uploaded file can be fetched: its url as answered, the url with a scheme, and for a
 * video the cover image.
 */
public class UploadResult implements Serializable {
    public String url;
    public String schemeUrl;
    public String thumbnail;

    public String getUrl() {
        return url;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    /**
     * The only setter, so schemeUrl can be filled in after the answer is read; url and thumbnail
     * have getters only, though their fields are public.
     */
    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
