/*
 * Fixed ID strings, one per ad format, that DebugStrategyUtil hands out when its ad_provider_type
 * debug value is 0.
 */
package renmera;

/**
 * Pangle provider IDs.
 */

public class PangleSourceIds implements SourceIds {
  @Override
  public String getNativeId() {
    return "pldn:YOUR_NATIVE_ID";
  }

  @Override
  public String getSplashId() {
    return "pls:YOUR_SPLASH_ID";
  }

  @Override
  public String getInterstitialId() {
    return "pln1:YOUR_INTERSTITIAL_ID";
  }

  @Override
  public String getRewardId() {
    return "plr:YOUR_REWARD_ID";
  }
}
