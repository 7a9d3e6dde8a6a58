// Stand-in for the HTTP request layer's field mask (org.zeus, not served by any registry): a set of
// bit flags naming which client fields a request carries.
package org.zeus;

public final class FieldFlag {
    private int bits;

    private FieldFlag() {
    }

    public static FieldFlag create() {
        return new FieldFlag();
    }

    public FieldFlag add(int flags) {
        bits |= flags;
        return this;
    }

    public boolean has(int flag) {
        return (bits & flag) == flag;
    }

    public int get() {
        return bits;
    }
}
