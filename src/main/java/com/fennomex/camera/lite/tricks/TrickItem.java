package com.fennomex.camera.lite.tricks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Result entry whose text fields start empty rather than null and whose count starts at 0.
 */
public final class TrickItem {
    private String label = "";

    private String value = "";

    private int count;

    private String extra = "";

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        label = str;
    }

    public final String getValue() { return value; }

    public final void setValue(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        value = str;
    }

    public final void setCount(int i) {
        count = i;
    }

    public final int getCount() {
        return count;
    }
}
