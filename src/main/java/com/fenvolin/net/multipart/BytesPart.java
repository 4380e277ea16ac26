/*
 * Form part whose body is an in-memory byte array, written with binary transfer encoding and
 * followed by CRLF.
 */
package com.fenvolin.net.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 基于模型表单数据片段（基于byte类型）
 */
public class BytesPart extends FormPart {

    public byte[] content;

    public BytesPart(String name, byte[] bytes, String contentType) {
        this(name, bytes, null, contentType);
    }

    public BytesPart(String name, byte[] content, String filename, String mimeType) {
        super(name, filename, mimeType);
        this.content = content;
    }


    @Override
    public long getContentLength() {
        // Needs the header built by setBoundaryCreator. For example, 120 header bytes plus 10
        // content bytes plus CRLF gives 132.
        return this.getHeaderLength() + content.length + CRLF.length;
    }

    @Override
    public byte[] getTransferEncoding() {
        return BINARY_HEADER;
    }


    @Override
    public void writeBody(final OutputStream outstream) throws IOException {
        outstream.write(content);
        outstream.write(CRLF);
        // Progress is reported once, as complete, after the whole array is written.
        this.notifyProgress(this.getContentLength(), this.getContentLength());
    }
}
