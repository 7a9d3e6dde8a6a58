package renmera;

import android.app.Activity;

import org.lorvaria.mediation.core.base.BaseAdParameter;

/**
 * Base for full-screen ads (interstitial and rewarded). It passes display, click and dismissal on
 * to the listener, and records each display, click, exposure and call-show at most once.
 */
public abstract class InterstitialAdBase<EventListener extends FullScreenAdListener, Parmeter extends BaseAdParameter>
        extends org.lorvaria.mediation.core.base.BaseAd<Parmeter> {

    protected EventListener mEventListener;
    protected ConfigListener mAdInstallListener;

    private boolean isDisplayed;
    private boolean isClicked;
    private boolean isExposure;
    private boolean isCallShowAd;

    abstract public boolean isAdLoaded();

    abstract public void show();

    abstract public void recordImp();

    abstract public void recordClick();

    abstract public void recordExposure();

    abstract public void recordCallShowAd();

    abstract public void recordDismiss();

    public abstract boolean isDestroyed();

    public abstract void destroy();

    public abstract void fail(AdError2 adError2, String failReason);

    /** Shows the ad; the activity is not needed by networks that open their own screen. */
    public void show(Activity activity) {
        show();
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setDownloadEventListener(ConfigListener downloadEventListener) {
        this.mAdInstallListener = downloadEventListener;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void notifyAdDisplayed() {
        // Impression tracking and the listener call happen only once.
        if (!isDisplayed) {
            isDisplayed = true;
            recordImp();
            if (mEventListener != null) {
                mEventListener.onAdImpressed();
            }
        }
        AdEventReporter.reportAdShow(mBaseAdParameter);
    }

    public void notifyAdClicked() {
        // Only the first click is recorded, reported and forwarded.
        if (!isClicked) {
            isClicked = true;
            recordClick();
            AdEventReporter.reportAdClick(mBaseAdParameter);
            if (mEventListener != null) {
                mEventListener.onAdClicked();
            }
        }
    }

    public void notifyAdDismissed() {
        recordDismiss();
        if (mEventListener != null) {
            mEventListener.onAdDismissed();
        }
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
        // Call-show is recorded only when enabled in the log config, and at most once.
        boolean isOpen = AdLogConfig.getInstance(SdkFacade.getContext()).isAdCallShowEnabled();
        if (isOpen && !isCallShowAd) {
            isCallShowAd = true;
            recordCallShowAd();
        }
    }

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
}
