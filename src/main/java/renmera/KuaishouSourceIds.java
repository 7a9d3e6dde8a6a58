/*
 * Fixed ID strings, one per ad format, that DebugStrategyUtil hands out when its ad_provider_type
 * debug value is 1.
 */
package renmera;

public class KuaishouSourceIds implements SourceIds {
    @Override
    public String getNativeId() {
        return "kw:YOUR_NATIVE_ID";
    }

    @Override
    public String getSplashId() {
        return "kws:YOUR_SPLASH_ID";
    }

    @Override
    public String getInterstitialId() {
        return "kwn1:YOUR_INTERSTITIAL_ID";
    }

    @Override
    public String getRewardId() {
        return "kwr:YOUR_REWARD_ID";
    }
}
