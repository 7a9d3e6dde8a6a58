/*
 * Answers Callback2's checks: enabled if either feature flag is on, ready when AdEligibility
 * allows ads.
 */
package renmera;

public final class SdkCallback implements Callback2 {
    SdkCallback() {
    }

    @Override
    public boolean isEnabled() {
        return SquareConfig.isFeatureEnabled() || PlaceholderKt.isEnabled();
    }

    @Override
    public boolean isReady() {
        return AdEligibility.INSTANCE.canShowAds();
    }
}
