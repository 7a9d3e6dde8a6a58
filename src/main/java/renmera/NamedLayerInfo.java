package renmera;

public final class NamedLayerInfo extends FilterPipeline {
    private String layerName;
    private int layerId;

    public NamedLayerInfo() {
        this((String) null, 0, 3, (dbf) null);
    }

    /**
     * Bit 1 defaults the name to "name0" and bit 2 the id to -1, so mask 3 uses both.
     */
    public NamedLayerInfo(String str, int i, int i2, dbf defaultConstructorMarker) {
        this((i2 & 1) != 0 ? "name0" : str, (i2 & 2) != 0 ? -1 : i);
    }

    public NamedLayerInfo(String str, int i) {
        dbm.d(str, "layerName");
        this.layerName = str;
        this.layerId = i;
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
        String str = dbm.a("", (Object) "layer print start:\n") + "layerName=" + this.layerName + "\n";
        return dbm.a(dbm.a(str + ",layerID=" + this.layerId + "\n,", (Object) getComboData().describe(z, z2)), (Object) "layer print end.\n");
    }
}
