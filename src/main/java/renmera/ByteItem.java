/*
 * Holds an optional byte array and a float ratio under FlagItem's enabled flag.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ByteItem extends FlagItem {
    private byte[] data;
    private float ratio;

    public ByteItem(boolean enabled, byte[] data, float ratio) {
        super(enabled);
        this.data = data;
        this.ratio = ratio;
    }

    /**
     * Default bits: 1 gives enabled true, 2 a null array and 4 ratio 0. The no-arg constructor
     * passes mask 7, so a bare ByteItem starts enabled even though it hands in false.
     */
    public ByteItem(boolean enabled, byte[] data, float ratio, int defaultMask, DefaultConstructorMarker defaultArgsMarker) {
        this((defaultMask & 1) != 0 ? true : enabled, (defaultMask & 2) != 0 ? null : data, (defaultMask & 4) != 0 ? 0.0f : ratio);
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public ByteItem() {
        this(false, null, 0.0f, 7, null);
    }
}
