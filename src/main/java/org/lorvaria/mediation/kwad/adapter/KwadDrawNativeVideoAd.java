/*
 * Loads Kwad draw ads for the mediation framework and wraps a loaded ad as a native ad that can be
 * shown, tracked and bid on. The network class initialises the SDK, and on each loadAd it creates
 * a KwadStaticDrawVideoAd that requests one ad through the SDK's load manager. A successful load
 * records the ad's eCPM and hands the ad to the base class, which turns it into a KwadStaticNative
 * through onHulkAdSucceed. That native object places the SDK's draw view into the caller's
 * container, forwards click and show callbacks, and answers bidding through a KwadAdBidding over
 * the same ad.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.kwad.adapter.util.Converts;

import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.AdType;
import renmera.NativeStaticViewHolder;
import renmera.BaseNativeAd;
import renmera.FillingFailureMessages;
import renmera.LoadAdParameter;
import renmera.NativeAd;
import renmera.NativeAdListener;
import renmera.ResolveAdData;

public class KwadDrawNativeVideoAd extends BaseCustomNetWork<LoadAdParameter, NativeAdListener> {
    private static final String TAG = "Hulk.KwadDrawNativeVideoAd";

    private static final boolean DEBUG = false;

    /**
     * Replaced on every loadAd call, so only the latest loader is kept.
     */
    private KwadStaticDrawVideoAd kwadStaticDrawVideoAd;

    @Override
    public void init(Context context) {
        super.init(context);
        KwadSdk.init(context);
    }

    /**
     * Checks support by looking up the SDK entry class by name; catching Throwable means a missing
     * class or a linkage error both give false instead of propagating.
     */
    @Override
    public boolean isSupport() {
        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            return true;
        } catch (Throwable ignored) {

        }
        return false;
    }

    @Override
    public void loadAd(Context context, LoadAdParameter adParameter, NativeAdListener nativeAdListener) {
        // The parse tag is handed to the loader so that its failure messages carry this network's
        // label.
        kwadStaticDrawVideoAd = new KwadStaticDrawVideoAd(context, adParameter, nativeAdListener, getSourceParseTag());
        kwadStaticDrawVideoAd.load();
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getSourceParseTag() {
        return "kwd";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    static class KwadStaticDrawVideoAd extends BaseNativeAd<KsDrawAd> {
        private final String sourceTypeTag;

        public KwadStaticDrawVideoAd(Context context, LoadAdParameter staticAdParameter, NativeAdListener nativeAdListener, String sourceTypeTag) {
            super(context, staticAdParameter, nativeAdListener);
            this.sourceTypeTag = sourceTypeTag;
        }

        /**
         * Loading needs an initialised SDK. If it is not ready, initialisation is started, but
         * this request still fails at once with KW_SDK_NOT_INIT, using the error's code as the
         * failure text.
         */
        @Override
        public void onHulkAdLoad() {
            if (!KwadSdk.isKwInit()) {
                KwadSdk.init(mContext);
                AdError2 adError = new AdError2(AdErrorCode.KW_SDK_NOT_INIT.code, AdErrorCode.KW_SDK_NOT_INIT.message);
                fail(adError, adError.code);
                return;
            }
            // Any exception raised while building the scene or starting the load is caught below
            // and reported as no fill, with the exception message in the detail.
            try {
                KsScene ksScene = new KsScene.Builder(Long.valueOf(placementId)) // 此处一定要传Long类型数据，标识广告位ID
                        .adNum(1).build();
                KsAdSDK.getLoadManager().loadDrawAd(ksScene,  new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // The SDK code is mapped to the framework's error, and the raw pair is
                        // kept in the detail text: code 5 with message "x" gives the detail
                        // "(5,x)".
                        AdError2 adError = Converts.convertErrorCode(code,msg);
                        fail(adError, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + code + "," + msg + ")"));
                    }

                    @Override
                    public void onDrawAdLoad(List<KsDrawAd> adList) {
                        // A null or empty list counts as no fill; otherwise only the first ad is
                        // used, even if more were returned.
                        if (adList != null && adList.size() > 0) {
                            KsDrawAd AppKsDrawAd = adList.get(0);
                            // The eCPM is stored before succeed(), so it is already set when
                            // success is reported; it is skipped when no load record exists.
                            if(mLoadAdBase != null) {
                                mLoadAdBase.ecpm = AppKsDrawAd.getECPM();
                            }
                            succeed(AppKsDrawAd);
                        } else {
                            AdError2 adError = new AdError2(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
                            fail(adError, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + adError.code + "," + adError.message + ")"));
                        }
                    }
                });
            } catch (Exception e) {
                AdError2 adError = new AdError2(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
                fail(adError, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + adError.code + "," + e.getMessage() + ")"));
            }
        }

        @Override
        public NativeAd<KsDrawAd> onHulkAdSucceed(KsDrawAd response) {
            // The base class calls this with the loaded ad to build the object that is delivered
            // to the listener.
            return new KwadStaticNative(mContext, this, response);
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdDestroy() {

        }
    }

    /**
     * Wraps one loaded KsDrawAd as a native ad. The SDK renders the view, so only the holder's
     * container is used, and clicks arrive through the SDK listener rather than through
     * clickableViews.
     */
    static class KwadStaticNative extends NativeAd<KsDrawAd> {
        private KsDrawAd ksDrawAd;
        private Context mContext;
        /**
         * Field initialisers run before the constructor body assigns ksDrawAd, so the lambda reads
         * the field on each call instead of capturing its value, which is still null at this
         * point.
         */
        private final KwadAdBidding bidding = KwadAdBidding.ofKsDrawAd(() -> Optional.fromNullable(ksDrawAd));

        public KwadStaticNative(Context context, BaseNativeAd baseAd, KsDrawAd baseAdObject) {
            super(context, baseAd, baseAdObject);
            mContext = context;
            ksDrawAd = baseAdObject;
        }

        @Override
        public ResolveAdData getResolveAdData() {
            // Built once from the ad and the load parameters, then reused on later calls.
            if (mResolveAdData == null) {
                mResolveAdData = KwadInitHelper.getKwadDrawAdAdvertiserInfo(ksDrawAd, mBaseAdParameter);
            }
            return mResolveAdData;
        }

        @Override
        protected void onPrepare(NativeStaticViewHolder view, List<View> clickableViews) {
            // The show call is reported before the null check, so it fires even when there is no
            // ad to display.
            notifyCallShowAd();
            if (ksDrawAd == null) {
                return;
            }
            // Clicks and impressions come from this SDK listener; the video playback callbacks are
            // left empty.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener(){
                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }

                @Override
                public void onAdShow() {
                    notifyAdImpressed();
                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onVideoPlayPause() {

                }

                @Override
                public void onVideoPlayResume() {

                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onVideoPlayError() {

                }
            });
            View adViewGroup = ksDrawAd.getDrawView(mContext);
            if (adViewGroup != null) {
                // Android refuses to add a view that already has a parent, so a draw view still
                // attached from an earlier prepare is detached first; removeAllViews clears every
                // child of that old parent, not only this view.
                if (adViewGroup.getParent() != null) { //drawview 可能已经addview了
                    ViewGroup viewGroup = (ViewGroup) adViewGroup.getParent();
                    viewGroup.removeAllViews();
                }
                // The container is emptied so the draw view becomes its only child; with no
                // container, the view is not shown.
                if (view.container != null) {
                    view.container.removeAllViews();
                    view.container.addView(adViewGroup);
                }
            }
        }

        @Override
        protected void onDestroy() {
            // Clears the listener so no further click or show callbacks reach this object.
            ksDrawAd.setAdInteractionListener(null);
        }

        @Override
        public void setContentNative(KsDrawAd response) {
            // Marks the ad as video with no image; the response argument is not read.
            new NativeAd.Builder(this, mBaseAdParameter).setHasImage(false).setHasVideo(true).build();
        }

        /**
         * Bidding goes through the KwadAdBidding over this ad: getBiddingECPM reports its eCPM,
         * and onReceive passes the winning price back when this ad wins.
         */
        @Override
        public boolean isBiddingSupported() {
            return true;
        }

        @Override
        public Optional<Integer> getBiddingECPM() {
            return bidding.eCPM();
        }

        @Override
        public void onReceive(BiddingReceiver.BiddingResult biddingResult) {
            bidding.processBiddingResult(biddingResult, this);
        }

        @Override
        public void showDislikeDialog() {

        }
    }
}
