/*
 * Uploads images, videos, byte arrays and multipart chunks over OkHttp to endpoints built from the
 * FileUploader host and token, and reports each outcome to a caller's callback. Each public upload
 * method first checks its inputs. A failed check only calls onError and sends nothing. Otherwise
 * the method builds a request body, usually wrapped for progress, and hands it to executeRequest.
 * executeRequest runs the call synchronously, so the caller's thread blocks until the response is
 * handled, and it turns thrown exceptions into cancel or other errors. handleResponse parses the
 * JSON envelope and maps its status code to success or an error type, and network outcomes are
 * also committed as an analytics event through reportUpload.
 */
package com.qualator.upload.api;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.qualator.upload.UploadCallback;
import com.qualator.upload.FileUploader;
import com.qualator.upload.dispatch.UploadUtils2;
import com.qualator.upload.model.Result;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;
import com.qualator.upload.progress.ProgressRequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Random;

import okhttp3.Protocol;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;

public class UploadApi {

    /**
     * A shared generator; newRandomId draws from it.
     */
    public static final Random random = new Random();

    /**
     * Returns the decimal text of a random long, which may be negative, e.g. -42 gives "-42";
     * nothing here checks it against earlier ids.
     */
    public static String newRandomId() {
        return String.valueOf(random.nextLong());
    }


    public static <T> void uploadBytes(final Context context, final String uploadId,
                                       final byte[] input, final UploadCallback<T> callback,
                                       final TypeReference<T> resultType) {
        // Checks run in order: a null or empty array is rejected first, then any length above
        // 8388607 bytes, so 8388607 is the largest accepted size. Each rejection only calls
        // onError.
        if (input == null || input.length == 0) {
            if (callback != null) {
                callback.onError(Status.BYTE_ARRAY_ERROR_STATUS, new IllegalArgumentException("byte array error"));
            }
        } else if (input.length > 8388607L) {
            if (callback != null) {
                callback.onError(Status.FILE_SIZE_ERROR_STATUS, new IllegalArgumentException("byte array is to bigger"));
            }
        } else {
            // The URL is the host plus a fixed path whose scope parameter is the FileUploader
            // token; raw bytes use the image file type and the unadjust flag.
            final String api = FileUploader.getInstance(context).getHost() + String.format("/upload/v2/direct?scope=%s&fileType=image&unadjust=true", FileUploader.getInstance(context).getToken());

            // The CRC32 of the whole array goes in a crc32 form field, and since there is no file
            // name, uploadId also serves as the file part's name.
            long crc32 = UploadUtils2.computeCrc32(input);
            executeRequest(context, uploadId, api, wrapProgress(new MultipartBody.Builder().
                            setType(MultipartBody.FORM).
                            addFormDataPart("uploadId", uploadId).
                            addFormDataPart("crc32", String.valueOf(crc32)).
                            addFormDataPart("file", uploadId, RequestBody.create(MediaType.parse("image/*"), input)).
                            build(),
                    callback),
                    callback, resultType);
        }
    }


    /**
     * Rejects a missing file, a file over 41943039 bytes, then one that UploadUtils2.isVideoFile
     * refuses, each only via onError; unlike the image paths, no crc32 field is sent.
     */
    public static <T> void uploadVideo(final Context context, final String uploadId,
                                       final File videoFile, final UploadCallback<T> callback,
                                       final TypeReference<T> resultType) {
        if (videoFile == null || !videoFile.exists()) {
            if (callback != null) {
                callback.onError(Status.FILE_NOT_EXIT_ERROR_STATUS, new FileNotFoundException("file is not exit:" + videoFile));
            }
        } else if (videoFile.length() > 41943039L) {
            if (callback != null) {
                callback.onError(Status.FILE_SIZE_ERROR_STATUS, new IllegalArgumentException("file size is to bigger:" + videoFile));
            }
        } else if (!UploadUtils2.isVideoFile(videoFile.getAbsolutePath(), null)) {
            if (callback != null) {
                callback.onError(Status.VIDEO_ERROR_STATUS, new IllegalAccessException("file is not a video"));
            }
        } else {
            // The same direct endpoint as images, but with fileType=video and without unadjust.
            final String api = FileUploader.getInstance(context).getHost() + String.format("/upload/v2/direct?scope=%s&fileType=video", FileUploader.getInstance(context).getToken());

            executeRequest(context, uploadId, api, wrapProgress(new MultipartBody.Builder().
                            setType(MultipartBody.FORM).
                            addFormDataPart("uploadId", uploadId).
                            addFormDataPart("file", videoFile.getName(), RequestBody.create(MediaType.parse("video/*"), videoFile)).
                            build(),
                    callback),
                    callback, resultType);
        }
    }


