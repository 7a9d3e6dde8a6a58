package org.lorvaria.mediation.openapi;

import renmera.AdSize;

/**
 * The request settings of an interstitial ad (see AdRequestConfig); built with a Builder.
 */
public class InterstitialAdOptions extends AdRequestConfig {

    InterstitialAdOptions(AdSize adSize) {
        super(adSize);
    }

    public static class Builder {
        private final InterstitialAdOptions options;

        public Builder(AdSize adSize) {
            options = new InterstitialAdOptions(adSize);
        }

        /** Whether the request may run at all; a disabled request is filtered by the strategy. */
        public Builder setEnabled(boolean enabled) {
            options.enabled = enabled;
            return this;
        }

        public InterstitialAdOptions build() {
            return options;
        }
    }
}
