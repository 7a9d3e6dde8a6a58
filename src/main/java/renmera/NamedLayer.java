/*
 * Attaches a name and numeric id to a ShapeRenderEffect; the mask constructor fills "name0" for
 * bit 1 and -1 for bit 2, so the no-argument form gives name0 with id -1.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NamedLayer extends ShapeRenderEffect {
    private String layerName;
    private int layerId;

    public NamedLayer() {
        this(null, 0, 3, (DefaultConstructorMarker) null);
    }

    public NamedLayer(String layerName, int layerId, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "name0" : layerName, (mask & 2) != 0 ? -1 : layerId);
    }

    public NamedLayer(String layerName, int layerId) {
        // Null names are rejected here.
        Intrinsics.checkNotNullParameter(layerName, "layerName");
        this.layerName = layerName;
        this.layerId = layerId;
    }
}
