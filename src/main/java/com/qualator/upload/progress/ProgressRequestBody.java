/*
 * Wraps another OkHttp RequestBody so that its upload reports progress. Content type and length
 * come straight from the delegate. writeTo sends the delegate's bytes through a ProgressSink,
 * which calls the listener after each chunk.
 */
package com.qualator.upload.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    /**
     * Package-private so ProgressSink can read it. It may be null; bytes are then still counted
     * but nothing is reported.
     */
    final ProgressListener listener;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return this.delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // each sink is wrapped, so that a body written again (a retry) reaches it and counts from zero
        bufferedSink = Okio.buffer(this.wrapSink(sink));
        this.delegate.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the Okio buffer through ProgressSink before writeTo
        // returns. Without it the last chunk would be neither forwarded nor reported during this
        // call.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ProgressSink(ProgressRequestBody.this, sink);
    }
}
