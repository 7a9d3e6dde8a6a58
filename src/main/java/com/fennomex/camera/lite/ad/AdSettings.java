package com.fennomex.camera.lite.ad;

import renmera.AdConfigProvider;

/**
 * Ad settings supplied by the app. When isAdRemoved is true, FlowNativeAdManager never loads.
 */
public interface AdSettings {
    boolean isAdRemoved();

    boolean isEnabled();

    AdConfigProvider getConfigProvider();

    int getMode();

}
