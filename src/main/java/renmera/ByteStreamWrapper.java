package renmera;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Wraps the byte stream of a response body so the HTTP clients can hand it on as a
 * FilterInputStream (plain, or under a GZIPInputStream). Reads, skips and marks pass through to
 * the body stream; closing the wrapper closes the body stream.
 */
public class ByteStreamWrapper extends FilterInputStream {

    public ByteStreamWrapper(InputStream in) {
        super(in);
    }
}
