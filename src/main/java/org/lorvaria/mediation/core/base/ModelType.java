package org.lorvaria.mediation.core.base;

/**
 * How an ad source takes part in a request: in the waterfall (tried one after another in the
 * configured price order) or in bidding (all asked at once, the highest real price wins).
 */
public enum ModelType {
    MODEL_WATERFULL(0),
    MODEL_BINDING(1);

    private final int type;

    ModelType(int type) {
        this.type = type;
    }

    /** The request type the load and show events report: 0 for waterfall, 1 for bidding. */
    public int getType() {
        return type;
    }
}
