package org.lorvaria.mediation.openapi;

import android.os.Bundle;

import org.lorvaria.mediation.core.AdInfo;

import renmera.AdSize;

/**
 * What a caller asks of one ad request: the ad size, how long the request may take, how long a
 * loaded ad stays usable, how many ads and whether ads may be clicked. The loaders copy these into
 * the request parameter (BaseAdLoader#initRequest). Splash requests use this class as it is;
 * interstitial and native requests use the subclasses with their own builders.
 */
public class AdRequestConfig implements AdInfo {
    /** The timeout a request gets when the caller names none; the loaders raise it as they need. */
    static final long DEFAULT_TIMEOUT = 10 * 1000L;
    /** 45 minutes, the life of a cached ad when the caller names none. */
    static final long DEFAULT_CACHE_TIME = 45 * 60 * 1000L;

    final AdSize adSize;
    long timeout = DEFAULT_TIMEOUT;
    long cacheTime = DEFAULT_CACHE_TIME;
    boolean enabled = true;
    boolean clickable = true;
    boolean bidding;
    int adCount = 1;
    int priority;
    Bundle extras;

    AdRequestConfig(AdSize adSize) {
        this.adSize = adSize;
    }

    /** True when the request takes part in bidding; the strategy request carries it. */
    @Override
    public boolean isReady() {
        return bidding;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public AdSize getAdSource() {
        return adSize;
    }

    @Override
    public int getAdCount() {
        return adCount;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /** Extra values handed on to the network adapters; null when the caller set none. */
    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private final AdRequestConfig config;

        public Builder(AdSize adSize) {
            config = new AdRequestConfig(adSize);
        }

        public Builder setTimeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        public AdRequestConfig build() {
            return config;
        }
    }
}
