/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

/** A rewarded video ad request: what the reward is, and data passed on to the networks. */
public class GMAdSlotRewardVideo extends GMAdSlotBase {
    private final int rewardAmount;
    private final String rewardName;
    private final Map<String, String> customData;

    private GMAdSlotRewardVideo(Builder b) {
        super(b);
        rewardAmount = b.rewardAmount;
        rewardName = b.rewardName;
        customData = b.customData;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public static class Builder extends GMAdSlotBase.Builder<Builder> {
        private int rewardAmount;
        private String rewardName = "";
        private Map<String, String> customData;

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setCustomData(Map<String, String> customData) {
            this.customData = customData;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(this);
        }
    }
}
