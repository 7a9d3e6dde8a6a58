/*
 * Holds a fixed width and height in pixels and compares sizes by value, so equal sizes can serve
 * as map keys.
 */
package com.belsaren.picku.free.model;

/**
 * A size in pixels: a preview, picture, video or screen size.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    /**
     * Width times 31 plus height: 1920x1080 gives 59520 + 1080 = 60600; 0x31 and 1x0 both give 31
     * yet stay unequal.
     */
    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
