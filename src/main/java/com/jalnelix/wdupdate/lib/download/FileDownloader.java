/*
 * Downloads one apk to update.apk in the apk directory, emitting the shared DownloadInfo as
 * progress and finishing only when the file's md5 matches. subscribe deletes any old file and
 * emits once with the local path. It then fetches the body with requestBody, copies it in
 * 2048-byte chunks, and removes the url from DownloadManager2's pendingCalls on success and on
 * every failure path. requestBody registers the OkHttp call in pendingCalls before running it
 * synchronously, which is what lets NotPendingFilter refuse a second download of the same url.
 */
package com.jalnelix.wdupdate.lib.download;

import com.jalnelix.wdupdate.lib.UpdateManager;
import com.jalnelix.wdupdate.lib.util.UpdateUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader implements ObservableOnSubscribe<DownloadInfo> {


    /**
     * The same instance is emitted on every onNext, so observers read its current field values
     * rather than a snapshot.
     */
    private DownloadInfo info;

    public FileDownloader(DownloadInfo info) {
        this.info = info;
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadInfo> emitter)
            throws Exception {

        String url = info.url;
        File apkFile = new File(UpdateUtil.getApkDir(UpdateManager.getInstance().getContext()), "update.apk");
        // Removing the old file first means the append-mode stream below starts from an empty
        // file.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        File file = new File(UpdateUtil.getApkDir(UpdateManager.getInstance().getContext()), "update.apk");
        info.localPath = file.getAbsolutePath();
        // First emission happens before the request, with downloadedSize 0, so observers learn
        // localPath early.
        emitter.onNext(info);
        UpdateUtil.logWithTime("start req");
        ResponseBody responseBody = requestBody(true, url);
        UpdateUtil.logWithTime("req file save");
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (responseBody != null) {
                long totalSize = 0;
                if (totalSize == 0) {
                    // OkHttp reports -1 when the length is unknown, and that value is stored in
                    // totalSize as is.
                    totalSize = responseBody.contentLength();
                    info.totalSize = totalSize;
                }
                int bytesRead = 0;
                inputStream = responseBody.byteStream();
                fileOutputStream = new FileOutputStream(file, true);
                byte[] byteArray = new byte[2048];
                long currentSize = 0;
                // One emission per read; for a 5000-byte body read in full buffers, downloadedSize
                // goes 2048, 4096, 5000.
                while ((bytesRead = inputStream.read(byteArray)) != -1) {
                    fileOutputStream.write(byteArray, 0, bytesRead);
                    currentSize += bytesRead;
                    info.downloadedSize = currentSize;
                    emitter.onNext(info);
                }
                fileOutputStream.flush();

                // The entry leaves pendingCalls here, or when the request or the copy fails, so a
                // later download of that url can start.
                DownloadManager2.getInstance().pendingCalls.remove(url);

                UpdateUtil.logWithTime("start check md5");
                // On a match, completion is signalled before the url is saved with
                // saveUpdateFileUrl.
                if (UpdateUtil.isFileMd5Match(file, info.md5)) {
                    emitter.onComplete();
                    UpdateUtil.saveUpdateFileUrl(UpdateManager.getInstance().getContext(), url);
                } else {
                    emitter.onError(new Exception("md5校验失败"));
                }
                UpdateUtil.logWithTime("check end");

            } else {
                DownloadManager2.getInstance().pendingCalls.remove(url);
                emitter.onError(new Exception("请求数据失败"));
            }
        } catch (Exception e) {
            DownloadManager2.getInstance().pendingCalls.remove(url);
            emitter.onError(e);

        } finally {
            // Closes both streams on every path, including when the body was null and neither was
            // opened.
            UpdateUtil.closeStreams(inputStream, fileOutputStream);
        }
    }

    /**
     * Returns the body only for HTTP 200; other codes and any exception give null, which subscribe
     * reports as an error. A 404 triggers one retry because the recursive call passes false.
     */
    private ResponseBody requestBody(boolean retryOnNotFound, String url) {
        info.requestUrl = url;
        ResponseBody ret = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Call call = DownloadManager2.getInstance().httpClient.newCall(request);
            DownloadManager2.getInstance().pendingCalls.put(url, call);
            Response response = call.execute();
            if (response.code() == 200) {
                ret = response.body();
            } else if (response.code() == 404 && retryOnNotFound) {
                response.close();
                // Retry once with the channel-specific url
                ret = requestBody(false
                        , UpdateUtil.buildApkUrlForChannel(url));
            } else {
                response.close();
            }
        } catch (Exception e) {
        }
        return ret;
    }

}
