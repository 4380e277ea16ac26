/*
 * Process-wide upload entry point that checks a file and picks either a single-request upload or a
 * part-by-part upload from the network type and the file size. Either path runs on a background
 * executor and returns a random upload id at once; outcomes arrive through UploadCallback. Part
 * uploads form a chain: uploadPart sends one part with a PartUploadCallback, whose onSuccess calls
 * uploadPart again until the last part and then asks the server to join them. cancel searches the
 * shared OkHttpClient's dispatcher for calls tagged with an upload id.
 */
package com.qualator.upload;

import android.content.Context;

import com.qualator.upload.api.ApiException;
import com.qualator.upload.api.UploadApi;
import com.qualator.upload.dispatch.MainThreadCallback;
import com.qualator.upload.dispatch.NetworkMonitor;
import com.qualator.upload.dispatch.TaskExecutor;
import com.qualator.upload.dispatch.UploadUtils2;
import com.qualator.upload.interceptor.HeaderInterceptor;
import com.qualator.upload.model.Part;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class FileUploader {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FileUploader instance = null;

    private OkHttpClient client;

    /**
     * Holds the application context rather than the caller's, and is package-visible so the upload
     * tasks and callbacks can pass it to UploadApi.
     */
    Context appContext;

    private String host;
    /**
     * Starts as the channel name from UploadUtils2 and can be replaced through setToken.
     */
    private String token;

    private FileUploader(Context context) {
        this.appContext = context.getApplicationContext();
        this.token = UploadUtils2.getChannelName(context);
        this.host = context.getString(R.string.upload_host);
        // Every request goes through the header interceptor and has 30-second connect, read and
        // write timeouts.
        this.client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).connectTimeout(30000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).writeTimeout(30000L, TimeUnit.MILLISECONDS).build();
        // Started here because upload reads the network type from this monitor.
        NetworkMonitor.getInstance().init(context);
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static FileUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (FileUploader.class) {
                if (instance == null) {
                    instance = new FileUploader(context);
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Returns this so that it can be chained after getInstance.
     */
    public FileUploader setToken(String token) {
        this.token = token;
        return this;
    }

    public String getHost() {
        return this.host;
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    /**
     * Gives null for null and returns an existing MainThreadCallback unchanged, so it is never
     * wrapped twice. Any other callback is wrapped.
     */
    public <T> UploadCallback<T> wrapCallback(UploadCallback<T> uploadCallback) {
        if (uploadCallback == null) {
            return null;
        }
        if (uploadCallback instanceof MainThreadCallback) {
            return uploadCallback;
        }
        return new MainThreadCallback<>(uploadCallback);
    }

    /**
     * Returns the upload id, or null when the file is missing or too large, when the network is
     * down or unknown, or when the chosen path rejects the file. In those cases a given callback
     * is told why through onError.
     */
    public String upload(File file, UploadCallback<UploadResult> uploadCallback) {
        String uploadSmallFile;
        if (file == null || !file.exists()) {
            if (uploadCallback != null) {
                uploadCallback.onError(Status.FILE_NOT_EXIT_ERROR_STATUS, new FileNotFoundException("file is not exit:" + file));
            }
            return null;
        }
        // 8388607 is one byte below 8 MiB (8 × 1024 × 1024 = 8388608), so a file of exactly 8 MiB
        // is rejected.
        long length = file.length();
        if (length > 8388607L) {
            if (uploadCallback != null) {
                uploadCallback.onError(Status.FILE_SIZE_ERROR_STATUS, new IllegalArgumentException("file size is to bigger:" + file));
            }
            return null;
        }
        // depending on the network type, small files go in one request, the rest in parts
        switch (NetworkMonitor.getInstance().getNetworkType()) {
            // Types 0 and -1 fail with a network error, and so does any value without its own
            // case.
            case 0:
            case -1:
                if (uploadCallback == null) {
                    return null;
                }
                uploadCallback.onError(Status.NETWORK_ERROR_STATUS, new ApiException(Status.NETWORK_ERROR_STATUS, "network is not connect or unknown"));
                return null;
            case 1:
                // 2097152 bytes is 2 MiB: a 1.5 MiB file goes in one request and a 3 MiB file goes
                // in parts.
                if (length <= 2097152L) {
                    uploadSmallFile = uploadSmallFile(file, uploadCallback);
                    break;
                }
                // The part path also requires a file that UploadUtils2 accepts as supported media.
                uploadSmallFile = uploadImage(file, uploadCallback);
                break;
            // Types 2 and 3 always use the part path, whatever the size.
            case 2:
            case 3:
                uploadSmallFile = uploadImage(file, uploadCallback);
                break;
            case 4:
                if (length <= 2097152L) {
                    uploadSmallFile = uploadSmallFile(file, uploadCallback);
                    break;
                }
                uploadSmallFile = uploadImage(file, uploadCallback);
                break;
            default:
                if (uploadCallback == null) {
                    return null;
                }
                uploadCallback.onError(Status.NETWORK_ERROR_STATUS, new ApiException(Status.NETWORK_ERROR_STATUS, "network is not connect or unknown"));
                return null;
        }
        return uploadSmallFile;
    }

    /**
     * Queues the single-request task and returns its id before any bytes are sent. The file is not
     * checked again here.
     */
    public String uploadSmallFile(File file, UploadCallback<UploadResult> uploadCallback) {
        String newRandomId = UploadApi.newRandomId();
        TaskExecutor.executeInBackground(new FileUploadTask(this, newRandomId, file, uploadCallback));
        return newRandomId;
    }

    /**
     * Checks the file again because it is public and can be called directly. Unlike upload, it
     * accepts only files that UploadUtils2 reports as supported media.
     */
    public String uploadImage(File file, UploadCallback<UploadResult> uploadCallback) {
        UploadCallback<UploadResult> wrapCallback = wrapCallback(uploadCallback);
        String uploadId = null;
        if (file != null) {
            if (file.exists()) {
                if (file.length() > 8388607L) {
                    if (uploadCallback != null) {
                        uploadCallback.onError(Status.FILE_SIZE_ERROR_STATUS, new IllegalArgumentException("file size is to bigger:" + file));
                    }
                } else if (UploadUtils2.isSupportedMediaFile(file.getAbsolutePath(), null)) {
                    uploadId = UploadApi.newRandomId();
                    // The task gets the wrapped callback, so every part callback in the chain
                    // reports through it.
                    TaskExecutor.executeInBackground(new PictureUploadTask(this, file, uploadId, wrapCallback));
                } else if (uploadCallback != null) {
                    uploadCallback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("file is not a picture"));
                }
                // Stays null when the size or media check failed.
                return uploadId;
            }
        }
        if (wrapCallback != null) {
            wrapCallback.onError(Status.FILE_NOT_EXIT_ERROR_STATUS, new FileNotFoundException("file is not exit:" + file));
        }
        return null;
    }

    /**
     * With nextPart false the current part is sent again unchanged, which is the retry case. With
     * true, Part prepares the next part first (the first part for a new Part, as PictureUploadTask
     * passes true), and a failed preparation ends the upload with OTHER_ERROR_STATUS.
     */
    final void uploadPart(Part part, UploadCallback<UploadResult> uploadCallback, boolean nextPart) {
        if (!nextPart || part.prepareNextPart()) {
            // Each part gets a new PartUploadCallback that carries the Part and the caller's
            // callback, so the chain can continue from its onSuccess.
            UploadApi.uploadPart(this.appContext, part.getUploadId(), part.getCurrentPartIndex(), part.getCurrentPartBytes(), new PartUploadCallback(this, part, uploadCallback), new PartResultType(this));
        } else if (uploadCallback != null) {
            uploadCallback.onError(Status.OTHER_ERROR_STATUS, new ApiException(Status.OTHER_ERROR_STATUS, "prepareNextPart error"));
        }
    }

    /**
     * Null or empty ids are ignored, and an id with no matching call cancels nothing.
     */
    public void cancel(String uploadId) {
        if (uploadId != null) {
            if (uploadId.length() != 0) {
                try {
                    // cancels the queued and the running calls whose request matches the id
                    for (Call call : this.client.dispatcher().queuedCalls()) {
                        // Matching uses the request tag, so only calls whose tag equals the id are
                        // cancelled.
                        if (uploadId.equals(call.request().tag())) {
                            call.cancel();
                        }
                    }
                    for (Call call : this.client.dispatcher().runningCalls()) {
                        if (uploadId.equals(call.request().tag())) {
                            call.cancel();
                        }
                    }
                } catch (Throwable throwable) {
                    // Failures while walking the dispatcher lists are only printed, so cancel
                    // never throws to its caller.
                    throwable.printStackTrace();
                }
            }
        }
    }
}
