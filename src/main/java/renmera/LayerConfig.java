/*
 * Holds one layer's name, numeric id and EditPair combo data. The main constructor and the setters
 * reject a null name or combo data through Kotlin's parameter null checks.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LayerConfig {
    private EditPair comboData;
    private int layerId;
    private String layerName;

    public final void setLayerName(String layerName) {
        Intrinsics.checkNotNullParameter(layerName, "<set-?>");
        this.layerName = layerName;
    }

    public final int getLayerId() {
        return this.layerId;
    }

    public final void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public final void setComboData(EditPair editPair) {
        Intrinsics.checkNotNullParameter(editPair, "<set-?>");
        this.comboData = editPair;
    }

    public final EditPair getComboData() {
        return this.comboData;
    }

    public LayerConfig() {
        // Mask 7 sets bits 1, 2 and 4, so every default applies: name "name0", id -1 and a fresh
        // EditPair. The null and 0 arguments passed here are never used.
        this(null, 0, null, 7, (DefaultConstructorMarker) null);
    }

    /**
     * Bit 1 defaults the name to "name0" and bit 2 the id to -1. Bit 4 creates a fresh EditPair
     * with both parts defaulted by mask 3.
     */
    public LayerConfig(String layerName, int layerId, EditPair editPair, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 2 keeps the given name and EditPair but replaces the id with -1. With
        // mask 0 all three arguments pass through unchanged, so a null name or EditPair then fails
        // the checks below.
        this((mask & 1) != 0 ? "name0" : layerName, (mask & 2) != 0 ? -1 : layerId, (mask & 4) != 0 ? new EditPair(null, null, 3, null) : editPair);
    }

    public LayerConfig(String layerName, int layerId, EditPair editPair) {
        Intrinsics.checkNotNullParameter(layerName, "layerName");
        Intrinsics.checkNotNullParameter(editPair, "comboData");
        this.layerName = layerName;
        this.layerId = layerId;
        this.comboData = editPair;
    }
}
