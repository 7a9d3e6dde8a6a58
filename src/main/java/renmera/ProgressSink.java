/*
 * Forwarding sink that adds each chunk's size to its ProgressRequestBody's count and reports it
 * before passing the data to the wrapped sink; writeTo creates a new one for each write.
 */
package renmera;

import java.io.IOException;

import kotlin.jvm.functions.Function2;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Sink;

public final class ProgressSink extends ForwardingSink {
    final ProgressRequestBody requestBody;
    final long contentLength;
    final BufferedSink sink;

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        Function2 progressCallback;

        // The count rises before delegation, so the callback sees bytes not yet written; chunks of
        // 8192 and 1000 against a total of 9192 report 8192, then 9192.
        ProgressRequestBody.setBytesWritten(requestBody, ProgressRequestBody.getBytesWritten(requestBody) + byteCount);
        progressCallback = ProgressRequestBody.getProgressCallback(requestBody);
        if (progressCallback != null) {
            progressCallback.invoke(ProgressRequestBody.getBytesWritten(requestBody), this.contentLength);
        }

        super.write(source, byteCount);
    }

    ProgressSink(ProgressRequestBody requestBody, long contentLength, BufferedSink sink) {
        super((Sink)sink);
        this.requestBody = requestBody;
        this.contentLength = contentLength;
        this.sink = sink;
    }
}
