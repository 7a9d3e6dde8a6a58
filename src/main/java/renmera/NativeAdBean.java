/*
 * Pairs a native ad with an integer index and a display mode. The index and the ad are fixed at
 * construction. The mode starts as FLOW and can be changed with setAdFormat.
 */
package renmera;

import com.fennomex.camera.lite.ad.NativeFeedAdManager;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public final class NativeAdBean {
    private NativeFeedAdManager.DisplayMode adFormat;
    private final int index;
    private final AvengersNativeAd nativeAd;

    public NativeAdBean(int i, AvengersNativeAd avengersNativeAd) {
        this.index = i;
        this.nativeAd = avengersNativeAd;
        this.adFormat = NativeFeedAdManager.DisplayMode.FLOW;
    }

    public final int getIndex() {
        return this.index;
    }

    public final AvengersNativeAd getNativeAd() {
        return this.nativeAd;
    }

    public final void setAdFormat(NativeFeedAdManager.DisplayMode displayMode) {
        this.adFormat = displayMode;
    }

    @Override
    public String toString() {
        // The string leaves out adFormat.
        return "NativeAdBean(index=" + this.index + ", nativeAd=" + this.nativeAd + ')';
    }
}
