/*
 * Loads an ssplib native ad and renders its main image as a banner inside a host container.
 * loadAd() creates an SspNativeBannerLoader, whose onHulkAdLoad hook checks the placement, builds
 * an SspNativeAdLoader and requests an ad. On success, onHulkAdSucceed records the expiry and
 * wraps the SDK object in a MeiShuNativeAd. That wrapper fills the framework's native fields; in
 * onPrepare it hides the container's first child, inserts an ImageView with the main image,
 * attaches impression and click listeners and binds the container to the SDK ad. Bidding is
 * delegated to MeiShuAdBidding, and destroying the loader releases the wrapper's image views.
 */
package org.lorvaria.mediation.ssp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.INativeAdEventListener;
import org.lorvaria.ssplib.INativeAdLoadListener;
import org.lorvaria.ssplib.ISspNativeAd;
import org.lorvaria.ssplib.SspNativeAdLoader;

import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.AdType;
import renmera.BaseNativeAd;
import renmera.FillingFailureMessages;
import renmera.LifecycleImageLoader;
import renmera.LoadAdParameter;
import renmera.NativeAd;
import renmera.NativeAdListener;
import renmera.NativeStaticViewHolder;
import renmera.SspAdConfig;

/**
 * 此类是美数原生banner业务层处理逻辑
 */
public class MeiShuSplashNative extends BaseCustomNetWork<LoadAdParameter, NativeAdListener> {

    /**
     * Holds the latest loader; each loadAd call replaces it.
     */
    private SspNativeBannerLoader mLoader;
    private final static String TAG = "Hulk." + "MeiShuNative";
    /**
     * Defaults to false; when it is set, the Log calls below run.
     */
    private static boolean DEBUG;

    @Override
    public void init(Context context) {
        super.init(context);
        MeiShuInit.getInstance(context).initSsp();
    }

    /**
     * Returns true only when the SDK native loader class can be loaded; any Throwable from the
     * lookup gives false.
     */
    @Override
    public boolean isSupport() {
        if (DEBUG) {
            Log.d(TAG, "NativeAd support ");
        }
        try {
            //此类专门用来Loader原生banner广告
            Class<?> aClass = Class.forName("org.lorvaria.ssplib.SspNativeAdLoader");

            if (DEBUG) {
                Log.d(TAG, "NativeAd support " + aClass);
            }
            if (aClass != null) {
                return true;
            }
        } catch (Throwable e) {
            if (DEBUG) {
                Log.e(TAG, "NativeAd not support", e);
            }
        }
        return false;
    }

    @Override
    public void loadAd(Context context, LoadAdParameter baseParameter, NativeAdListener listener) {
        mLoader = new SspNativeBannerLoader(context, baseParameter, listener, getSourceParseTag());
        mLoader.load();
    }

    @Override
    public void destroy() {

    }


    @Override
    public String getSourceParseTag() {
        return "spsn";
    }

    @Override
    public String getSourceTag() {
        return "ssp";
    }

    static class MeiShuNativeAd extends NativeAd<ISspNativeAd> {

        /**
         * The lambda reads mAdOrder on each call, and the constructor sets it, so after
         * construction the price comes straight from the SDK ad passed in.
         */
        private final MeiShuAdBidding bidding = MeiShuAdBidding.of(() -> Optional.fromNullable(this.mAdOrder),
                new MeiShuAdBidding.Logger("SplashNative"));
        private Context mContext;
        private ISspNativeAd mAdOrder;
        private ImageView mBannerView;
        private ImageView mAdIconView;


        public MeiShuNativeAd(Context context, BaseNativeAd<ISspNativeAd> baseAd, ISspNativeAd adOrder) {
            super(context, baseAd, adOrder);
            mAdOrder = adOrder;
            mContext = context;

        }


        /**
         * Registers the SDK ad's main image URL with the framework's native fields through
         * NativeAd.Builder; no title or icon is set here.
         */
        @Override
        public void setContentNative(ISspNativeAd networkObject) {
            new NativeAd.Builder(this, mBaseAdParameter)
                    .setVisible(false)
                    .setCompact(true)
                    .setMainImageUrl(networkObject.getAdMainImageUrl())
                    .build();
        }

        @Override
        public void showDislikeDialog() {
        }

