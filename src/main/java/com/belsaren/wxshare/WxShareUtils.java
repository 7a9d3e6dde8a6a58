/*
 * Static-style helpers exposed through the companion instance: one shrinks a bitmap to a byte
 * limit, and one appends the current time in milliseconds to a prefix.
 */
package com.belsaren.wxshare;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WxShareUtils {

    public static final Companion companion = new Companion(null);


    public static final class Companion {

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * First encodes as PNG; the 100 is ignored for that lossless format. While the output is
         * over maxFileSize, it re-encodes as JPEG at quality 100, 90, down to 10. Once quality
         * falls to 0 the loop stops, so the result can still exceed the limit. For example, a PNG
         * of 500 KB with a limit of 200 KB produces JPEGs until one fits.
         */
        public final byte[] compressBitmap(Bitmap bitmap, int maxFileSize) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            int quality = 100;
            while (baos.toByteArray().length > maxFileSize) {
                if (quality < 10) {
                    break;
                }
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }


            return baos.toByteArray();
        }

        public final String withTimestamp(String type) {
            // For example, "img" becomes "img1700000000000", and a null prefix gives just the
            // millisecond count.
            return type == null ? String.valueOf(System.currentTimeMillis()) : Intrinsics.stringPlus(type, Long.valueOf(System.currentTimeMillis()));
        }


    }
}
