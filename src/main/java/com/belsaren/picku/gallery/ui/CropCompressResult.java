/*
 * Immutable value that holds an int type code, an optional bitmap and a non-null path, with
 * equality, hashing and a text form built from all three fields.
 */
package com.belsaren.picku.gallery.ui;

import android.graphics.Bitmap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CropCompressResult {
    private final int type;
    private final Bitmap bitmap;
    private final String path;

    public final int getType() {
        return this.type;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final String getPath() {
        return this.path;
    }

    public CropCompressResult(int type, Bitmap bitmap, String path) {
        // Path must be non-null; the bitmap may be null.
        Intrinsics.checkNotNullParameter(path, "path");
        this.type = type;
        this.bitmap = bitmap;
        this.path = path;
    }

    // Bits 2 and 4 of the mask replace bitmap and path with their defaults.
    public CropCompressResult(int type, Bitmap bitmap, String path, int mask, DefaultConstructorMarker marker) {
        // Mask 6 yields (type, null, ""); mask 2 keeps the path but drops the bitmap; mask 0
        // passes both through.
        this(type, (mask & 2) != 0 ? null : bitmap, (mask & 4) != 0 ? "" : path);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CropCompressResult)) {
            return false;
        } else {
            CropCompressResult result = (CropCompressResult)other;
            if (this.type != result.type) {
                return false;
            } else if (!Intrinsics.areEqual(this.bitmap, result.bitmap)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.path, result.path);
            }
        }
    }

    @Override
    public int hashCode() {
        int typeHash = this.type * 31;
        Bitmap bitmap = this.bitmap;
        int bitmapHash = 0;
        if (bitmap != null) {
            bitmapHash = bitmap.hashCode();
        }

        // For type 2 and no bitmap the hash is (62 + 0) * 31 + path.hashCode().
        return (typeHash + bitmapHash) * 31 + this.path.hashCode();
    }

    @Override
    public String toString() {
        return "CropCompressResult(type=" + this.type + ", bmp=" + this.bitmap + ", path=" + this.path + ")";
    }
}
