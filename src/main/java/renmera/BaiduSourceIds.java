/*
 * Fixed ID strings, one per ad format, that DebugStrategyUtil hands out when its ad_provider_type
 * debug value is 2.
 */
package renmera;

public class BaiduSourceIds implements SourceIds {
    @Override
    public String getNativeId() {
        return "bdn:YOUR_NATIVE_ID";
    }

    @Override
    public String getSplashId() {
        return "bds:YOUR_SPLASH_ID";
    }

    @Override
    public String getInterstitialId() {
        return "bd1:YOUR_INTERSTITIAL_ID";
    }

    @Override
    public String getRewardId() {
        return "bdr:YOUR_REWARD_ID";
    }
}
