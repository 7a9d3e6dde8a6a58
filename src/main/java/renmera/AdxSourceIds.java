/*
 * Fixed ID strings, one per ad format, that DebugStrategyUtil hands out when its ad_provider_type
 * debug value is 5.
 */
package renmera;

public class AdxSourceIds implements SourceIds {
    @Override
    public String getNativeId() {
        return "sspn:adx-YOUR_ID";
    }

    @Override
    public String getSplashId() {
        return "sps:adx-YOUR_ID";
    }

    @Override
    public String getInterstitialId() {
        return "ssp1:adx-YOUR_ID";
    }

    @Override
    public String getRewardId() {
        return "sspr:adx-YOUR_REWARD_ID";
    }
}
