/*
 * Fixed ID strings, one per ad format, that DebugStrategyUtil hands out when its ad_provider_type
 * debug value is 4.
 */
package renmera;

public class GdtSourceIds implements SourceIds {
    @Override
    public String getNativeId() {
        return "gmn:YOUR_NATIVE_ID";
    }

    @Override
    public String getSplashId() {
        return "gms:YOUR_SPLASH_ID";
    }

    @Override
    public String getInterstitialId() {
        return "gm1:YOUR_INTERSTITIAL_ID";
    }

    @Override
    public String getRewardId() {
        return "gmr:YOUR_REWARD_ID";
    }
}
