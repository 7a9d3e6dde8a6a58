/*
 * Pairs an int type tag with a non-null data object, neither of which changes after construction;
 * wrapping a PromotionBanner through the second constructor always sets the tag to 0.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class TypedWrapper {
    private Object data;
    private int type;

    public final Object getData() {
        return data;
    }

    public final int getType() {
        return type;
    }

    public TypedWrapper(int type, Object data) {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        this.type = type;
        this.data = data;
    }

    public TypedWrapper(PromotionBanner infoBean) {
        this(0, infoBean);
        Intrinsics.checkNotNullParameter(infoBean, "infoBean");
    }
}
