/*
 * Counts bytes as they pass to the wrapped sink and reports each running total against the body's
 * content length through the body's listener.
 */
package com.qualator.upload.progress;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

class ProgressSink extends ForwardingSink {
    long bytesWritten = 0L;
    long totalBytes = 0L;

    final ProgressRequestBody body;

    ProgressSink(ProgressRequestBody body, Sink delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // The chunk is forwarded before it is counted, so a write that throws reports nothing.
        // Example: writes of 8192, 8192 and 3616 bytes against a length of 20000 report 8192,
        // 16384, then 20000 with done true.
        super.write(source, byteCount);
        // The length is read lazily on the first write, and asked for again on every write while
        // it stays zero.
        if (this.totalBytes == 0L) {
            this.totalBytes = body.contentLength();
        }
        this.bytesWritten += byteCount;
        if (body.listener !=null)
            body.listener.onProgress(new Progress(this.bytesWritten, this.totalBytes, this.bytesWritten >= this.totalBytes));
    }

}
