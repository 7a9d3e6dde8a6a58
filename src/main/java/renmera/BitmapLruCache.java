/*
 * LRU cache of bitmaps that weighs each entry by its byte count in kilobytes, so the max size
 * given to the constructor must also be in kilobytes.
 */
package renmera;

import android.graphics.Bitmap;
import android.util.LruCache;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapLruCache extends LruCache {
    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(Object key, Object value) {
        return this.bitmapSize((String) key, (Bitmap) value);
    }

    protected int bitmapSize(String key, Bitmap value) {
        Intrinsics.checkNotNull(value);
        return value.getByteCount() / 1024;
    }
}
