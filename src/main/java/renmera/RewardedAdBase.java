/*
 * Adds reward handling on top of InterstitialAdBase. notifyRewarded tracks the first reward
 * through recordReward and forwards every reward to the listener when it is a RewardedAdListener.
 * isRewarded reports whether that tracking happened.
 */
package renmera;

import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.openapi.RewardItem;

abstract class RewardedAdBase extends InterstitialAdBase<RewardedAdListener, DefaultBaseAd> {
    private boolean isRecorded;

    public abstract void recordReward();

    public void notifyRewarded(RewardItem reward) {
        if (!isRecorded) {
            isRecorded = true;
            recordReward();
        }
        if (mEventListener == null || !(mEventListener instanceof RewardedAdListener)) return;
        mEventListener.onRewarded(reward);
    }

    public boolean isRewarded() {
        return isRecorded;
    }
}
