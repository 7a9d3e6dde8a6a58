package renmera;

import android.graphics.Bitmap;

/**
 * How a captured picture is to be decoded (see {@link PhotoProcessTask}): the load task carries it
 * to the page that shows the result, which decodes the bytes with it and then applies its filters.
 */
public interface ImageDecoder {

    /** Decodes the captured bytes; null when this decoder does no decoding of its own. */
    Bitmap decode(byte[] data);

    /** Whether the bytes need this decoder, rather than a plain decode to the screen size. */
    boolean needsProcessing();

    /** The filter applied first to the decoded picture, or null. */
    GlFilter createFilter();

    /** The filter applied after {@link #createFilter()}, or null. */
    GlFilter createPostFilter();
}
