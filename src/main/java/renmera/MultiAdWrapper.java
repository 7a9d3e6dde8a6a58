/*
 * Wraps a single loaded ad of one of four kinds behind one BaseAd, so callers can query, show, bid
 * on and destroy it without knowing its kind. Most methods check the ad slots in a fixed order,
 * interstitial, reward, native, splash, and act on the first one set, with a neutral value when
 * none is. Listeners attached through the two setters are wrapped in dynamic proxies that report a
 * dismissal back to onAdDismissed, which notifies the original listeners, releases both proxies
 * and destroys the ad. AdNetworkFactory fills one slot per wrapper.
 */
package renmera;

import android.view.ViewGroup;

import com.google.common.base.Optional;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.lorvaria.mediation.bidding.BiddingAd;
import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.BaseAd;

public class MultiAdWrapper extends BaseAd implements BiddingAd, BiddingReceiver, AdDismissListener {
    /**
     * Public fields are also written through the setters; rewardAd is this package's BaseAd, not
     * the mediation BaseAd this class extends.
     */
    public renmera.BaseAd rewardAd;
    public BaseInterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public BaseSplashAd splashAd;
    /**
     * Dismissal proxies for the two listener kinds; kept so onAdDismissed can reach the original
     * listeners and release them.
     */
    private InterstitialDismissProxy interstitialListenerProxy;
    private SplashDismissProxy nativeListenerProxy;
    private ConfigListener extraListener;
    private RewardedAdListener interstitialListener;
    private FullScreenAdListener nativeListener;

