/*
 * Fixed ID strings, one per ad format, that DebugStrategyUtil hands out when its ad_provider_type
 * debug value is 6.
 */
package renmera;

public class KlevinSourceIds implements SourceIds {
    @Override
    public String getNativeId() {
        return "klvn:YOUR_NATIVE_ID";
    }

    @Override
    public String getSplashId() {
        return "klvs:YOUR_SPLASH_ID";
    }

    @Override
    public String getInterstitialId() {
        return "klv1:YOUR_INTERSTITIAL_ID";
    }

    @Override
    public String getRewardId() {
        return "klvr:YOUR_REWARD_ID";
    }
}
