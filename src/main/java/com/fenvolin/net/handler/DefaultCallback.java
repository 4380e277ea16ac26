/*
 * Reads a response body into a byte array and posts progress as it goes. It records length and
 * decode-time statistics on the request, then passes the bytes through decodeBody, which returns
 * them unchanged unless a subclass overrides it. Every event hook is empty, so a subclass
 * overrides only the ones it needs.
 */
package com.fenvolin.net.handler;

import android.os.SystemClock;

import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.monitor.MonitorFacade;
import com.fenvolin.net.TaskHandle;
import com.fenvolin.net.excepiton.RequestError;
import com.fenvolin.net.request.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class DefaultCallback extends Callback<byte[]> {

    protected static TagLogger LOG = TagLogger.getLogger("kdnet");

    protected static int BUFFER_SIZE = 4 * 1024;

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onSuccess(Request request, int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override
    public void onFailure(Request request, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }

    @Override
    public void onRequestError(RequestError error) {

    }

    /**
     * 当请求成功的时候，该方法被调用，返回服务器抛回来的的数据。默认直接return body,
     * 如果需要加解密则覆写该方法
     * 
     * @return 返回完整数据.
     */
    public byte[] decodeBody(Request request, Header[] headers, byte[] body) throws Exception {
        return body;
    }

    public byte[] parseResponse(Request request, Header[] headers, InputStream content, int totalSize,
            TaskHandle handle) throws Exception {

        // A fresh pool, capped at BUFFER_SIZE bytes, is made on every call. It backs both the
        // 1024-byte read buffer and the output stream's growing buffer, and arrays larger than the
        // cap are not kept when returned.
        final ByteArrayPool pool = new ByteArrayPool(DefaultCallback.BUFFER_SIZE);
        PooledByteArrayOutputStream baos = new PooledByteArrayOutputStream(pool, totalSize);
        byte[] tmp = null;
        try {
            if (content == null) {
                // tmp is still null at this point, and returnBuffer ignores null in the finally
                // block.
                throw new IOException("obtain nothing\uff0csomething is wrong");
            }

            tmp = pool.getBuffer(1024);
            int readLen;
            int readIndex = 0;
            while ((readLen = content.read(tmp)) != -1 && !handle.isCancelled()) {
                baos.write(tmp, 0, readLen);
                readIndex += readLen;
                if (!handle.isCancelled()) {
                    // Progress is a percentage of the announced size: for example, 2500 of 10000
                    // bytes gives 25. When the size is unknown (0 or less), every chunk reports
                    // 100.
                    this.postProgress(totalSize <= 0 ? 100 : readIndex * 100 / totalSize);
                }
            }

            if (handle.isCancelled()) {
                // A cancelled read yields null instead of partial data.
                return null;
            }

            byte[] data = baos.toByteArray();
            if (data != null) {
                request.putStatistic("response_length", data.length + "");
                // A body announced as larger than 500000 bytes also sends a response_tooLarge
                // event that carries the URL and the size.
                if (totalSize > 500000) {
                    Map<String, String> attr = new HashMap<String, String>();
                    attr.put("url", request.getUrl() + "-[size:" + totalSize + "]");
                    MonitorFacade.reportEventWithData("response_tooLarge", attr, true);
                }
            }

            long handleStartTime = SystemClock.uptimeMillis();
            byte[] bytes = decodeBody(request, headers, data);
            long spanTime = SystemClock.uptimeMillis() - handleStartTime;
            request.putStatistic("dealwith_time", spanTime + "");
            return bytes;
        } catch (OutOfMemoryError e) {
            // Running out of memory while buffering becomes an IOException, so callers see an
            // ordinary I/O failure.
            System.gc();
            throw new IOException("HTTP entity too large to be buffered in memory");
        } finally {
            pool.returnBuffer(tmp);
            baos.close();
        }
    }
}
