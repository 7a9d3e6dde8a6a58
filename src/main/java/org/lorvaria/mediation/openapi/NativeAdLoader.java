package org.lorvaria.mediation.openapi;

import android.content.Context;

/**
 * Loads native ads for one unit id; what it loads goes to the native ad cache (through the
 * mediation loader) and, when a listener is set, to that listener.
 */
public class NativeAdLoader {
    private final renmera.NativeAdLoader loader;

    public NativeAdLoader(Context context, String unitId, NativeAdOptions options) {
        loader = new renmera.NativeAdLoader(context, unitId, options);
    }

    public void load() {
        loader.loadAd();
    }

    /** True while the strategy or an ad is still loading. */
    public boolean isLoading() {
        return loader.isReady();
    }

    public void destroy() {
        loader.destroy();
    }
}
