// Stand-in for the ad bridge SDK's request options (org.avengers.bridge.openapi.AvengersAdParamter).
package org.avengers.bridge.openapi;

public class AvengersAdParamter {
    public final String placementId;
    public final String unitId;
    public final String strategy;
    public final int adMarginDp;

    private AvengersAdParamter(Builder b) {
        placementId = b.placementId;
        unitId = b.unitId;
        strategy = b.strategy;
        adMarginDp = b.adMarginDp;
    }

    public static class Builder {
        private final String placementId;
        private final String unitId;
        private final String strategy;
        private int adMarginDp;

        public Builder(String placementId, String unitId, String strategy) {
            this.placementId = placementId;
            this.unitId = unitId;
            this.strategy = strategy;
        }

        public Builder setAdMarginDP(int dp) {
            this.adMarginDp = dp;
            return this;
        }

        public AvengersAdParamter build() {
            return new AvengersAdParamter(this);
        }
    }
}
