/*
 * Holds one thumbnail cell: the frame bitmap, the cell's width in pixels, the frame time and a
 * boolean flag. The adapter reads the width and bitmap when binding a cell, and can change the
 * last item's width in place. equals and hashCode cover all four fields, so a thumb changed
 * through its setters no longer matches its earlier hash.
 */
package com.belsaren.picku.free.community.mp4trim;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TrimThumb {
    @Nullable
    private Bitmap thumb;
    private int itemWidth;
    /**
     * The frame time can only be set through the constructor.
     */
    private long frameTimeUs;
    private boolean needRestBitmap;

    @Nullable
    public final Bitmap getThumb() {
        return this.thumb;
    }

    public final void setThumb(@Nullable Bitmap bitmap) {
        this.thumb = bitmap;
    }

    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final long getFrameTimeUs() {
        return this.frameTimeUs;
    }

    public final void setNeedRestBitmap(boolean needRestBitmap) {
        this.needRestBitmap = needRestBitmap;
    }

    public final boolean isNeedRestBitmap() {
        return this.needRestBitmap;
    }

    public TrimThumb(@Nullable Bitmap thumb, int itemWidth, long frameTimeUs, boolean needRestBitmap) {
        this.thumb = thumb;
        this.itemWidth = itemWidth;
        this.frameTimeUs = frameTimeUs;
        this.needRestBitmap = needRestBitmap;
    }

    public TrimThumb(Bitmap thumb, int itemWidth, long frameTimeUs, boolean needRestBitmap, int mask, DefaultConstructorMarker marker) {
        // Bit 8 of mask forces needRestBitmap to true; otherwise needRestBitmap is used. marker is not read.
        this(thumb, itemWidth, frameTimeUs, (mask & 8) != 0 ? true : needRestBitmap);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrimThumb)) {
            return false;
        }

        TrimThumb other1 = (TrimThumb) other;
        // Objects.equals treats two null bitmaps as equal and otherwise defers to Bitmap.equals.
        if (!Objects.equals(this.thumb, other1.thumb)) {
            return false;
        }

        if (this.itemWidth != other1.itemWidth) {
            return false;
        }

        if (this.frameTimeUs != other1.frameTimeUs) {
            return false;
        }

        if (this.needRestBitmap != other1.needRestBitmap) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int thumbHash = this.thumb == null ? 0 : this.thumb.hashCode();
        // Uses the usual 31-multiplier combination. For example, a null thumb, width 100,
        // frameTimeUs 0 and false give (0*31+100)*31+0 = 3100, and then 3100*31+0 = 96100.
        int result = (thumbHash * 31 + this.itemWidth) * 31 + Long.hashCode(this.frameTimeUs);
        int needRestHash = this.needRestBitmap ? 1 : 0;
        return result * 31 + needRestHash;
    }

    @NotNull
    @Override
    public String toString() {
        return "TrimThumb(thumb=" + this.thumb + ", itemWidth=" + this.itemWidth + ", frameTimeUs=" + this.frameTimeUs + ", needRestBitmap=" + this.needRestBitmap + ')';
    }
}
