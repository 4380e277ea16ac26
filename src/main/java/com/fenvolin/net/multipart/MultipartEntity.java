/*
 * HttpEntity that writes a multipart form: each part in order, then the form's closing boundary,
 * with the boundary announced in the Content-Type header. It cannot be read through getContent and
 * is neither chunked nor repeatable. During writeTo it gives each part a ProgressForwarder, so
 * each part's progress is reported to the entity's listener as an offset into the whole body.
 */
package com.fenvolin.net.multipart;

import com.fenvolin.lib.log.TagLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * MultipartEntity container
 */
public class MultipartEntity implements HttpEntity {

    private TagLogger LOG = TagLogger.getLogger("kdnet");

    private MultipartForm form;

    private boolean repeatable = false;

    /**
     * Sum of the lengths of the parts already written; ProgressForwarder reads it as the offset
     * for the current part.
     */
    long bytesWritten;

    public MultipartEntity(MultipartForm form) {
        super();
        this.form = form;
    }

    @Override
    public long getContentLength() {
        long contentLength = -1;
        try {
            List<FormPart> parts = form.getParts();
            contentLength = 0;
            if (parts != null) {
                for (FormPart part : parts) {
                    long len = part.getContentLength();
                    if (len < 0) {
                        // A single part of unknown length makes the length of the whole entity
                        // unknown.
                        return -1;
                    }
                    contentLength += len;
                }
            }
            contentLength += form.getEndBoundary().length;
        } catch (IOException e) {
            // On an IOException, the total reached so far is returned.
            LOG.error("An exception occured when calling getContentLength", e);
        }
        return contentLength;
    }

    @Override
    public Header getContentType() {
        Header contentType = null;
        contentType = new BasicHeader("Content-Type", "multipart/form-data; boundary=" + form.getBoundary());
        return contentType;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return repeatable;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    ImageDialogCallback progressListener;

    public void setProgressListener(ImageDialogCallback listener) {
        this.progressListener = listener;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        final List<FormPart> parts = form.getParts();
        // Computed once, so every forwarder reports against the same total.
        final long contentLength = getContentLength();
        if (parts != null) {
            long previousLength = 0;
            for (int i = 0; i < parts.size(); i++) {
                FormPart part = parts.get(i);
                if (i > 0) {
                    // Adds the previous part's length just before the next part starts. For
                    // example, with parts of 100 and 200 bytes, when the second part has written
                    // 50 bytes the listener sees 150 of the total.
                    bytesWritten += previousLength;
                }
                part.setProgressListener(new ProgressForwarder(this,
                        contentLength));
                previousLength = part.getContentLength();
                part.writeTo(outStream);
            }
        }
        outStream.write(form.getEndBoundary());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {

        // isStreaming is always false here, so this returns without doing anything.
        if (this.isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        throw new UnsupportedOperationException(
                "getContent() is not supported. Use writeTo() instead.");
    }
}