    /**
     * Checks existence, then size above 8388607 bytes, then isSupportedMediaFile; a refused type
     * reports PARAM_ERROR_STATUS.
     */
    public static <T> void uploadImage(final Context context, final String uploadId,
                                       final File picFile, final UploadCallback<T> callback,
                                       final TypeReference<T> resultType) {
        if (picFile == null || !picFile.exists()) {
            if (callback != null) {
                callback.onError(Status.FILE_NOT_EXIT_ERROR_STATUS, new FileNotFoundException("file is not exit:" + picFile));
            }
        } else if (picFile.length() > 8388607L) {
            if (callback != null) {
                callback.onError(Status.FILE_SIZE_ERROR_STATUS, new IllegalArgumentException("file size is to bigger:" + picFile));
            }
        } else if (!UploadUtils2.isSupportedMediaFile(picFile.getAbsolutePath(), null)) {
            if (callback != null) {
                callback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("file is not a picture"));
            }
        } else {
            final String api = FileUploader.getInstance(context).getHost() + String.format("/upload/v2/direct?scope=%s&fileType=image&unadjust=true", FileUploader.getInstance(context).getToken());

            // The checksum reads the file before the request is built, and the file body reads it
            // again when the request is written.
            long crc32 = UploadUtils2.computeFileCrc32(picFile);

            executeRequest(context, uploadId, api, wrapProgress(new MultipartBody.Builder().
                            setType(MultipartBody.FORM).
                            addFormDataPart("uploadId", uploadId).
                            addFormDataPart("crc32", String.valueOf(crc32)).
                            addFormDataPart("file", picFile.getName(), RequestBody.create(MediaType.parse("image/*"), picFile)).
                            build(),
                    callback),
                    callback, resultType);
        }
    }


    /**
     * Sends one chunk as a raw octet-stream body, with uploadId, partId and the chunk's CRC32 all
     * in the query string. A partId of 0 and an empty array both pass the checks.
     */
    public static <T> void uploadPart(final Context context, final String uploadId, int partId, byte[] input, final UploadCallback<T> callback,
                                      final TypeReference<T> resultType) {
        if (UploadUtils2.isEmptyString(uploadId)) {
            if (callback != null) {
                callback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("uploadId is empty"));
            }
        } else if (partId < 0) {
            if (callback != null) {
                callback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("partId must bigger than 0"));
            }
        } else if (input == null) {
            if (callback != null) {
                callback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("part byte must not be null"));
            }
        } else {
            // String.format renders partId and the long CRC32 as decimal text, e.g. partId 3 gives
            // partId=3.
            final String api = FileUploader.getInstance(context).getHost() + String.format("/upload/v2/part?scope=%s&fileType=image&uploadId=%s&partId=%s&crc32=%s",
                    FileUploader.getInstance(context).getToken(), uploadId, partId, UploadUtils2.computeCrc32(input));
            executeRequest(context, uploadId, api, wrapProgress(RequestBody.create(MediaType.parse("application/octet-stream"), input),
                    callback),
                    callback, resultType);
        }
    }

    /**
     * Completes a multipart upload with a form body carrying the caller's CRC32, the uploadId and
     * a parts list derived from partId. A negative partId or crc32 is rejected; zero passes.
     */
    public static <T> void finishParts(final Context context, final String uploadId, int partId, long crc32,
                                       final UploadCallback<T> callback, final TypeReference<T> resultType) {
        if (UploadUtils2.isEmptyString(uploadId)) {
            if (callback != null) {
                callback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("uploadId is empty"));
            }
        } else if (partId < 0) {
            if (callback != null) {
                callback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("partId must bigger than 0"));
            }
        } else if (crc32 < 0) {
            if (callback != null) {
                callback.onError(Status.PARAM_ERROR_STATUS, new IllegalAccessException("crc32 must bigger than 0"));
            }
        } else {
            final String api = FileUploader.getInstance(context).getHost() + String.format("/upload/v2/part/finish?scope=%s&fileType=image",
                    FileUploader.getInstance(context).getToken());
            // This body is not wrapped in ProgressRequestBody, so the callback gets no progress
            // events for this request.
            executeRequest(context, uploadId, api, new FormBody.Builder().
                            add("crc32", String.valueOf(crc32)).
                            add("uploadId", uploadId).
                            add("parts", UploadUtils2.joinPartIndexes(partId)).
                            build(),
                    callback, resultType);
        }
    }


    /**
     * Builds and runs one request. It returns its Call after the response is handled, or null
     * after any thrown failure, which becomes an onError call when a callback exists, plus a
     * reportUpload attempt.
     */
    private static <T> Call executeRequest(final Context context, final String uploadId, final String api, final RequestBody requestBody,
                                            final UploadCallback<T> callback, final TypeReference<T> resultType) {


        Call call = null;
        String failReason = null;

        try {
            OkHttpClient okHttpClient = FileUploader.getInstance(context).getClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(api);
            // A null body selects GET; every caller here passes a body, so uploads are POSTs.
            if (null == requestBody) {
                requestBuilder.get();
            } else {
                requestBuilder.post(requestBody);
            }
            // the upload id is attached to the request as its tag
            requestBuilder.tag((Object) uploadId);

            call = okHttpClient.newCall(requestBuilder.build());
            // execute blocks until the response headers arrive, and handleResponse then reads the
            // body on the same thread.
            Response response = call.execute();
            // The finally closes the body even when handleResponse throws. That exception still
            // reaches the catch below, including one thrown from the callback's own methods.
            try {
                handleResponse(context, call, api, null != requestBody ? requestBody.contentLength() : 0, response, callback, resultType);
            } finally {
                if (response.body() != null) {
                    response.body().close();
                }
            }
        } catch (Throwable throwable) {
            // Cancellation is recognised only by message text: a SocketException containing
            // "Socket closed", or an IOException containing "Canceled" or "stream was reset:
            // CANCEL". For example, IOException("Canceled") maps to CANCEL_ERROR_STATUS, and
            // anything else maps to OTHER_ERROR_STATUS.
            if (callback != null) {
                String tmp = throwable.getMessage();
                if (throwable instanceof SocketException && tmp != null && tmp.contains("Socket closed")) {
                    callback.onError(Status.CANCEL_ERROR_STATUS, throwable);
                    failReason = "exception:" + throwable.getMessage() + " " + Status.CANCEL_ERROR_STATUS.toString();
                } else if (throwable instanceof IOException && tmp != null && tmp.contains("Canceled")) {
                    callback.onError(Status.CANCEL_ERROR_STATUS, throwable);
                    failReason = "exception:" + throwable.getMessage() + " " + Status.CANCEL_ERROR_STATUS.toString();
                } else if (throwable instanceof IOException && tmp != null && tmp.contains("stream was reset: CANCEL")) {
                    callback.onError(Status.CANCEL_ERROR_STATUS, throwable);
                    failReason = "exception:" + throwable.getMessage() + " " + Status.CANCEL_ERROR_STATUS.toString();
                } else {
                    callback.onError(Status.OTHER_ERROR_STATUS, throwable);
                    failReason = "exception:" + throwable.getMessage() + " " + Status.OTHER_ERROR_STATUS.toString();
                }
            }
            throwable.printStackTrace();
            // Reporting runs even without a callback, with null scheme and protocol and a time of
            // zero. failReason stays null when there is no callback, and any failure while
            // reporting is swallowed so null is still returned.
            try {
                reportUpload(false, api, null, null, requestBody.contentLength(), 0, failReason);
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
            }
            return null;
        }
        return call;
    }

    /**
     * Ties the progress of the written body to the callback through ProgressCallbackAdapter.
     */
    private static <T> ProgressRequestBody wrapProgress(RequestBody requestBody, final UploadCallback<T> callback) {
        return new ProgressRequestBody(requestBody, new ProgressCallbackAdapter(callback));
    }


    /**
     * When callback is null this does nothing: no body parsing and no report.
     */
    public static <T> void handleResponse(final Context context, Call call, String api, long contentLength, Response response,
                                          final UploadCallback<T> callback, final TypeReference<T> resultType) throws IOException {

        if (callback != null) {
            String failReason = null;
            // Only HTTP 200 reads the body. Its JSON envelope carries a second, server-level
            // status code, and that code decides the outcome.
            if (200 == response.code()) {
                String bodyString = response.body().string();
                Log.d("UploadApi", "onResponse:" + bodyString);
                Result result = JSON.parseObject(bodyString, new ResultTypeReference());
                Status responseStatus = result.getStatus();
                int serverCode = responseStatus.getCode();
                String serverMessage = responseStatus.getMessage();
                // Server codes up to 200 count as success and 400 to 499 as a client error; every
                // other code, e.g. 302 or 500, counts as a server error.
                if (serverCode <= 200) {
                    Object final_result = result.getResult();
                    // For String, the envelope's result object is passed through unparsed. For any
                    // other type, its toString text is parsed again into T, and a null result is
                    // parsed from an empty string.
                    if (!resultType.getType().equals(String.class)) {
                        final_result = JSON.parseObject(final_result != null ? final_result.toString() : "", resultType);

                    }
                    if (final_result != null && final_result instanceof UploadResult) {
                        UploadResult uploadResult = (UploadResult) final_result;
                        String resultUrl = uploadResult.getUrl();
                        if (!UploadUtils2.isEmptyString(resultUrl) && resultUrl.startsWith("//")) {
                            String url = new StringBuilder()
                                    .append("https:")
                                    .append(resultUrl).toString();
                            // CHECKSTYLE IGNORE check FOR NEXT 1 LINE
                            uploadResult.setSchemeUrl(url);
                            // CHECKSTYLE IGNORE check FOR NEXT 1 LINE
                            result.setResult(uploadResult);
                        } else {
                            // CHECKSTYLE IGNORE check FOR NEXT 1 LINE
                            uploadResult.setSchemeUrl(uploadResult.getUrl());
                            // CHECKSTYLE IGNORE check FOR NEXT 1 LINE
                            result.setResult(uploadResult);
                        }
                    }
                    // The cast is unchecked, so a mismatch between resultType and T only shows up
                    // where the caller uses the value.
                    callback.onSuccess((T) final_result);
                    try {
                        // failReason is still null here, so the success report leaves out that
                        // property.
                        reportUpload(true, api, getScheme(response), getProtocolName(response), contentLength, elapsedMillis(response), failReason);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else if (serverCode >= 400 && serverCode < 500) {
                    String clientError = "server code:" + serverCode + " server message:" + serverMessage;
                    callback.onError(Status.CLIENT_ERROR_STATUS, new ApiException(Status.CLIENT_ERROR_STATUS, clientError));
                    try {
                        reportUpload(false, api, getScheme(response), getProtocolName(response), contentLength, elapsedMillis(response), failReason = "server code:" + serverCode + " server message:" + serverMessage + " client:" + Status.CLIENT_ERROR_STATUS.toString());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                } else {
                    String serverError = "server code:" + serverCode + " server message:" + serverMessage;
                    callback.onError(Status.SERVER_ERROR_STATUS, new ApiException(Status.SERVER_ERROR_STATUS, serverError));
                    try {
                        reportUpload(false, api, getScheme(response), getProtocolName(response), contentLength, elapsedMillis(response), failReason = "server code:" + serverCode + " server message:" + serverMessage + " client:" + Status.SERVER_ERROR_STATUS.toString());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } else {
                // A non-200 HTTP code never reads the body. A code that OkHttp's isRedirect
                // accepts gets its own status, and every other code, e.g. 404 or 500, becomes
                // OTHER_ERROR_STATUS.
                if (response.isRedirect()) {
                    callback.onError(Status.REDIRECT_ERROR_STATUS, new ApiException(Status.REDIRECT_ERROR_STATUS, "redirect error"));
                    try {
                        reportUpload(false, api, getScheme(response), getProtocolName(response), contentLength, elapsedMillis(response), failReason = "http code:" + response.code() + " " + Status.REDIRECT_ERROR_STATUS.toString());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                } else {
                    callback.onError(Status.OTHER_ERROR_STATUS, new ApiException(Status.OTHER_ERROR_STATUS, "other error"));
                    try {
                        reportUpload(false, api, getScheme(response), getProtocolName(response), contentLength, elapsedMillis(response), failReason = "http code:" + response.code() + " " + Status.OTHER_ERROR_STATUS.toString());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }


    // time between OkHttp's sent and received headers; values outside 0..90s count as 0
    private static long elapsedMillis(Response response) {
        if (response != null) {
            try {
                String receivedMillis = response.header("okhttp-received-millis");
                String sentMillis = response.header("okhttp-sent-millis");

                if (!UploadUtils2.isEmptyString(receivedMillis) && !UploadUtils2.isEmptyString(sentMillis)) {

                    // For example, sent 1000 and received 1350 give 350, while a cost of 95000
                    // exceeds 90000 and yields 0. Missing or unparsable headers also yield 0.
                    long cost = Long.parseLong(receivedMillis) - Long.parseLong(sentMillis);
                    return (cost >= 0 && cost <= 1000 * 90 ? cost : 0);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return 0;
    }

    private static String getProtocolName(Response response) {
        String protocol = null;
        try {
            // Falls back to "http/1.1" when there is no response or reading it fails; otherwise it
            // uses OkHttp's protocol text, such as "h2".
            protocol = null == response ? Protocol.HTTP_1_1.toString() : response.protocol().toString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            protocol = Protocol.HTTP_1_1.toString();
        }

        return protocol;
    }

    private static String getScheme(Response response) {
        String protocol = null;
        try {
            // Reads the scheme of the response's request URL, falling back to "http" on a null
            // response or any failure.
            protocol = null == response ? "http" : response.request().url().scheme();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            protocol = "http";
        }

        return protocol;
    }

    /**
     * Logs each field, then commits one analytics event whose name, label and value hold the
     * content length, the time spent and the success flag as text. Auto-tracking is turned on only
     * for failures, and any error while building or committing the event is swallowed.
     */
    private static void reportUpload(boolean result, String api, String scheme, String protocol, long contentLength, long requestCost,
                                     String failReason) {
        Log.d("monitor", "eventId:" + 3112);
        Log.d("monitor", "pageName:" + "WDImageUpload");
        Log.d("monitor", "isSuccess:" + result);
        Log.d("monitor", "contentLength:" + contentLength);
        Log.d("monitor", "timeSpend:" + requestCost);
        Log.d("monitor", "failReason:" + failReason);

        try {
            PageEvent.Builder builder = new PageEvent.Builder();
            builder.setEventId(3112);
            builder.setPageName("WDImageUpload");
            builder.setEventName(String.valueOf(contentLength));
            builder.setEventLabel(String.valueOf(requestCost));
            builder.setEventValue(String.valueOf(result));
            // CHECKSTYLE IGNORE check FOR NEXT 1 LINE
            builder.setAutoTrack(!result);
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("api", api);
            paramsMap.put("version", "0.1.9");
            paramsMap.put("scheme", scheme);
            paramsMap.put("protocol", protocol);
            // A null or empty reason is left out of the properties, so success reports carry no
            // failReason key; a null scheme or protocol is still stored as a null value.
            if (failReason != null && failReason.length() != 0) {
                paramsMap.put("failReason", failReason);
            }
            builder.setProperties(paramsMap);
            WDUT.commitEvent(builder);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
