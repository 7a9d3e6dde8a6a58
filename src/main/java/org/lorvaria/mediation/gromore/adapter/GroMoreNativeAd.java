/*
 * Adapts the GroMore mediation SDK's native (feed) ads to the host framework's custom-network
 * contract. GroMoreNativeAd checks that the SDK classes are present and starts SDK init. Each
 * loadAd call creates a GroMoreNativeLoader, which checks SDK config, placement id and the current
 * Activity, then builds a GMAdSlotNative and requests ads. A loaded batch is either rejected by
 * source-based interception or handed to succeedList, and onHulkAdSucceed wraps each GMNativeAd in
 * a GroMoreStaticNativeAd. That wrapper binds the ad into the host's NativeStaticViewHolder views,
 * registers them with the SDK, and forwards impression, click and dislike events until onDestroy
 * releases its images and the ad.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

import renmera.AdErrorCode;
import renmera.AdError2;
import renmera.AdMediaType;
import renmera.AdType;
import renmera.CurrentActivityHolder;
import renmera.BaseNativeAd;
import renmera.DownloadDialogConfig;
import renmera.FillingFailureMessages;
import renmera.LifecycleImageLoader;
import renmera.LoadAdParameter;
import renmera.NativeAd;
import renmera.NativeAdListener;
import renmera.NativeStaticViewHolder;
import renmera.ResolveAdData;
import com.fennomex.camera.common.util.ScreenUtils;
import renmera.SdkFacade;

public class GroMoreNativeAd extends BaseCustomNetWork<LoadAdParameter, NativeAdListener> {
    private static final String TAG = "Hulk.GroMoreNativeAd";
    /**
     * Gates every Log call in this file, including the per-ad eCPM dumps in onAdLoaded; no
     * statement in this file assigns it.
     */
    private static boolean DEBUG;

    /**
     * Holds only the loader from the most recent loadAd call; each call replaces it with a new
     * loader.
     */
    private GroMoreNativeLoader mGroMoreNativeLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        if (DEBUG)
            Log.d(TAG, "init ----- ");
        // Starts GroMore SDK initialisation here as well, so config may already be loaded when the
        // first request reaches onHulkAdLoad.
        GroMoreInitHelper.init(context);

    }

    @Override
    public boolean isSupport() {
        if (DEBUG)
            Log.d(TAG, "NativeAd support ");
        try {
            // Class.forName throws rather than returning null when the class is absent, so a
            // missing GroMore SDK always ends in the catch block and false.
            Class<?> gmNativeAdClz = Class.forName("com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd");

            if (DEBUG)
                Log.d(TAG, "NativeAd support "+gmNativeAdClz);

            return gmNativeAdClz != null;
        } catch (Throwable throwable) {
            if (DEBUG) {
                Log.e(TAG, "NativeAd not support", throwable);
            }
        }

        return false;
    }

    @Override
    public void loadAd(Context context, LoadAdParameter loadParameter, NativeAdListener baseAdListener) {
        // getSourceParseTag() ("gmn") becomes the loader's sourceTypeTag, which prefixes every
        // failure string built by FillingFailureMessages.formatFailure.
        mGroMoreNativeLoader = new GroMoreNativeLoader(context,loadParameter,baseAdListener,getSourceParseTag());
        mGroMoreNativeLoader.load();
    }

    @Override
    public void destroy() {

    }

    /**
     * Runs one native ad request. The base class provides placementId, mContext, mLoadAdBase, fail
     * and succeedList, and calls onHulkAdSucceed for each GMNativeAd that succeedList receives.
     */
    static class GroMoreNativeLoader extends BaseNativeAd<GMNativeAd> {

        private final String sourceTypeTag;
        /**
         * Set in loadNativeAd and read again inside the load callback to log multi-bidding eCPM
         * and load info.
         */
        private GMUnifiedNativeAd mTTAdNative;

        public GroMoreNativeLoader(Context context, LoadAdParameter loadparemeter, NativeAdListener listener,String sourceTypeTag) {
            super(context, loadparemeter, listener);
            this.sourceTypeTag = sourceTypeTag;
        }

        @Override
        public void onHulkAdLoad() {
            // The request needs the SDK's remote config. Until it is loaded, the request fails at
            // once with AD_SDK_NOT_INIT. If init has not started, it is started here so a later
            // request can pass. If init is already running, the code only logs.
            boolean configLoadSuccess = GMMediationAdSdk.configLoadSuccess();
            if (!configLoadSuccess) {
                if (!GroMoreInitHelper.getInitStatus()) {
                    GroMoreInitHelper.init(mContext);
                } else {
                    if (DEBUG)
                        Log.d(TAG, "gromore configing");
                }
                AdError2 error = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(error, error.code);
                return;
            }

            // Empty or null placementId fails with PLACEMENTID_EMPTY before any SDK object is
            // created.
            if (TextUtils.isEmpty(placementId)) {

                AdError2 error2 = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(error2, error2.code);
                return;
            }
            loadNativeAd(placementId);

        }

        private void loadNativeAd(String placementId) {
            if (DEBUG)
                Log.d(TAG,"loadNativeAd : "+placementId);
            // GMUnifiedNativeAd is built with an Activity, so a cleared or absent current Activity
            // fails with ACTIVITY_EMPTY instead of falling back to mContext.
            WeakReference<Activity> contextWeakReference = CurrentActivityHolder.getInstance().getActivity();
            if (contextWeakReference == null || contextWeakReference.get() == null) {
                AdError2 error2 = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(error2, error2.code);
                return;
            }
            mTTAdNative = new GMUnifiedNativeAd(contextWeakReference.get(), placementId);
            // Layout for the GDT ad logo: 40 by 13 units converted through ScreenUtils.toPx and
            // pinned to the top-right corner of its container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.toPx(contextWeakReference.get().getApplicationContext(), 40.0F), ScreenUtils.toPx(contextWeakReference.get().getApplicationContext(), 13.0F), Gravity.TOP|Gravity.RIGHT);
            GMAdSlotGDTOption.Builder gdtOptionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
            // Shared slot settings: Baidu, GDT and AdMob options, style type 2, an image size of
            // the full screen width by 340, and up to three ads per request. Only the download
            // type differs between the two build branches below.
            GMAdSlotNative.Builder gmAdSlot = new GMAdSlotNative.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(gdtOptionBuilder.build())
                    .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                    .setAdStyleType(2)
                    .setImageAdSize((int) ScreenUtils.screenWidth(contextWeakReference.get().getApplicationContext()), 340)
                    .setAdCount(3);

            GMAdSlotNative mGMAdSlotNative;

            // 1: show the download confirm dialog, 0: no dialog
            if (DownloadDialogConfig.getInstance(mContext).shouldShowConfirmDialog("gm")) {
                mGMAdSlotNative = gmAdSlot
                        .setDownloadType(1)
                        .build();
            } else {
                mGMAdSlotNative = gmAdSlot
                        .setDownloadType(0)
                        .build();
            }

            mTTAdNative.loadAd(mGMAdSlotNative, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> list) {
                    // Debug-only block. It logs bidding and per-ad eCPM. With an empty result it
                    // returns early, before the no-fill branch below runs.
                    if (DEBUG) {
                        List<GMAdEcpmInfo> gmAdEcpmInfos = mTTAdNative.getMultiBiddingEcpm();
                        if (gmAdEcpmInfos != null) {
                            for (GMAdEcpmInfo adEcpmInfo : gmAdEcpmInfos) {
                                Log.e(TAG, "多阶+client相关信息 AdNetworkPlatformId" + adEcpmInfo.getAdNetworkPlatformId() +
                                        "  AdNetworkRitId:" + adEcpmInfo.getAdNetworkRitId() +
                                        "  ReqBiddingType:" + adEcpmInfo.getReqBiddingType() +
                                        "  PreEcpm:" + adEcpmInfo.getPreEcpm() +
                                        "  LevelTag:" + adEcpmInfo.getLevelTag() +
                                        "  ErrorMsg:" + adEcpmInfo.getErrorMsg());
                            }
                        }

                        if (mTTAdNative != null) {
                            Log.d(TAG, "feed adLoadInfos: " + mTTAdNative.getAdLoadInfoList().toString());
                        }
                        if (list == null || list.isEmpty()) {
                            Log.e(TAG, "on FeedAdLoaded: ad is null!");
                            return;
                        }

                        GMAdEcpmInfo showEcpm;
                        for (GMNativeAd ad : list) {
                            showEcpm = ad.getShowEcpm();
                            if (showEcpm != null) {
                                Log.e(TAG, "   ");
                                Log.e(TAG, "adNetworkPlatformName: " + showEcpm.getAdNetworkPlatformName()
                                        + "   adNetworkRitId：" + showEcpm.getAdNetworkRitId() + "   preEcpm: " + showEcpm.getPreEcpm());
                            }

                        }
                    }
                    // Media type is decided from the first ad alone. An image mode of 5 marks the
                    // whole batch as video, and every other mode leaves it as image.
                    if (list != null && list.size() > 0) {
                        AdMediaType ad_from = AdMediaType.AD_TYPE_IMAGE;
                        if (list.get(0).getAdImageMode() == 5) {
                            ad_from = AdMediaType.AD_TYPE_VIDEO;
                        }
                        if (mLoadAdBase != null) {
                            mLoadAdBase.adMediaType = (ad_from);
                        }
                        if (mLoadAdBase != null) {
                            // preEcpm arrives as a string and is truncated to int. For example,
                            // "12.75" parses to 12.75 and is stored as 12. A non-numeric or null
                            // value throws, is caught, and leaves ecpm unchanged.
                            GMAdEcpmInfo showEcpm = list.get(0).getShowEcpm();
                            if (showEcpm != null) {
                                try {
                                    mLoadAdBase.ecpm = (int) Double.parseDouble(showEcpm.getPreEcpm());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The source is resolved from the first ad only, and either interception
                        // rule rejects the whole batch.
                        String source = (String) GroMoreInitHelper.getHulkSource(list.get(0)).orNull();
                        // If the SIM-card strategy or the download-dialog config intercepts this
                        // source, the load fails with SENSITIVE_DEVICE_INTERCEPTION. Otherwise
                        // every ad in the list goes to succeedList.
                        if (AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(source)
                            || DownloadDialogConfig.getInstance(SdkFacade.getContext())
                                .shouldInterceptBySource(source, "GroMoreNativeAd#onAdLoaded")) {
                            AdError2   error2 = new AdError2(AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.code, AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.message);
                            fail(error2, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + error2.code + "," + error2.message + ")"));
                        } else {
                            succeedList(list);
                        }
                    } else {
                        // A null or empty list is reported as NETWORK_NO_FILL, with the failure
                        // text prefixed by sourceTypeTag.
                        AdError2 error2 = new AdError2(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
                        fail(error2, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + error2.code + "," + error2.message + ")"));
                    }
                }

                @Override
                public void onAdLoadedFail(AdError mmError) {
                    if (DEBUG) {
                        Log.e(TAG, "load feed ad error : " + mmError.code + ", " + mmError.message);
                        if (mTTAdNative != null) {
                            Log.d(TAG, "feed adLoadInfos: " + mTTAdNative.getAdLoadInfoList().toString());
                        }
                    }
                    AdError2 error2 = new AdError2(AdErrorCode.LOAD_AD_FAILED.code, "原生广告请求失败");
                    //广告请求失败
                    fail(error2,FillingFailureMessages.formatFailure(sourceTypeTag, "(" + error2.code + "," + error2.message + ")"));

                }
            });

        }

        @Override
        public NativeAd<GMNativeAd> onHulkAdSucceed(GMNativeAd gmNativeAd) {
            // Called by the base class for each ad handed to succeedList, so each GMNativeAd gets
            // its own wrapper sharing this loader.
            return new GroMoreStaticNativeAd(mContext, this, gmNativeAd);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdError2 adError2) {
            return false;
        }
    }

    /**
     * One loaded GroMore ad. It binds the ad to the host's NativeStaticViewHolder views and forwards
     * impression, click and dislike events.
     */
    static class GroMoreStaticNativeAd extends NativeAd<GMNativeAd> {

        /**
         * The icon view, banner view and group images are kept so onDestroy can release the images
         * loaded into them.
         */
        private ImageView mAdIconView;
        private ImageView mBannerView;
        private List<ImageView> mGroupViews = new ArrayList<>();
        /**
         * The same ad object the superclass receives. Every binding, listener, resume and destroy
         * call in this wrapper goes through it.
         */
        private GMNativeAd mNativeAd;

        public GroMoreStaticNativeAd(Context context, BaseNativeAd<GMNativeAd> baseNativeAd, GMNativeAd ad) {
            super(context, baseNativeAd, ad);
            this.mNativeAd = ad;
            setObserverState(true);
        }

        @Override
        public ResolveAdData getResolveAdData() {
            return mResolveAdData;
        }

        @Override
        public String getPlacementId() {
            // Reports the placement id of the underlying network that actually filled, not the
            // GroMore placement. Returns null when the ad or its show-eCPM info is missing.
            String realPlacementId = null;
            if (mNativeAd != null) {
                GMAdEcpmInfo showEcpm = mNativeAd.getShowEcpm();
                if (showEcpm != null) {
                    realPlacementId = showEcpm.getAdNetworkRitId();
                    if (DEBUG) {
                        Log.d(TAG,"getPlacementId =  "+realPlacementId);
                    }
                }
            }
            return realPlacementId;
        }

        @Override
        protected void onPrepare(NativeStaticViewHolder nativeAdViewHolder, final List<View> clickViewList) {
            if (DEBUG)
                Log.d(TAG, "onPrepare thread :" + Thread.currentThread().getName());
            // notifyCallShowAd fires before the null checks, so it is reported even when nothing
            // below gets bound.
            notifyCallShowAd();

            if (nativeAdViewHolder == null || mNativeAd == null) return;
            if (nativeAdViewHolder.rootLayout == null) {
                return;
            }
            // Also stores the real network placement and truncated eCPM on the shared parameter,
            // parsed the same way as in onAdLoaded. For example, a preEcpm of "8.9" becomes 8.
            mBaseAdParameter.modelType = ModelType.MODEL_BINDING;

            GMAdEcpmInfo showEcpm = mNativeAd.getShowEcpm();
            if (showEcpm != null) {
                mBaseAdParameter.realPlacementId = showEcpm.getAdNetworkRitId();
                try {
                    if (DEBUG)
                        Log.d(TAG, "ameCPM:" + Double.parseDouble(showEcpm.getPreEcpm()));
                    mBaseAdParameter.ecpm = ((int) Double.parseDouble(showEcpm.getPreEcpm()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // GroMore needs the ad views inside a TTNativeAdView
            if (!(nativeAdViewHolder.rootLayout instanceof TTNativeAdView)) {
                // If the host already wrapped the root in a TTNativeAdView, that parent becomes
                // the root. Otherwise the root's children are moved into a new TTNativeAdView.
                if (nativeAdViewHolder.rootLayout.getParent() != null && nativeAdViewHolder.rootLayout.getParent() instanceof TTNativeAdView){
                    nativeAdViewHolder.rootLayout = ((ViewGroup) nativeAdViewHolder.rootLayout.getParent());
                } else {
                    // Children are copied to a list first, because removing them while indexing
                    // with getChildCount would shift positions. They must also be detached by
                    // removeAllViews before addView, since Android refuses to add a view that
                    // still has a parent.
                    List<View> viewList = new ArrayList<>();
                    for (int i = 0; i < nativeAdViewHolder.rootLayout.getChildCount(); i++) {
                        View childAt = nativeAdViewHolder.rootLayout.getChildAt(i);
                        viewList.add(childAt);
                    }
                    nativeAdViewHolder.rootLayout.removeAllViews();
                    TTNativeAdView ttNativeAdView = new TTNativeAdView(getContext());
                    if (viewList.size() > 0) {
                        // The wrapper takes the first child's layout params. With no children it
                        // fills the old root with MATCH_PARENT in both directions.
                        ttNativeAdView.setLayoutParams(viewList.get(0).getLayoutParams());
                    } else {
                        ttNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    for (View child : viewList) {
                        ttNativeAdView.addView(child);
                    }
                    nativeAdViewHolder.rootLayout.addView(ttNativeAdView);
                    // Writing the wrapper back into the holder means a later onPrepare with the
                    // same holder finds a TTNativeAdView and skips the wrapping.
                    nativeAdViewHolder.rootLayout = (ViewGroup)ttNativeAdView;
                }
            }

            if (nativeAdViewHolder.iconImageView != null) {
                String imgUrl = getIconImageUrl();
                // The framework's own icon URL (set through setContentNative) only gates loading.
                // The image actually loaded is the ad's getIconUrl, and the view is tracked for
                // release only when that is non-null.
                if (!TextUtils.isEmpty(imgUrl)) {
                    String iconUrl = mNativeAd.getIconUrl();
                    if (iconUrl != null) {
                        mAdIconView = nativeAdViewHolder.iconImageView;
                        LifecycleImageLoader.loadImage(getContext(), iconUrl, nativeAdViewHolder.iconImageView);
                    }
                }
            }
            if (nativeAdViewHolder.adChoiceViewGroup != null && mNativeAd.getAdLogoView() != null) {
                // The SDK-supplied logo view is added into the host's ad-choice container, whose
                // id is also given to the binder below.
                nativeAdViewHolder.adChoiceViewGroup.addView(mNativeAd.getAdLogoView());
            }

            // Each view id is registered only when the holder has that view, so a missing title or
            // icon simply leaves that slot unbound.
            GMViewBinder.Builder viewBinder = new GMViewBinder.Builder(0);
            if (nativeAdViewHolder.titleView != null) {
                viewBinder.titleId(nativeAdViewHolder.titleView.getId());
            }
            if (nativeAdViewHolder.textView != null) {
                viewBinder.descriptionTextId(nativeAdViewHolder.textView.getId()).sourceId(0);
            }
            if (nativeAdViewHolder.callToActionView != null) {
                viewBinder.callToActionId(nativeAdViewHolder.callToActionView.getId());
            }
            if (nativeAdViewHolder.adChoiceViewGroup != null) {
                viewBinder.logoLayoutId(nativeAdViewHolder.adChoiceViewGroup.getId());
            }
            if (nativeAdViewHolder.iconImageView != null) {
                viewBinder.iconImageId(nativeAdViewHolder.iconImageView.getId());
            }
            if (nativeAdViewHolder.mediaViewGroup != null) {
                // Clearing the media container first keeps a repeated onPrepare from stacking a
                // second banner, image row or media view.
                nativeAdViewHolder.mediaViewGroup.removeAllViews();
                if (DEBUG) {
                    Log.e(TAG,"当前广告的类型是="+mNativeAd.getAdImageMode());
                }
                // image modes: 2, 3, 16 single image; 4 image group; 5, 15 video
                if (mNativeAd.getAdImageMode() == 2
                        || mNativeAd.getAdImageMode() == 3
                        || mNativeAd.getAdImageMode() == 16
                ) {
                    // An empty image URL adds no banner and leaves mainImageId unset.
                    if (!TextUtils.isEmpty(mNativeAd.getImageUrl())) {
                        mBannerView = new ImageView(nativeAdViewHolder.mediaViewGroup.getContext());
                        mBannerView.setId(View.generateViewId());
                        mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // fullWidth selects MATCH_PARENT height. Otherwise the view wraps its
                        // content. The same rule applies to the image row and the video view
                        // below.
                        int height = nativeAdViewHolder.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                        mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        nativeAdViewHolder.mediaViewGroup.addView(mBannerView);
                        LifecycleImageLoader.loadImage(getContext(), mNativeAd.getImageUrl(), mBannerView);
                        viewBinder.mainImageId(mBannerView.getId());
                    }
                } else if (mNativeAd.getAdImageMode() == 4) {
                    if(mNativeAd.getImageList() != null && mNativeAd.getImageList().size() >= 0) {
                        int height = nativeAdViewHolder.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                        LinearLayout groupLayout = new LinearLayout(nativeAdViewHolder.mediaViewGroup.getContext());
                        groupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        nativeAdViewHolder.mediaViewGroup.addView(groupLayout);
                        // Shows at most three images in a row. Each has width 0 and weight 1, so
                        // they share the width equally. For example, five URLs give three thirds,
                        // and two URLs give two halves.
                        for (int i = 0; i < Math.min(3, mNativeAd.getImageList().size()); i++) {
                            ImageView mGroupView = new ImageView(nativeAdViewHolder.mediaViewGroup.getContext());
                            mGroupView.setId(View.generateViewId());
                            mGroupView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mGroupView.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1.0F));
                            groupLayout.addView(mGroupView);
                            LifecycleImageLoader.loadImage(getContext(), (String) mNativeAd.getImageList().get(i), mGroupView);
                            mGroupViews.add(mGroupView);
                        }
                        // Only the first image's id is bound as the main image. With an empty
                        // image list, no child exists and nothing is bound.
                        if (groupLayout.getChildAt(0) != null) {
                            viewBinder.mainImageId(groupLayout.getChildAt(0).getId());
                        }
                    }

                } else if(mNativeAd.getAdImageMode() == 5 ||mNativeAd.getAdImageMode() == 15) {
                    // Video ads render in a TTMediaView whose generated id is handed to the
                    // binder. The video listener only logs.
                    TTMediaView mediaView = new TTMediaView(getContext());
                    mediaView.setId(View.generateViewId());
                    int height = nativeAdViewHolder.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                    mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    nativeAdViewHolder.mediaViewGroup.addView(mediaView);
                    viewBinder.mediaViewIdId(mediaView.getId());
                    mNativeAd.setVideoListener(new GMVideoListener() {
                        @Override
                        public void onVideoStart() {
                            if (DEBUG) Log.d(TAG, "onVideoStart");
                        }

                        @Override
                        public void onVideoPause() {
                            if (DEBUG) Log.d(TAG, "onVideoPause");
                        }

                        @Override
                        public void onVideoResume() {
                            if (DEBUG) Log.d(TAG, "onVideoResume");
                        }

                        @Override
                        public void onVideoCompleted() {
                            if (DEBUG) Log.d(TAG, "onVideoCompleted");
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            if (DEBUG) Log.d(TAG, "onVideoError");
                        }
                    });

                } else {
                    // Any other image mode leaves the media container empty.
                    if (DEBUG)
                        Log.e(TAG,"展示样式错误");
                }
            }

            if (nativeAdViewHolder.titleView != null) {
                TextView titleView = nativeAdViewHolder.titleView;
                String title = mNativeAd.getTitle();
                if (titleView != null && title != null) {
                    titleView.setText(title);
                }
            }
            if (nativeAdViewHolder.textView != null) {
                TextView descriptionView = nativeAdViewHolder.textView;
                String description = mNativeAd.getDescription();
                if (descriptionView != null && description != null) {
                    descriptionView.setText(description);
                }
            }
            if (nativeAdViewHolder.callToActionView != null) {
                TextView actionView = nativeAdViewHolder.callToActionView;

                int interactionType = mNativeAd.getInteractionType();
                // Interaction types 2 and 3 share one default label, and type 4 has another.
                // Either default is used only when the ad's action text is empty. Type 5 always
                // shows a fixed label. Any other type hides the button.
                if (interactionType == 2
                        || interactionType == 3) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(TextUtils.isEmpty(mNativeAd.getActionText()) ? "查看详情" : mNativeAd.getActionText());
                } else if (interactionType == 4) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(TextUtils.isEmpty(mNativeAd.getActionText()) ? "立即下载" : mNativeAd.getActionText());
                } else if (interactionType == 5) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText("立即拨打");
                }else {
                    actionView.setVisibility(View.GONE);
                    if (DEBUG) {
                        Log.e(TAG,"交互类型异常");
                    }
                }
            }
            // SDK show and click callbacks are forwarded to the framework's impression and click
            // notifications. Without this listener, neither event would be reported.
            mNativeAd.setNativeAdListener(new GMNativeAdListener() {
                @Override
                public void onAdShow() {
                    if (DEBUG)
                        Log.d(TAG, "onAdShow 广告展示");
                    notifyAdImpressed();
                }

                @Override
                public void onAdClick() {
                    if (DEBUG)
                        Log.d(TAG, "onAdClick 自渲染广告被点击");
                    notifyAdClicked();
                }
            });

            // The root, title, description, icon and media container are registered as click
            // views. The call-to-action button is registered separately as the creative view.
            List<View> currentClickView = new ArrayList<>();
            if (nativeAdViewHolder.rootLayout != null) {
                currentClickView.add(nativeAdViewHolder.rootLayout);
            }
            if (nativeAdViewHolder.titleView != null) {
                currentClickView.add(nativeAdViewHolder.titleView);
            }
            if (nativeAdViewHolder.textView != null) {
                currentClickView.add(nativeAdViewHolder.textView);
            }
            if (nativeAdViewHolder.iconImageView != null) {
                currentClickView.add(nativeAdViewHolder.iconImageView);
            }
            if (nativeAdViewHolder.mediaViewGroup != null) {
                currentClickView.add(nativeAdViewHolder.mediaViewGroup);
            }
            List<View> currentCreativeView = new ArrayList<>();
            if (nativeAdViewHolder.callToActionView != null) {
                currentCreativeView.add(nativeAdViewHolder.callToActionView);
            }
            //把这广告view注册到sdk
            mNativeAd.registerView(nativeAdViewHolder.rootLayout, currentClickView, currentCreativeView, viewBinder.build());
        }

        @Override
        public void onResume() {
            super.onResume();
            // The SDK ad is resumed only while this wrapper has not been destroyed.
            if (mNativeAd != null && !isDestroyed()) {
                mNativeAd.resume();
            }
        }

        @Override
        protected void onDestroy() {
            // Releases every view that got an image from LifecycleImageLoader, then clears the
            // group list so a second destroy has nothing left to release. The SDK ad is destroyed
            // last.
            if (mBannerView != null) {
                LifecycleImageLoader.releaseView(getContext(), mBannerView);
            }
            if (mAdIconView != null) {
                LifecycleImageLoader.releaseView(getContext(), mAdIconView);
            }
            if (mGroupViews != null) {
                for (ImageView view : mGroupViews) {
                    LifecycleImageLoader.releaseView(getContext(), view);
                }
                mGroupViews.clear();
            }
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
        }

        @Override
        public void setContentNative(GMNativeAd gmNativeAd) {
            if (gmNativeAd != null) {
                // Media type falls back to image when the load callback never set one. The
                // call-to-action label depends only on whether the interaction type is 4.
                AdMediaType adMediaType = mBaseAdParameter.adMediaType != null ? (mBaseAdParameter.adMediaType) : (AdMediaType.AD_TYPE_IMAGE);
                new NativeAd.Builder(this, mBaseAdParameter)
                        .setSupportSilentDownload(false)
                        .setAreaClickable(true)
                        .setMediaType(adMediaType)//可能是图片或者视频
                        .setCallToAction(gmNativeAd.getInteractionType() == 4 ? "下载" : "查看")//渲染页面的点击按钮文案
                        .setIconImageUrl(gmNativeAd.getIconUrl())
                        .setMainImageUrl(gmNativeAd.getImageUrl())//大图url
                        .setTitle(gmNativeAd.getTitle())
                        .setText(gmNativeAd.getDescription())//描述信息
                        .build();

            }
        }

        @Override
        public void showDislikeDialog() {
            // The dialog needs a live current Activity and an ad that offers dislike. If either is
            // missing, nothing is shown.
            if (mNativeAd != null && mNativeAd.hasDislike()) {
                WeakReference<Activity> contextWeakReference = CurrentActivityHolder.getInstance().getActivity();
                if (contextWeakReference != null && contextWeakReference.get() != null)
                {
                    GMAdDislike adDislike = mNativeAd.getDislikeDialog(contextWeakReference.get());
                    adDislike.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onSelected(int position, String value) {
                            if (DEBUG) {
                                Log.d(TAG, "dislike 点击 " + value);
                            }
                            // Only a selection is forwarded to the framework. Show, cancel and
                            // refuse have no effect beyond the debug log.
                            dislikeSelected(position, value);
                        }
                        @Override
                        public void onCancel() {
                            if (DEBUG) {
                                Log.d(TAG, "dislike 点击了取消");
                            }
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                    adDislike.showDislikeDialog();
                }

            }
        }

        @Override
        public long getExpiredTime() {

            // Ad lifetime in milliseconds: 30 × 60 × 1000 = 1,800,000, which is 30 minutes.
            return 30 * 60 * 1000;
        }
    }

    @Override
    public String getSourceParseTag() {
        // Passed to each loader as its sourceTypeTag for failure messages.
        return "gmn";
    }

    @Override
    public String getSourceTag() {
        // The same literal is used as the key for the download confirm-dialog lookup in
        // loadNativeAd.
        return "gm";
    }
}
