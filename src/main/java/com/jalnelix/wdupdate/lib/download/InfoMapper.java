/*
 * Maps the url item to a DownloadInfo built from the captured url and update response, copying its
 * md5, version name, size and update type.
 */
package com.jalnelix.wdupdate.lib.download;

import com.jalnelix.wdupdate.lib.update.UpdateResponse;

import io.reactivex.functions.Function;

class InfoMapper implements Function {
    final DownloadManager2 manager;
    final String url;
    final UpdateResponse response;

    InfoMapper(DownloadManager2 manager, String url, UpdateResponse response) {
        this.manager = manager;
        this.url = url;
        this.response = response;
    }

    /**
     * The incoming value s is not used; the url given to the constructor goes into the info.
     */
    public DownloadInfo createInfo(String s) throws Exception {
        return DownloadInfo.create(url, response.md5, response.versionName,
                response.apkSize, response.updateType);
    }

    @Override
    public Object apply(Object o) throws Exception {
        return createInfo((String) o);
    }

}
