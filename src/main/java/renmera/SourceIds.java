package renmera;

/**
 * Interface for provider IDs.
 */

public interface SourceIds {

    /**
     * getDebugProviderId picks one of these by ad type. Banner types get none.
     */
    String getNativeId();
    String getSplashId();
    String getInterstitialId();
    String getRewardId();

}
