/*
 * FilterPipeline with a name and id, read through registerEffects and getLayerId, and printable as
 * a text block through printLayer.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NamedLayerInfo extends FilterPipeline {
    private String layerName;
    private int layerId;

    public NamedLayerInfo() {
        this(null, 0, 3, (DefaultConstructorMarker) null);
    }

    public NamedLayerInfo(String layerName, int layerId, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 gives "name0" and bit 2 gives -1, so mask 3 yields both defaults.
        this((mask & 1) != 0 ? "name0" : layerName, (mask & 2) != 0 ? -1 : layerId);
    }

    public NamedLayerInfo(String layerName, int layerId) {
        Intrinsics.checkNotNullParameter(layerName, "layerName");
        this.layerName = layerName;
        this.layerId = layerId;
    }

    public final String registerEffects() {
        // Returns the stored layer name unchanged.
        return this.layerName;
    }

    public final int getLayerId() {
        return this.layerId;
    }

    /**
     * Output is the start marker, the name line, the id line plus a comma, the describe(origin, mask)
     * text, then the end marker.
     */
    public final String printLayer(boolean origin, boolean mask) {
        String header = Intrinsics.stringPlus("", "layer print start:\n") + "layerName=" + this.layerName + "\n";
        // For name "bg" and id 100 the text begins "layer print
        // start:\nlayerName=bg\n,layerID=100\n," and then carries the
        // getComboData().describe(origin, mask) output before the end marker.
        return Intrinsics.stringPlus(Intrinsics.stringPlus(header + ",layerID=" + this.layerId + "\n,", getComboData().describe(origin, mask)), "layer print end.\n");
    }
}
