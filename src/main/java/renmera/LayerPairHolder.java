/*
 * Keeps two EditState objects, layerA and layerB, each replaceable but never null.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LayerPairHolder {
    /**
     * Mask 1023 sets all ten low bits, so every one of the ten constructor arguments takes
     * EditState's default and the false and nulls given are ignored.
     */
    private EditState layerA = new EditState(false, null, null, null, null, null, null, null, null, null, 1023, (DefaultConstructorMarker) null);
    private EditState layerB = new EditState(false, null, null, null, null, null, null, null, null, null, 1023, (DefaultConstructorMarker) null);

    public final EditState getLayerA() {
        return this.layerA;
    }

    public final void setLayerA(EditState editState) {
        Intrinsics.checkNotNullParameter(editState, "<set-?>");
        this.layerA = editState;
    }

    public final EditState getLayerB() {
        return this.layerB;
    }

    public final void setLayerB(EditState editState) {
        Intrinsics.checkNotNullParameter(editState, "<set-?>");
        this.layerB = editState;
    }
}
