/*
 * Byte part holding a string encoded in a charset, UTF-8 by default, sent as text/plain with 8bit
 * transfer encoding.
 */
package com.fenvolin.net.multipart;

import java.io.UnsupportedEncodingException;

/**
 * 基于文本表单数据片段（基于模型方式）
 */
public class TextPart extends BytesPart {

    public TextPart(String name, String value) {
        this(name, value, "UTF-8", "text/plain");
    }

    public TextPart(String name, String value, String charset, String mimeType) {
        // The type passed on is text/plain, whatever mimeType holds.
        super(name, encode(value, charset), "text/plain");
    }

    public static byte[] encode(String value, String charset) {
        byte[] bytes = null;
        try {
            bytes = value.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            LOG.error("An exception occured when calling getBytes", e);
        }
        // Null is returned when the charset is unsupported; the error is only logged.
        return bytes;
    }

    @Override
    public byte[] getTransferEncoding() {
        return EIGHT_BIT_HEADER;
    }
}
