package renmera;

import java.io.Closeable;

/** Small stream helpers of the trade SDK layer. */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes the stream, ignoring null and any error on close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
