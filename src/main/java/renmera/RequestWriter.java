package renmera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Collects a response body for a parser: flush() reads what is left of the source into the
 * buffer, toByteBuffer() gives the bytes collected so far.
 */
public final class RequestWriter {
    private final InputStream source;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public RequestWriter(InputStream source) {
        this.source = source;
    }

    public void flush() throws IOException {
        if (source == null) {
            return;
        }
        byte[] chunk = new byte[8192];
        int n;
        while ((n = source.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(buffer.toByteArray());
    }
}
