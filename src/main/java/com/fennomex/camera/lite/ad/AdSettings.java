package com.fennomex.camera.lite.ad;

import renmera.AdConfigProvider;

/**
 * Ad settings supplied by the app. When isAdRemoved is true, FlowNativeAdManager never loads.
 */
public interface AdSettings {
    boolean isAdRemoved();

    boolean isNativeEnabled();

    AdConfigProvider getStrategy();

    /** The raw resource of the loading animation shown while an ad loads. */
    int getAdIndex();

}
