package com.jalnelix.wdupdate.lib.download;

/**
 * Mutable state for one apk download, shared between the mapper that creates it and
 * FileDownloader, which fills the path, sizes and request url.
 */
public class DownloadInfo {

    public String url;
    public long totalSize;
    public long downloadedSize;
    public String fileName;
    public String localPath;
    public String md5;
    public String requestUrl;
    public String versionName;
    public long apkSize;
    public int updateType;

    /**
     * Sets only fields known before the request; totalSize, downloadedSize, localPath and
     * requestUrl are filled during the download, and fileName is always update.apk.
     */
    public static DownloadInfo create(String url, String md5, String versionName, long apkSize, int updateType) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.md5 = md5;
        info.fileName = "update.apk";
        info.versionName = versionName;
        info.apkSize = apkSize;
        info.updateType = updateType;
        return info;
    }
}
