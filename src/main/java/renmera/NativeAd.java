package renmera;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.google.common.base.Optional;

import java.util.List;

import org.lorvaria.mediation.bidding.BiddingAd;
import org.lorvaria.mediation.bidding.BiddingReceiver;

/**
 * One native ad as a network adapter loaded it. The adapter's subclass fills the content through
 * the Builder (setContentNative) and binds the network's ad to the host's views (onPrepare); this
 * class keeps the content, reports call-show, impression and click once each, and tells the
 * host's listener.
 */
public abstract class NativeAd<T> extends org.lorvaria.mediation.core.base.BaseAd<LoadAdParameter>
        implements BiddingAd, BiddingReceiver {
    private final Context mContext;
    public ResolveAdData mResolveAdData;
    public boolean isFromCache;

    private FullScreenAdListener mNativeEventListener;
    private String mPlacementId;
    private boolean isRecordedImpression;
    private boolean isRecordedClicked;
    private boolean isCallShowAd;
    private boolean isDestroyed;
    private boolean isBuilt;
    private boolean isObserved;

    private String title;
    private String text;
    private String callToAction;
    private String iconImageUrl;
    private String mainImageUrl;
    private boolean hasImage = true;
    private boolean hasVideo;
    private boolean visible = true;
    private boolean compact;
    private boolean supportSilentDownload;
    private boolean areaClickable;
    /** Shown as a banner strip rather than a feed card. */
    private boolean nativeBanner;
    /** Rendered by its network into a view of its own (the app's views show none of its parts). */
    private boolean expressAd;
    private AdMediaType mediaType = AdMediaType.AD_TYPE_IMAGE;

    /**
     * Takes its parameter, tags and timestamps from the loader that loaded it.
     */
    public NativeAd(Context context, BaseNativeAd<T> baseAd, T networkAd) {
        mContext = context;
        mBaseAdParameter = baseAd.mLoadAdBase;
        if (mBaseAdParameter != null) {
            mTimestamp = mBaseAdParameter.timestamp;
            sampleClassName = mBaseAdParameter.sampleClassName;
            sourceTag = mBaseAdParameter.sourceTag;
            sourceTypeTag = mBaseAdParameter.sourceTypeTag;
            SessionId = mBaseAdParameter.sessionId;
        }
    }

    /** Fills the content from the network's ad, through a Builder. */
    public abstract void setContentNative(T networkAd);

    /** Binds the network's ad to the host's views; clickViews are the views that count as a click. */
    protected abstract void onPrepare(NativeStaticViewHolder viewHolder, List<View> clickViews);

    /** Releases what onPrepare took (views, image loads, network listeners). */
    protected abstract void onDestroy();

    public abstract void showDislikeDialog();

    public Context getContext() {
        return mContext;
    }

    /** Binds the ad to the host's views; a destroyed ad binds nothing. */
    public void prepare(NativeStaticViewHolder viewHolder, List<View> clickViews) {
        if (isDestroyed) {
            return;
        }
        onPrepare(viewHolder, clickViews);
    }

    public void setNativeEventListener(FullScreenAdListener listener) {
        mNativeEventListener = listener;
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public String getUnitId() {
        return mBaseAdParameter == null ? "" : mBaseAdParameter.unitId;
    }

    /** True once the subclass's setContentNative built the content. */
    public boolean isCheckBuild() {
        return isBuilt;
    }

    /** Marks the ad as watched by its network's own view observer (express ads report themselves). */
    public void setObserverState(boolean observed) {
        isObserved = observed;
    }


    /** The host resumed the screen the ad is on; subclasses resume their network's ad. */
    public void onResume() {
    }

    /** The show call is recorded at most once, and only when the log config asks for it. */
    public void notifyCallShowAd() {
        boolean isOpen = AdLogConfig.getInstance(SdkFacade.getContext()).isAdCallShowEnabled();
        if (isOpen && !isCallShowAd) {
            isCallShowAd = true;
            mBaseAdParameter.timeI = SystemClock.elapsedRealtime();
        }
    }

    /** The first impression is recorded and told to the listener; every one is reported. */
    public void notifyAdImpressed() {
        if (!isRecordedImpression) {
            isRecordedImpression = true;
            mBaseAdParameter.timeD = SystemClock.elapsedRealtime();
            if (mNativeEventListener != null) {
                mNativeEventListener.onAdImpressed();
            }
        }
        AdEventReporter.reportAdShow(mBaseAdParameter);
    }

    /**
     * An impression the network could not make (a render failure): nothing was shown, so it is
     * not recorded as one; the code and reason go to the log.
     */
    public void notifyAdImpressed(int code, String reason) {
        android.util.Log.w("Hulk.NativeAd", "impression failed: " + code + " " + reason);
    }

    public void notifyAdClicked() {
        if (!isRecordedClicked) {
            isRecordedClicked = true;
            mBaseAdParameter.timeE = SystemClock.elapsedRealtime();
            AdEventReporter.reportAdClick(mBaseAdParameter);
            if (mNativeEventListener != null) {
                mNativeEventListener.onAdClicked();
            }
        }
    }

    /** The user chose a dislike reason: the ad goes away, as if dismissed. */
    public void dislikeSelected(int position, String reason) {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdDismissed();
        }
    }

    public boolean isRecordedImpression() {
        return isRecordedImpression;
    }

    public boolean isRecordedClicked() {
        return isRecordedClicked;
    }

    public boolean isNativeBanner() {
        return nativeBanner;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void destroy() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        mNativeEventListener = null;
        onDestroy();
    }

    @Override
    public boolean isValidAd() {
        return !isDestroyed && !isExpired();
    }

    /** The life of the ad in milliseconds; the request's expire time unless a subclass says. */
    @Override
    public long getExpiredTime() {
        return mBaseAdParameter == null ? 0 : mBaseAdParameter.expireTime;
    }

    @Override
    public int getCost() {
        return mBaseAdParameter == null ? 0 : mBaseAdParameter.ecpm;
    }

    @Override
    public ResolveAdData getResolveAdData() {
        return mResolveAdData;
    }

    @Override
    public boolean isBiddingSupported() {
        return false;
    }

    @Override
    public Optional<Integer> getBiddingECPM() {
        return Optional.absent();
    }

    @Override
    public void onReceive(BiddingResult result) {
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }








    /**
     * Sets the content of one native ad; build() writes it into the ad and marks it built. The
     * parameter gets the media type, which the reports read.
     */
    public static class Builder {
        private final NativeAd<?> ad;
        private final LoadAdParameter parameter;

        public Builder(NativeAd<?> ad, LoadAdParameter parameter) {
            this.ad = ad;
            this.parameter = parameter;
        }

        public Builder setTitle(String title) {
            ad.title = title;
            return this;
        }

        public Builder setText(String text) {
            ad.text = text;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            ad.callToAction = callToAction;
            return this;
        }

        public Builder setIconImageUrl(String url) {
            ad.iconImageUrl = url;
            return this;
        }

        public Builder setMainImageUrl(String url) {
            ad.mainImageUrl = url;
            return this;
        }

        public Builder setHasImage(boolean hasImage) {
            ad.hasImage = hasImage;
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            ad.hasVideo = hasVideo;
            return this;
        }

        public Builder setVisible(boolean visible) {
            ad.visible = visible;
            return this;
        }

        public Builder setCompact(boolean compact) {
            ad.compact = compact;
            return this;
        }

        public Builder setSupportSilentDownload(boolean support) {
            ad.supportSilentDownload = support;
            return this;
        }

        public Builder setAreaClickable(boolean clickable) {
            ad.areaClickable = clickable;
            return this;
        }

        public Builder setNativeBanner(boolean nativeBanner) {
            ad.nativeBanner = nativeBanner;
            return this;
        }

        public Builder setExpressAd(boolean expressAd) {
            ad.expressAd = expressAd;
            return this;
        }

        public Builder setMediaType(AdMediaType mediaType) {
            ad.mediaType = mediaType;
            return this;
        }

        public NativeAd<?> build() {
            if (ad.hasVideo && !ad.hasImage) {
                ad.mediaType = AdMediaType.AD_TYPE_VIDEO;
            }
            if (parameter != null) {
                parameter.adMediaType = ad.mediaType;
            }
            ad.isBuilt = true;
            return ad;
        }
    }
}
