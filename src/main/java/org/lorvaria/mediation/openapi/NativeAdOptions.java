package org.lorvaria.mediation.openapi;

import renmera.AdSize;

/**
 * The request settings of a native ad (see AdRequestConfig), plus how a download ad asks the user
 * before it downloads.
 */
public class NativeAdOptions extends AdRequestConfig {
    /** The network's download-confirm policy flags, handed on to the adapters unchanged. */
    int downloadConfirmPolicy;

    NativeAdOptions(AdSize adSize) {
        super(adSize);
    }

    public int getDownloadConfirmPolicy() {
        return downloadConfirmPolicy;
    }

    /** Whether the native sources bid; the loader hands this on to each source config. */
    public boolean isBidding() {
        return bidding;
    }

    public static class Builder {
        private final NativeAdOptions options;

        public Builder(AdSize adSize) {
            options = new NativeAdOptions(adSize);
        }

        public Builder setAdCount(int adCount) {
            options.adCount = adCount;
            return this;
        }

        public Builder setDownloadConfirmPolicy(int policy) {
            options.downloadConfirmPolicy = policy;
            return this;
        }

        public NativeAdOptions build() {
            return options;
        }
    }
}
