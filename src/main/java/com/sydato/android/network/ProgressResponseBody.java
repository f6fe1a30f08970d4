/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. Type and length are taken from
 * the wrapped body, and source() returns a buffered stream that counts bytes. After every read the
 * listener receives the running total, the body's content length and whether the end was reached.
 */
package com.sydato.android.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Created lazily on first use and kept, so all callers share one stream and one byte count.
     */
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override public long contentLength() {
        return responseBody.contentLength();
    }

    @Override public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }

        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // The running total belongs to this one wrapped source. For example, reads of 1000 and
            // 500 bytes followed by the end give updates of 1000, 1500 and then 1500 with done
            // set.
            long totalBytesRead = 0L;

            @Override public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener is called on every read, including the final one that returns -1.
                // The content length is passed as OkHttp reports it, which is -1 when it is
                // unknown.
                progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