        @Override
        protected void onPrepare(NativeStaticViewHolder views, List<View> clickViews) {
            // The show call is reported before any checks, so it is sent even when the view
            // holder, SDK ad or container is missing and nothing gets bound.
            notifyCallShowAd();
            if (views == null) {
                return;
            }

            if (mAdOrder == null) {
                return;
            }
            if (views.container == null) {
                return;
            }
            // Builds a copy, so the caller's list is left unchanged when the banner is added to
            // the click views.
            List<View> clickableViews = new ArrayList<>();
            if (clickViews != null) {
                clickableViews.addAll(clickViews);
            }
            // Child 0 is hidden and child 1 is removed. Example: a container holding one view
            // becomes [hidden view, banner] once the banner is appended. Preparing again removes
            // that banner at index 1 before appending a new one, so banners do not pile up.
            if (views.container.getChildAt(0) != null) {
                views.container.getChildAt(0).setVisibility(View.GONE);
            }
            if (views.container.getChildAt(1) != null) {
                views.container.removeViewAt(1);
            }
            if (views.container.getVisibility() != View.VISIBLE) {
                views.container.setVisibility(View.VISIBLE);
            }


            // Failures while building or loading the banner are caught here, so the listener and
            // bind steps below still run.
            try {
                if (!TextUtils.isEmpty(mAdOrder.getAdMainImageUrl())) {
                    // The banner is only added when the SDK ad has a main image URL; without one
                    // the container gets no banner and only the caller's click views are bound.
                    mBannerView = new ImageView(mContext);
                    // 设置图片居中
                    mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // 设置图片的宽高
                    mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    views.container.removeView(mBannerView);
                    views.container.addView(mBannerView);
                    if (getMainImageUrl() != null) {
                        LifecycleImageLoader.loadImage(mContext, mAdOrder.getAdMainImageUrl(), mBannerView);
                    }
                    clickableViews.add(mBannerView);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.d(TAG, "onPrepare Exception = " + e.toString());
                    e.printStackTrace();
                }
            }

            // Impressions and clicks reported by the SDK ad are forwarded to the framework's
            // notify methods.
            mAdOrder.setAdEventListener(new INativeAdEventListener() {
                @Override
                public void onImpression() {
                    notifyAdImpressed();
                    if (DEBUG) {
                        Log.d(TAG, "show: ");
                    }
                }

                @Override
                public void onClick() {
                    if (DEBUG) {
                        Log.d(TAG, "click: ");
                    }
                    notifyAdClicked();
                }
            });
            // Binds the SDK ad to the container, the holder's click view and the merged click
            // list.
            mAdOrder.bind(views.container, views.clickView, clickableViews);


        }

        @Override
        public Optional<Integer> getBiddingECPM() {
            return bidding.eCPM();
        }

        @Override
        public void onReceive(BiddingReceiver.BiddingResult result) {
            bidding.processBiddingResult(result, this);
        }

        @Override
        public long getExpiredTime() {
            return 0;
        }

        @Override
        public boolean isBiddingSupported() {
            return true;
        }

        /**
         * Releases the image views through LifecycleImageLoader, skipping any view that was never
         * created.
         */
        @Override
        protected void onDestroy() {
            if (mBannerView != null) {
                LifecycleImageLoader.releaseView(mContext, mBannerView);
            }
            if (mAdIconView != null) {
                LifecycleImageLoader.releaseView(mContext, mAdIconView);
            }
        }


    }


    static class SspNativeBannerLoader extends BaseNativeAd<ISspNativeAd> {

        private Context mContext;
        /**
         * Receives the parse tag "spsn" from the outer adapter and is used to label load failures.
         */
        private final String sourceTypeTag;
        private SspNativeAdLoader mLoader;
        private MeiShuNativeAd meiShuNativeAd;


        public SspNativeBannerLoader(Context context, LoadAdParameter baseParameter, NativeAdListener baseListener, String sourceTypeTag) {
            super(context, baseParameter, baseListener);
            mContext = context;
            this.sourceTypeTag = sourceTypeTag;
        }

        @Override
        public void onHulkAdLoad() {
            // A null or empty placementId fails the load without creating a loader.
            if (TextUtils.isEmpty(placementId)) {
                AdError2 adError = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }

            // Without a mapped id, an empty string is passed in the package slot; otherwise the
            // mapped id is passed. Both paths pass true as the last argument.
            String pkgName = SspAdConfig.getInstance(mContext).getMappedId(placementId);
            if (TextUtils.isEmpty(pkgName)) {
                if (DEBUG) {
                    Log.d(TAG, "不传入包名");
                }
                mLoader = new SspNativeAdLoader(mContext, mAdPositionId, placementId, "", true);
            } else {
                if (DEBUG) {
                    Log.d(TAG, "传入指定包名");
                }
                mLoader = new SspNativeAdLoader(mContext, mAdPositionId, placementId, pkgName, true);
            }
            loadNativeAd();
        }

        private void loadNativeAd() {
            mLoader.load(new INativeAdLoadListener() {
                @Override
                public void loadSuccess(ISspNativeAd ssp) {
                    if (DEBUG) {
                        Log.d(TAG, "loadSuccess: ");
                    }
                    succeed(ssp);
                }

                @Override
                public void loadFail(String message, int code) {
                    if (DEBUG) {
                        Log.d(TAG, "fail: message" + message + ", code = " + code);
                    }
                    // Uses the same failure shape as the other adapters: the mapped error plus
                    // "(code,message)" formatted under sourceTypeTag, so code 3 and "timeout" give
                    // "(3,timeout)".
                    fail(MeiShuInit.getErrorCode(code, message),
                            FillingFailureMessages.formatFailure(sourceTypeTag,"(" + code + "," + message + ")"));
                }
            });
        }

        @Override
        public NativeAd<ISspNativeAd> onHulkAdSucceed(ISspNativeAd networkObject) {
            //设置过期时间
            mLoadAdBase.expireTime = networkObject.getExpireTimeMills();
            // The wrapper is kept so onHulkAdDestroy can release its image views.
            meiShuNativeAd = new MeiShuNativeAd(mContext, this, networkObject);
            return meiShuNativeAd;
        }

        @Override
        public void onHulkAdDestroy() {
            if (meiShuNativeAd != null) {
                meiShuNativeAd.onDestroy();
            }
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_NATIVE;
        }


        @Override
        public boolean onHulkAdError(AdError2 adError) {
            return false;
        }

    }


}
