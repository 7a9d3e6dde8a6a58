/*
 * Base for splash ads that turns SDK callbacks into listener calls and tracking. setEventListener
 * wraps the listener in a dynamic proxy whose InvocationHandler is a SkipTimeoutProxy, and
 * registers this object with that handler as the AdDismissListener. onAdDismissed later passes the
 * closing method to the handler, releases it and destroys. Click, impression, exposure and
 * call-show are guarded by one-shot flags, so each record* call happens once, while skip and
 * time-over record on every call. Download progress goes to a separate ConfigListener.
 */
package renmera;

import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class SplashAd2<EventListener extends SplashInteractionListener, Parmeter extends org.lorvaria.mediation.core.base.BaseAdParameter> extends org.lorvaria.mediation.core.base.BaseAd<Parmeter> implements AdDismissListener {

    private static final String TAG = "Hulk.BaseSplashAd";
    private static final boolean DEBUG = false;
    protected EventListener mEventListener;
    protected ConfigListener mAdInstallListener;

    /**
     * InvocationHandler behind the listener proxy; null until setEventListener is called.
     */
    private SkipTimeoutProxy mSplashEventListenerHandler;
    /**
     * One-shot guards used by the notify methods below.
     */
    private boolean isDisplayed;
    private boolean isClicked;
    private boolean isExposure;
    private boolean isCallShowAd;

    abstract public boolean isAdLoaded();

    abstract public void show(ViewGroup viewGroup);

    abstract public void recordImp();

    abstract public void recordClick();

    abstract public void recordExposure();

    abstract public void recordCallShowAd();

    abstract public void recordDismiss();

    public abstract boolean isDestroyed();

    /**
     * A new handler wraps the raw listener, and the field then holds the proxy, so every call
     * through mEventListener goes through the handler's invoke first.
     */
    public void setEventListener(EventListener eventListener) {
        mSplashEventListenerHandler = new SkipTimeoutProxy(eventListener);
        try {
            // The proxy exposes only SplashInteractionListener methods. If creating it throws, for example
            // on a null listener, the unwrapped listener is kept.
            eventListener = (EventListener) Proxy.newProxyInstance(eventListener.getClass().getClassLoader(),
                    new Class<?>[]{SplashInteractionListener.class}, mSplashEventListenerHandler);
        } catch (Exception e) {
        }
        // This registration also happens when proxy creation failed, so onAdDismissed can still
        // reach the handler.
        mSplashEventListenerHandler.setListener(this);
        mEventListener = eventListener;
    }


    public void setDownloadEventListener(ConfigListener downloadEventListener) {
        this.mAdInstallListener = downloadEventListener;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public boolean isClicked() {
        return isClicked;
    }

    /**
     * Only releases the listener handler; if no listener was ever set, nothing happens.
     */
    public void destroy() {
        if (mSplashEventListenerHandler != null) {
            mSplashEventListenerHandler.release();
        }
    }

    /**
     * Only the first click records, reports and notifies; later clicks are ignored.
     */
    public void notifyAdClicked() {
        if (!isClicked) {
            isClicked = true;
            recordClick();
            AdEventReporter.reportAdClick(mBaseAdParameter);
            if (mEventListener != null) {
                mEventListener.onAdClicked();
            }
        }
    }

    /**
     * The impression is recorded and the listener told only once, but reportAdShow runs on every
     * call.
     */
    public void notifyAdDisplayed() {
        if (!isDisplayed) {
            isDisplayed = true;
            recordImp();
            if (mEventListener != null) {
                mEventListener.onAdImpressed();
            }
        }
        AdEventReporter.reportAdShow(mBaseAdParameter);
    }

    /**
     * Neither skip nor time-over is guarded by a flag: each call notifies the listener and records
     * a dismiss again.
     */
    public void notifyAdSkip() {
        if (mEventListener != null) {
            mEventListener.onAdSkip();
        }
        recordDismiss();
    }

    public void notifyAdTimeOver() {
        if (mEventListener != null) {
            mEventListener.onAdTimeOver();
        }
        recordDismiss();
    }

    public void notifyAdExposure() {
        if (!isExposure) {
            isExposure = true;
            recordExposure();
        }
    }

    /**
     * callShow
     */
    public void notifyCallShowAd() {
        // While the config switch is off, the flag stays unset, so a call made after the switch
        // turns on can still record once.
        boolean isOpen = AdLogConfig.getInstance(SdkFacade.getContext()).isAdCallShowEnabled();
        if (isOpen && !isCallShowAd) {
            isCallShowAd = true;
            recordCallShowAd();
        }
    }

    /**
     * Download callbacks go only to the ConfigListener given to setDownloadEventListener, and are
     * dropped when none is set.
     */
    public void onDownloadStart(String downloadPkg) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadStart(downloadPkg);
        }
    }

    public void onDownloadFailed(String downloadPkg) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFailed(downloadPkg);
        }
    }

    public void onDownloadFinished(String downloadPkg) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFinished(downloadPkg);
        }
    }

    public void onInstalled(String downloadPkg) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onInstalled(downloadPkg);
        }
    }

    /**
     * The handler dispatches the closing method and is released; destroy then calls release on the
     * same handler again.
     */
    @Override
    public void onAdDismissed(Method method) {
        if (mSplashEventListenerHandler != null) {
            mSplashEventListenerHandler.dispatchSkipOrTimeout(method);
            mSplashEventListenerHandler.release();
        }
        destroy();
    }
}