    /**
     * Reports the expiry of the first ad set; an empty wrapper is never expired.
     */
    @Override
    public boolean isExpired() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.isExpired();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.isExpired();
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.isExpired();
        }

        BaseSplashAd s = splashAd;
        return s != null && s.isExpired();
    }

    /**
     * The tag, class-name and unit-id getters below share the slot order and return an empty
     * string when no ad is set.
     */
    public String getSourceTypeTag() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.sourceTypeTag;
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.sourceTypeTag;
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.sourceTypeTag;
        }

        BaseSplashAd s = splashAd;
        if (s != null) {
            return s.sourceTypeTag;
        }

        return "";
    }

    public String getSourceTag() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.sourceTag;
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.sourceTag;
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.sourceTag;
        }

        BaseSplashAd s = splashAd;
        if (s != null) {
            return s.sourceTag;
        }

        return "";
    }

    @Override
    public String getSampleClassName() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.sampleClassName;
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.sampleClassName;
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.sampleClassName;
        }

        BaseSplashAd s = splashAd;
        if (s != null) {
            return s.sampleClassName;
        }

        return "";
    }

    public String getAdUnitId() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.getUnitId();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.getUnitId();
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.getUnitId();
        }

        BaseSplashAd s = splashAd;
        if (s != null) {
            return s.getUnitId();
        }

        return "";
    }

    /**
     * Always 0: the wrapper keeps no expiry time of its own, and expiry is read from the wrapped
     * ad through isExpired.
     */
    @Override
    public long getExpiredTime() {
        return 0;
    }

    /**
     * An empty wrapper is invalid because isAdLoaded is false; a loaded ad also counts as invalid
     * once expired or destroyed.
     */
    @Override
    public boolean isValidAd() {
        return isAdLoaded() && !isExpired() && !isDestroyed();
    }

    /**
     * An empty wrapper reports not destroyed, since only a set ad can be.
     */
    public boolean isDestroyed() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.isDestroyed();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.isDestroyed();
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.isDestroyed();
        }

        BaseSplashAd s = splashAd;
        return s != null && s.isDestroyed();
    }

    /**
     * Destroys only the first ad set, then drops the stored listener references; the ad slots keep
     * their objects, so later calls still reach the destroyed ad.
     */
    public void destroyAd() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            i.destroy();
        } else {
            renmera.BaseAd r = rewardAd;
            if (r != null) {
                r.destroy();
            } else {
                NativeAd n = nativeAd;
                if (n != null) {
                    n.destroy();
                } else {
                    BaseSplashAd s = splashAd;
                    if (s != null) {
                        s.destroy();
                    }
                }
            }
        }

        // The dismissal proxies are not cleared here; onAdDismissed releases them before calling
        // this method.
        nativeListener = null;
        interstitialListener = null;
        extraListener = null;
    }

    public boolean isAdLoaded() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.isAdLoaded();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.isAdLoaded();
        }
        // Native and splash ads count as loaded as soon as they are set, with no call into the ad.
        if (nativeAd != null) {
            return true;
        }

        return splashAd != null;
    }

    /**
     * Displayed state follows the slot order; an empty wrapper was never displayed.
     */
    public boolean isDisplayed() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.isDisplayed();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.isDisplayed();
        }

        // A native ad counts as displayed once it has recorded an impression.
        NativeAd n = nativeAd;
        if (n != null) {
            return n.isRecordedImpression();
        }

        BaseSplashAd s = splashAd;
        return s != null && s.isDisplayed();
    }

    public boolean isClicked() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.isClicked();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.isClicked();
        }

        // For a native ad, a recorded click stands for a click.
        NativeAd n = nativeAd;
        if (n != null) {
            return n.isRecordedClicked();
        }

        BaseSplashAd s = splashAd;
        return s != null && s.isClicked();
    }

    /**
     * The container is used only by a splash ad; interstitial and reward ads show themselves, and
     * a native-only wrapper shows nothing here.
     */
    public void show(ViewGroup container) {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            i.show();
            return;
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            r.show();
        } else {
            BaseSplashAd s = splashAd;
            if (s != null) {
                s.show(container);
            }
        }
    }

    @Override   
    public int getCost() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.getCost();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.getCost();
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.getCost();
        }

        BaseSplashAd s = splashAd;
        // An empty wrapper reports a cost of -1.
        return s == null ? -1 : s.getCost();
    }

    /**
     * Bidding calls follow the same slot order, each ad type being also a BiddingAd and
     * BiddingReceiver; with no ad they give absent, false or nothing.
     */
    @Override
    public Optional<Integer> getBiddingECPM() {
        BiddingAd i = interstitialAd;
        BiddingAd r = rewardAd;
        BiddingAd n = nativeAd;
        BiddingAd s = splashAd;

        if (i != null) {
            return i.getBiddingECPM();
        } else if (r != null) {
            return r.getBiddingECPM();
        } else if (n != null) {
            return n.getBiddingECPM();
        } else if (s != null) {
            return s.getBiddingECPM();
        }

        return Optional.absent();
    }

    @Override
    public boolean isBiddingSupported() {
        BiddingAd i = interstitialAd;
        BiddingAd r = rewardAd;
        BiddingAd n = nativeAd;
        BiddingAd s = splashAd;

        if (i != null) {
            return i.isBiddingSupported();
        } else if (r != null) {
            return r.isBiddingSupported();
        } else if (n != null) {
            return n.isBiddingSupported();
        } else if (s != null) {
            return s.isBiddingSupported();
        }
        return false;
    }

    /**
     * Passes the bidding result to one ad only, the first set.
     */
    @Override
    public void onReceive(BiddingReceiver.BiddingResult biddingResult) {
        BiddingReceiver i = interstitialAd;
        BiddingReceiver r = rewardAd;
        BiddingReceiver n = nativeAd;
        BiddingReceiver s = splashAd;

        if (i != null) {
            i.onReceive(biddingResult);
        } else if (r != null) {
            r.onReceive(biddingResult);
        } else if (n != null) {
            n.onReceive(biddingResult);
        } else if (s != null) {
            s.onReceive(biddingResult);
        }
    }

    /**
     * Returns the wrapped ad's eCPM in slot order, or absent when empty.
     */
    @Override
    public Optional<Integer> eCPM() {
        BaseInterstitialAd i = interstitialAd;
        renmera.BaseAd r = rewardAd;
        NativeAd n = nativeAd;
        BaseSplashAd s = splashAd;

        if (i != null) {
            return i.eCPM();
        } else if (r != null) {
            return r.eCPM();
        } else if (n != null) {
            return n.eCPM();
        } else if (s != null) {
            return s.eCPM();
        }
        return Optional.absent();
    }

    /**
     * Same slot order as the other getters; getAdStyleName reads the chosen ad's parameter from
     * here.
     */
    public Optional<BaseAd<?>> getLoadedAd() {
        BaseInterstitialAd i = interstitialAd;
        renmera.BaseAd r = rewardAd;
        NativeAd n = nativeAd;
        BaseSplashAd s = splashAd;

        BaseAd<?> adInterface = null;
        if (i != null) {
            adInterface = i;
        } else if (r != null) {
            adInterface = r;
        } else if (n != null) {
            adInterface = n;
        } else if (s != null) {
            adInterface = s;
        }

        return adInterface == null ? Optional.absent() : Optional.of(adInterface);
    }

    /**
     * The style the reports name the loaded ad by (from its ad type and media type); empty when
     * no ad is set.
     */
    public String getAdStyleName() {
        Optional<BaseAd<?>> loaded = getLoadedAd();
        if (!loaded.isPresent() || loaded.get().mBaseAdParameter == null) {
            return "";
        }
        org.lorvaria.mediation.core.base.BaseAdParameter parameter = loaded.get().mBaseAdParameter;
        return String.valueOf(AdEventReporter.resolveAdStyle(parameter.hulkAdType, parameter.adMediaType));
    }

    /**
     * Each setter fills one slot without clearing the others; if two were set, the higher-ranked
     * slot would hide the other from every delegating method.
     */
    public void setNativeAd(NativeAd n) {
        nativeAd = n;
    }

    public void setRewardAd(renmera.BaseAd r) {
        rewardAd = r;
    }

    public void setInterstitialAd(BaseInterstitialAd i) {
        interstitialAd = i;
    }

    public void setSplashAd(BaseSplashAd s) {
        splashAd = s;
    }

    public void setNativeListener(FullScreenAdListener fullScreenAdListener) {
        // A null listener is ignored, leaving any earlier listener and proxy in place.
        if (fullScreenAdListener == null) {
            return;
        }

        // The proxy reports the dismissal back to this wrapper.
        nativeListenerProxy = new SplashDismissProxy(fullScreenAdListener);
        try {
            // If proxy creation throws, the original listener is installed unwrapped and
            // dismissals will not come back through this wrapper's proxy.
            fullScreenAdListener = (FullScreenAdListener) Proxy.newProxyInstance(fullScreenAdListener.getClass().getClassLoader(),
                    new Class[]{FullScreenAdListener.class},
                    nativeListenerProxy);
        } catch (Exception ignored) {}
        // Linking the proxy to this wrapper happens before the listener is attached to an ad, so
        // any event arriving through it can find onAdDismissed.
        nativeListenerProxy.setListener(this);

        // Here the native slot is tried first, unlike the usual order; a splash ad gets no
        // listener from this method.
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(fullScreenAdListener);
        } else if (interstitialAd != null) {
            interstitialAd.setEventListener(fullScreenAdListener);
        } else if (rewardAd != null) {
            rewardAd.setEventListener(fullScreenAdListener);
        }
        // Stores the proxied listener, which getNativeListener returns and destroyAd clears.
        nativeListener = fullScreenAdListener;
    }

    /**
     * Same proxy wrapping as setNativeListener, but the listener goes only to an interstitial or
     * reward ad, in that order.
     */
    public void setInterstitialListener(RewardedAdListener rewardedAdListener) {
        if (rewardedAdListener == null) {
            return;
        }
        
        // The proxy reports the dismissal back to this wrapper.
        interstitialListenerProxy = new InterstitialDismissProxy(rewardedAdListener);
        try {
            rewardedAdListener = (RewardedAdListener) Proxy.newProxyInstance(rewardedAdListener.getClass().getClassLoader(),
                    new Class[]{RewardedAdListener.class},
                    interstitialListenerProxy);
        } catch (Exception ignored) {}
        interstitialListenerProxy.setListener(this);

        if (interstitialAd != null) {
            interstitialAd.setEventListener(rewardedAdListener);
        } else if (rewardAd != null) {
            rewardAd.setEventListener(rewardedAdListener);
        }
        interstitialListener = rewardedAdListener;
    }

    /**
     * Both getters return the proxied listeners when proxy creation succeeded.
     */
    public FullScreenAdListener getNativeListener() {
        return nativeListener;
    }

    public RewardedAdListener getInterstitialListener() {
        return interstitialListener;
    }

    /**
     * Each proxy's original listener gets onAdDismissed before the proxy is released, and
     * destroyAd runs last, so the ad is still intact while listeners react.
     */
    @Override 
    public void onAdDismissed(Method method) {
        // A target may be null, so it is checked before the callback.
        if (nativeListenerProxy != null) {
            if (nativeListenerProxy.getTarget() != null) {
                nativeListenerProxy.getTarget().onAdDismissed();
            }
            nativeListenerProxy.release();
        }

        if (interstitialListenerProxy != null) {
            if (interstitialListenerProxy.getTarget() != null) {
                interstitialListenerProxy.getTarget().onAdDismissed();
            }
            interstitialListenerProxy.release();
        }

        destroyAd();
    }

    /**
     * The interstitial ad exposes its id through getPlacementID; an empty wrapper returns an empty
     * string.
     */
    @Override
    public String getPlacementId() {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            return i.getPlacementID();
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            return r.getPlacementId();
        }

        NativeAd n = nativeAd;
        if (n != null) {
            return n.getPlacementId();
        }

        BaseSplashAd s = splashAd;
        return s != null ? s.getPlacementId() : "";
    }

    /**
     * Sets the flag on the first ad set only.
     */
    public void setFromCache(boolean isFromCache) {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            i.isFromCache = isFromCache;
            return;
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            r.isFromCache = isFromCache;
            return;
        }

        NativeAd n = nativeAd;
        if (n != null) {
            n.isFromCache = isFromCache;
            return;
        }

        BaseSplashAd s = splashAd;
        if (s != null) {
            s.isFromCache = isFromCache;
        }
    }

    /**
     * Writes the placement id into the first set ad's parameter when it has one, and returns an
     * empty string in every case.
     */
    public String applyParameter(String placementId) {
        BaseInterstitialAd i = interstitialAd;
        if (i != null) {
            if (i.mBaseAdParameter != null) {
                interstitialAd.mBaseAdParameter.setPlacementId(placementId);
            }
            return "";
        }

        renmera.BaseAd r = rewardAd;
        if (r != null) {
            if (r.mBaseAdParameter != null) {
                rewardAd.mBaseAdParameter.setPlacementId(placementId);
            }
            return "";
        }

        NativeAd n = nativeAd;
        if (n != null) {
            if (n.mBaseAdParameter != null) {
                nativeAd.mBaseAdParameter.setPlacementId(placementId);
            }
            return "";
        }

        BaseSplashAd s = splashAd;
        if (s != null && s.mBaseAdParameter != null) {
            splashAd.mBaseAdParameter.setPlacementId(placementId);
        }
        return "";
    }
}
