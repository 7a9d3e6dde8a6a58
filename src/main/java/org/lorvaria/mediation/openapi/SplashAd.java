package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.BaseWrapperAd;

import renmera.AdConfigLoader;
import renmera.BaseSplashAd;
import renmera.NativeLoadListener;
import renmera.SplashInteractionListener;
import renmera.SplashAdapter;

/**
 * A splash ad for one position id: load() asks the strategy for the position (the given strategy
 * string stands in when neither the cloud nor the local file has one) and binds the splash ad it
 * loads into this object, which the listener then receives. show() puts the ad into a container.
 */
public class SplashAd extends BaseWrapperAd {
    private final String positionId;
    private final SplashAdapter adapter;
    private BaseSplashAd splashAd;
    private boolean destroyed;

    public SplashAd(Context context, String positionId, String strategy, AdRequestConfig config) {
        this.positionId = positionId;
        if (!TextUtils.isEmpty(strategy)) {
            AdConfigLoader.putDefaultConfig(context, positionId, strategy);
        }
        adapter = new SplashAdapter(context, positionId, config);
        adapter.setSplashHandle(this);
    }

    public void setLoadListener(NativeLoadListener listener) {
        adapter.setListener(listener);
    }

    public void load() {
        adapter.loadAd();
    }

    /** Called by the adapter with each splash ad it loads. */
    public void bindAd(BaseSplashAd splashAd) {
        this.splashAd = splashAd;
    }

    /** The loaded splash ad, null before a load. */
    public BaseSplashAd getSplashAd() {
        return splashAd;
    }

    public void setSplashListener(SplashInteractionListener listener) {
        if (splashAd != null) {
            splashAd.setEventListener(listener);
        }
    }

    public void show(ViewGroup container) {
        if (splashAd != null && !destroyed) {
            splashAd.show(container);
        }
    }

    public boolean isDisplayed() {
        return splashAd != null && splashAd.isDisplayed();
    }

    public boolean isDestroyed() {
        return destroyed || (splashAd != null && splashAd.isDestroyed());
    }

    @Override
    public boolean isExpired() {
        return super.isExpired() || (splashAd != null && splashAd.isExpired());
    }

    /** Stops the load: its listener is dropped and no further result is delivered. */
    public void release() {
        adapter.destroy();
    }

    public void destroy() {
        destroyed = true;
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public Optional<Integer> getPrice() {
        return splashAd == null ? Optional.<Integer>absent() : splashAd.eCPM();
    }

    @Override
    public String getUnitId() {
        return positionId;
    }
}
