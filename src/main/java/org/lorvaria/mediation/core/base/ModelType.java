package org.lorvaria.mediation.core.base;

/**
 * How an ad source takes part in a request: in the waterfall (tried one after another in the
 * configured price order) or in bidding (all asked at once, the highest real price wins).
 */
public enum ModelType {
    MODEL_WATERFULL,
    MODEL_BINDING
}
