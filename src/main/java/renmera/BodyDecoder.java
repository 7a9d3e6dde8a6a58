package renmera;

import java.nio.charset.StandardCharsets;

/**
 * Turns the body bytes of an HttpSuit2 answer into the JSON text the loaders parse. HttpSuit2
 * has already undone the transfer encoding (inflate or gzip) by the time the bytes arrive here.
 */
public final class BodyDecoder {

    private BodyDecoder() {
    }

    /** The body as UTF-8 text; null when there is no body. */
    public static String decode(byte[] data) {
        if (data == null) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
