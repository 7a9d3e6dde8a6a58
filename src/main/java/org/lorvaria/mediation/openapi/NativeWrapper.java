package org.lorvaria.mediation.openapi;

import android.content.Context;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.BaseWrapperAd;

import renmera.NativeAd;

/**
 * A loaded native ad as handed to the app (feed, draw and banner loads deliver one too): it wraps
 * the network-level native ad that one source loaded.
 */
public class NativeWrapper extends BaseWrapperAd {
    private final NativeAd nativeAd;

    /** The context is the application's; the wrapper keeps none. */
    public NativeWrapper(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public Optional<Integer> getPrice() {
        return nativeAd == null ? Optional.<Integer>absent() : nativeAd.eCPM();
    }

    @Override
    public String getUnitId() {
        return nativeAd == null ? "" : nativeAd.getUnitId();
    }
}
