/*
 * Static helpers for header-map normalizing, key joining, stream copying, okio-based gzip and
 * gunzip of byte arrays, and CRC32 checksums that reuse one CRC32 object per thread.
 */
package com.jalnelix.vap.android;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;

public class CommonUtils {

    /**
     * 去掉空key，并把key转成小写
     */
    public static final Map<String, String> filterHeaders(final Map<String, String> requestHeaders) {
        // Null or empty input is returned as the same object, not a copy. Otherwise, keys that
        // differ only in case collapse to one entry, and which value survives depends on HashMap
        // iteration order.
        if (requestHeaders == null || requestHeaders.size() == 0) return requestHeaders;
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            if (isEmpty(entry.getKey())) continue;
            headers.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        return headers;
    }

    /**
     * 用connector连接strings
     */
    public static final StringBuilder join(final String connector, final String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string).append(connector);
        }
        // Removes the last character, which is the trailing connector when the connector is one
        // character: join("/", "a", "v1") builds a/v1/ and returns a/v1. With no strings the
        // builder is empty, and this call throws StringIndexOutOfBoundsException.
        builder.deleteCharAt(builder.length() - 1);
        return builder;
    }

    /**
     * 判断字符串是否为空
     */
    public static final boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断字符串是否不为空
     */
    public static final boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static final byte[] readBytes(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static final long copy(final InputStream in, final OutputStream out) throws IOException {
        return copy(in, out, new byte[2048]);
    }

    /**
     * Reads until read returns -1 and returns the total number of bytes written. Neither stream is
     * closed, so the caller owns both.
     */
    public static final long copy(final InputStream in, final OutputStream out, final byte[] buf) throws IOException {
        long count = 0;
        int n = 0;
        while (true) {
            if (-1 == (n = in.read(buf))) break;
            out.write(buf, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * gzip压缩接口实现，使用okio
     */
    public static final byte[] gzip(byte[] content) throws IOException {
        Buffer source = new Buffer();
        source.write(content);

        Buffer target = new Buffer();
        GzipSink gzipSink = new GzipSink(target);
        gzipSink.write(source, source.size());
        // Closing the GzipSink flushes the compressed data and writes the gzip trailer into
        // target, so it must happen before target is read.
        closeQuietly(gzipSink);

        return target.readByteArray();
    }

    /**
     * gunzip解压接口实现，使用okio
     */
    public static final byte[] gunzip(byte[] content) throws IOException {
        Buffer source = new Buffer();
        source.write(content);
        BufferedSource gzipSource = Okio.buffer(new GzipSource(source));

        // Reads the whole decompressed stream into memory; input that is not valid gzip makes this
        // throw IOException.
        byte[] res = gzipSource.readByteArray();

        closeQuietly(gzipSource);

        return res;
    }


    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * Holds one CRC32 per thread, so crc32 can reuse it without locking.
     */
    private static final ThreadLocal<CRC32> crcHolder = new ThreadLocal<>();

    public static final String crc32Tag(final byte[] content) {
        return "crc32;" + crc32(content);
    }

    public static final long crc32(final byte[] content) {
        CRC32 crc = crcHolder.get();
        if (crc == null) {
            crc = new CRC32();
            crcHolder.set(crc);
        }
        crc.update(content);
        long value = crc.getValue();
        //update之前需要reset
        crc.reset();
        return value;
    }
}
