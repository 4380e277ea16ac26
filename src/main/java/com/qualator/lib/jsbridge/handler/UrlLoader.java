/*
 * A single-method interface for anything that can be told to load a URL; both bridge interfaces
 * extend it.
 */
package com.qualator.lib.jsbridge.handler;

import com.qualator.framework.annotation.Export;

/**
 * Deal with url
 * 
 */
@Export
public interface UrlLoader {
    void loadUrl(String url);
}
