/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.reward;

/** The reward a rewarded video grants once watched. */
public class RewardItem {
    private final float amount;
    private final String rewardName;

    public RewardItem(float amount, String rewardName) {
        this.amount = amount;
        this.rewardName = rewardName;
    }

    public boolean rewardVerify() {
        return true;
    }

    public float getAmount() {
        return amount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
