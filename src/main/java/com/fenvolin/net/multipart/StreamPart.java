/*
 * Form part whose body is copied from an InputStream with binary transfer encoding. The stream is
 * closed after writing, even when writing fails.
 */
package com.fenvolin.net.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 基于流式表单数据片段（基于输入流）
 */
public class StreamPart extends FormPart {

    public InputStream stream;

    //流
    public StreamPart(String name, InputStream stream, String fileName, String mimeType) {
        super(name, fileName, mimeType);
        this.stream = stream;
    }

    @Override
    public long getContentLength() throws IOException {
        // The body length comes from the stream's available() count at the moment of the call.
        return this.getHeaderLength() + stream.available() + CRLF.length;
    }


    @Override
    public byte[] getTransferEncoding() {
        return BINARY_HEADER;
    }

    @Override
    public void writeBody(OutputStream outstream) throws IOException {
        try {
            long transferred = 0;
            final int BUFFER_SIZE = 4 * 1024;
            final byte[] tmp = new byte[BUFFER_SIZE];
            int l;
            try {
                while ((l = stream.read(tmp)) != -1) {
                    outstream.write(tmp, 0, l);
                    transferred += l;
                    // Progress is reported after each chunk of up to 4096 bytes; the total passed
                    // is getContentLength as of that call.
                    this.notifyProgress(transferred, this.getContentLength());
                }
                outstream.write(CRLF);
                outstream.flush();
                // A final report marks the part complete once the trailing CRLF has been written
                // and flushed.
                this.notifyProgress(this.getContentLength(), this.getContentLength());
            } catch (IOException e) {
                LOG.error("flush output stream error", e);
                // Errors are logged and rethrown unchanged.
                throw e;
            }

        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
