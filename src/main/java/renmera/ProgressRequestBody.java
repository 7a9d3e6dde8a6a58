/*
 * Wraps a MultipartBody so that writing it reports cumulative bytes and the total length to a
 * Kotlin callback. writeTo sends the wrapped body through a buffered ProgressSink, which raises
 * bytesWritten through the static accessors and invokes the callback before forwarding each chunk.
 */
package renmera;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public final class ProgressRequestBody extends RequestBody {

    private final MultipartBody  body;
    private final Function2<Long, Long, Unit> progressCallback;
    /**
     * Reset at the start of each writeTo, so every write counts from zero.
     */
    private long bytesWritten;

    public ProgressRequestBody(MultipartBody requestBody, Function2<? super Long, ? super Long, Unit> progressCallback) {
        super();
        this.body = requestBody;



        // The unchecked cast stores the callback with a fixed Long type; invoke receives boxed
        // Longs either way.
        this.progressCallback = (Function2<Long, Long, Unit>)progressCallback;
    }

    @Override
    public MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return this.body.contentLength();
    }


    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        this.bytesWritten = 0L;
        // Taken from the multipart body; OkHttp gives -1 when a part's length is unknown, and that
        // value reaches the callback as the total.
        ProgressSink progressSink = new ProgressSink(this, this.contentLength(), sink);
        BufferedSink bufferSink = Okio.buffer(progressSink);
        this.body.writeTo(bufferSink);
        // Pushes the last buffered bytes through ProgressSink so the final callback reports the
        // full count.
        bufferSink.flush();
    }

    // 供 ProgressSink 访问私有字段
    public static final long getBytesWritten(ProgressRequestBody requestBody) {
        return requestBody.bytesWritten;
    }

    public static final void setBytesWritten(ProgressRequestBody requestBody, long bytesWritten) {
        requestBody.bytesWritten = bytesWritten;
    }

    public static final Function2 getProgressCallback(ProgressRequestBody requestBody) {
        return requestBody.progressCallback;
    }
}
