/*
 * Serializable record of one web app: name, md5, url and version strings.
 */
package com.qualator.phoenix.model;

import java.io.Serializable;

public class WebAppItem implements Serializable {
    public String appName;
    public String md5;
    public String url;
    public String version;
}
