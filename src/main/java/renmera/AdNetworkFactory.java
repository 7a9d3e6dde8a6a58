/*
 * Starts an ad load for one parameter set and delivers the result packed in a fresh
 * MultiAdWrapper. The ad type in the parameter picks which listener is built: native and both
 * banner sizes share the native path, while interstitial, reward and splash each get their own.
 * Each listener stores the loaded ad in the wrapper and passes the wrapper to the caller's
 * listener, or forwards a failure. AdNetworkLoader then instantiates the adapter and starts the
 * load with whichever listener was built.
 */
package renmera;

import android.content.Context;

import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class AdNetworkFactory {
    public static BaseCustomNetWork createNetwork(Context context, BaseAdParameter baseAdParameter, AdWrapperListener wrapperListener) {
        AdLoadListener rewardListener;
        SplashAdListener splashListener;
        InterstitialAdListener interstitialListener;
        final AdWrapperListener adWrapperListener;
        NativeAdListener nativeListener;
        // hulkAdType is the mediation-side AdType, which has more cases than AdType2, including
        // the banner sizes and reward.
        AdType adType = baseAdParameter.hulkAdType;
        // Created before any callback exists so every listener below fills the same wrapper; each
        // case sets only one of its four ad slots, and that slot decides what the wrapper's
        // delegating methods report.
        final MultiAdWrapper wrapper = new MultiAdWrapper();
        switch (adType) {
            case TYPE_NATIVE:
            case TYPE_BANNER_300X250:
            case TYPE_BANNER_320X50:
                // Used for native ads and for both banner sizes, so banners arrive as the
                // wrapper's nativeAd.
                nativeListener = new NativeAdListener() {

                    @Override
                    public final void onAdLoaded(NativeAd nativeAd, boolean fromCache) {
                        wrapper.setNativeAd(nativeAd);
                        if (wrapperListener != null) {
                            wrapperListener.onWrapperLoaded(wrapper, fromCache);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo, boolean fromCache) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                        }
                    }
                };
                // Each case assigns every listener local, the unused ones to null, so all are
                // definitely assigned when the ternary below reads them.
                adWrapperListener = wrapperListener;
                rewardListener = null;
                splashListener = null;
                interstitialListener = null;
                break;
            case TYPE_INTERSTITIAL:
                // Interstitial results go into the wrapper's interstitialAd slot, which outranks
                // the other slots in the wrapper's delegating methods.
                interstitialListener = new InterstitialAdListener() {
                    @Override
                    public final void onAdLoaded(BaseInterstitialAd interstitialAd, boolean fromCache) {
                        wrapper.setInterstitialAd(interstitialAd);
                        if (wrapperListener != null) {
                            wrapperListener.onWrapperLoaded(wrapper, fromCache);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo, boolean fromCache) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                            }
                    }

                    @Override
                    public final void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                        }
                    }
                };
                adWrapperListener = wrapperListener;
                rewardListener = null;
                splashListener = null;
                nativeListener = null;
                break;
            case TYPE_REWARD:
                // Reward ads go through the generic AdLoadListener, whose failure method here is
                // onAdLoadFailed, and land in the wrapper's rewardAd slot.
                rewardListener = new AdLoadListener() {
                    @Override
                    public final void onAdLoaded(BaseAd rewardAd, boolean fromCache) {
                        wrapper.setRewardAd(rewardAd);
                        if (wrapperListener != null) {
                            wrapperListener.onWrapperLoaded(wrapper, fromCache);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo, boolean fromCache) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                        }
                    }

                    @Override
                    public final void onAdLoadFailed(AdError2 adError2, AdSourceInfo adSourceInfo) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                    }
                }
                };
                adWrapperListener = wrapperListener;
                splashListener = null;
                interstitialListener = null;
                nativeListener = null;
                break;
            case TYPE_SPLASH:
                // Splash success arrives through onSucceed rather than onAdLoaded; the ad fills
                // the splashAd slot, which ranks last in the wrapper.
                splashListener = new SplashAdListener() {
                    @Override
                    public final void onSucceed(BaseSplashAd splashAd, boolean fromCache) {
                        wrapper.setSplashAd(splashAd);
                        if (wrapperListener != null) {
                            wrapperListener.onWrapperLoaded(wrapper, fromCache);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo, boolean fromCache) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                        }
                    }

                    @Override
                    public final void onFailed(AdError2 adError2, AdSourceInfo adSourceInfo) {
                        if (wrapperListener != null) {
                            wrapperListener.onAdFailed(adError2, null, false);
                        }
                    }
                };
                adWrapperListener = wrapperListener;
                rewardListener = null;
                interstitialListener = null;
                nativeListener = null;
                break;
            // Any other ad type builds no listener, so the ternary below ends with null as the
            // loader passed to AdNetworkLoader.
            default:
                rewardListener = null;
                adWrapperListener = wrapperListener;
                splashListener = null;
                interstitialListener = null;
                nativeListener = null;
                break;
        }
        if (adWrapperListener != null) {
            adWrapperListener.onWrapperError(null);
        }
        // Picks the non-null listener, testing native, interstitial, splash, then reward; since
        // each case sets only one, the order does not change which is chosen.
        return AdNetworkLoader.loadNetwork(context, baseAdParameter, nativeListener != null ? nativeListener : interstitialListener != null ? interstitialListener : splashListener != null ? splashListener : rewardListener);
    }
}
