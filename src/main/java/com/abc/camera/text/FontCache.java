/*
 * Loads typefaces from font files in the app's files directory under "fonts/" and keeps them in
 * one static LruCache shared by every caller. loadTypeface returns the cached Typeface for a file
 * name, or creates and caches it on a miss. A null or empty name, or a failed load, returns null
 * and caches nothing. clearCache empties the whole cache.
 */
package com.abc.camera.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FontCache {
    public static final Companion companion = new Companion(null);
    /**
     * Capacity counts entries, because sizeOf is not overridden, so at most 16 typefaces stay
     * cached before the least recently used one is evicted.
     */
    private static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);

    public static final LruCache getTypefaceCache() {
        return typefaceCache;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Typeface loadTypeface(Context context, String fileName) {
            Intrinsics.checkNotNullParameter(context, "context");
            CharSequence charSequence = fileName;
            if (charSequence == null || charSequence.length() == 0) {
                return null;
            }
            Typeface typeface = (Typeface) FontCache.getTypefaceCache().get(fileName);
            if (typeface == null) {
                try {
                    // The file name is appended to the path without changes, so a name containing
                    // subfolders resolves below the fonts directory.
                    typeface = Typeface.createFromFile(context.getFilesDir().getPath() + "/fonts/" + fileName);
                } catch (Exception unused) {
                    return null;
                }
                FontCache.getTypefaceCache().put(fileName, typeface);
            }
            return typeface;
        }

        public final void clearCache() {
            FontCache.getTypefaceCache().evictAll();
        }
    }
}
