/*
 * Fixed ID strings, one per ad format, that DebugStrategyUtil hands out for ad_provider_type 3,
 * which is also its value when none is set.
 */
package renmera;

public class TxSourceIds implements SourceIds {
    @Override
    public String getNativeId() {
        return "txn:YOUR_NATIVE_ID";
    }

    @Override
    public String getSplashId() {
        return "txs:YOUR_SPLASH_ID";
    }

    @Override
    public String getInterstitialId() {
        return "tx1:YOUR_INTERSTITIAL_ID";
    }

    @Override
    public String getRewardId() {
        return "txr:YOUR_REWARD_ID";
    }
}
