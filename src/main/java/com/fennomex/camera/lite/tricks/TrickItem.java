/*
 * Mutable holder for one trick result: a label, a value and a count. Both strings start empty and
 * their setters reject null.
 */
package com.fennomex.camera.lite.tricks;

import kotlin.jvm.internal.Intrinsics;

public final class TrickItem {
    private String label = "";

    private String value = "";

    /**
     * Starts at 0 until setCount is called.
     */
    private int count;

    private String extra = "";

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        Intrinsics.checkNotNullParameter(label, "<set-?>");
        this.label = label;
    }

    public final String getValue() { return value; }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }
}
