package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NamedLayerInfo extends FilterPipeline {
    private String layerName;
    private int layerId;

    public NamedLayerInfo() {
        this(null, 0, 3, (DefaultConstructorMarker) null);
    }

    /**
     * Bit 1 defaults the name to "name0" and bit 2 the id to -1, so mask 3 uses both.
     */
    public NamedLayerInfo(String str, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? "name0" : str, (i2 & 2) != 0 ? -1 : i);
    }

    public NamedLayerInfo(String layerName, int layerId) {
        Intrinsics.checkNotNullParameter(layerName, "layerName");
        this.layerName = layerName;
        this.layerId = layerId;
    }

    public final String registerEffects() {
        return this.layerName;
    }

    public final int getLayerId() {
        return this.layerId;
    }

    /**
     * Output is the start marker, the name line, the id line plus a comma, the describe(z, z2)
     * text, then the end marker.
     */
    public final String printLayer(boolean z, boolean z2) {
        String str = Intrinsics.stringPlus("", "layer print start:\n") + "layerName=" + this.layerName + "\n";
        return Intrinsics.stringPlus(Intrinsics.stringPlus(str + ",layerID=" + this.layerId + "\n,", getComboData().describe(z, z2)), "layer print end.\n");
    }
}
