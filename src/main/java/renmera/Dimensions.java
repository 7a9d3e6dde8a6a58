/*
 * Mutable width and height pair with no range checks, so zero or negative sizes are stored as
 * given.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Dimensions {
    private int width;
    private int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Bit 1 sets width to 0 and bit 2 sets height to 0 before delegating.
     */
    public Dimensions(int width, int height, int i,
                      DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (i & 1) != 0 ? 0 : width,
                (i & 2) != 0 ? 0 : height);
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Mask 3 yields a 0 by 0 size.
     */
    public Dimensions() {
        this(0, 0, 3, null);
    }

}
