/*
 * Layout numbers for a store grid: type 900000 gets 4 columns and ratio 0.207, and any other type,
 * or null, gets 3 columns and 0.283.
 */
package renmera;

public final class StoreLayoutConfig {
    public static final StoreLayoutConfig INSTANCE = new StoreLayoutConfig();

    private StoreLayoutConfig() {}

    public static final int getSpanCount(Integer materialType) {
        return (materialType != null && materialType == 900000) ? 4 : 3;
    }

    public static final float getAspectRatio(Integer materialType) {
        return (materialType != null && materialType == 900000) ? 0.207f : 0.283f;
    }
}
