/*
 * Connects the GroMore mediation SDK's native express ads to the host ad framework. Each loadAd
 * call builds a fresh loader, which checks the SDK config, the placement id and the current
 * Activity, then asks GroMore for up to three ads. Loaded ads either pass the source policy checks
 * and go to succeedList, or fail the request with a formatted error. Each delivered ad is wrapped
 * in GroMoreStaticNativeExpressAd. On prepare, that wrapper attaches dislike, express and video
 * listeners, starts rendering, and places the rendered view into the holder's container.
 * Impressions and clicks are forwarded to the framework, and the shown eCPM and the network
 * placement are copied into the shared ad parameters.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.lang.ref.WeakReference;
import java.util.List;

import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;
import org.lorvaria.mediation.gromore.R;

import renmera.AdErrorCode;
import renmera.AdError2;
import renmera.AdMediaType;
import renmera.AdType;
import renmera.CurrentActivityHolder;
import renmera.BaseNativeAd;
import renmera.DisplayUtils;
import renmera.DownloadDialogConfig;
import renmera.FillingFailureMessages;
import renmera.LoadAdParameter;
import renmera.NativeAd;
import renmera.NativeAdListener;
import renmera.NativeStaticViewHolder;
import renmera.ResolveAdData;
import renmera.SdkFacade;

public class GroMoreNativeExpressAd extends BaseCustomNetWork<LoadAdParameter, NativeAdListener> {

	private static final String TAG = "Hulk.GroMoreNativeExpressAd";

	/**
	 * Gates all logging in this file and its nested classes. It is never assigned here, so it
	 * keeps its default of false unless set elsewhere.
	 */
	private static boolean DEBUG;



	/**
	 * Reports support only if the GroMore native ad class can be loaded. Class.forName never
	 * returns null; it throws when the class is missing, and any Throwable, including linkage
	 * errors, lands in the catch and yields false.
	 */
	@Override
	public boolean isSupport() {
		if (DEBUG) {
			Log.d(TAG, "NativeExpressAd support ");
		}
		try {
			Class<?> mClass = Class.forName("com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd");
			if (DEBUG) {
				Log.d(TAG, "NativeExpressAd support " + mClass);
			}
			return mClass != null;
		} catch (Throwable e) {
			if (DEBUG) {
				Log.e(TAG, "NativeAd not support", e);
			}
		}
		return false;
	}


	/**
	 * 初始化 SDK
	 */
	@Override
	public void init(Context context) {
		// The framework's own setup runs first, then GroMore initialisation is started through the
		// shared helper, which the loader also calls when the config is not ready.
		super.init(context);
		if (DEBUG) {
			Log.d(TAG, "init ----- ");
		}
		GroMoreInitHelper.init(context);
	}

	/**
	 * 返回模块请求 Tag
	 */
	@Override
	public String getSourceTag() {
		if (DEBUG) {
			Log.d(TAG, "getSourceTag() ----- gm");
		}
		return "gm";
	}

	/**
	 * 模块标识
	 */
	@Override
	public String getSourceParseTag() {
		if (DEBUG) {
			Log.d(TAG, "getSourceParseTag() ----- gmne");
		}
		return "gmne";
	}

	/**
	 * Uses a new loader for every request, so loader state such as the GMUnifiedNativeAd handle is
	 * never shared between requests. The parse tag "gmne" goes in as the source tag used in
	 * failure messages.
	 */
	@Override
	public void loadAd(Context context, LoadAdParameter mLoadAdParameter, NativeAdListener mHulkAdListener) {
		GroMoreNativeExpressAdLoader loader = new GroMoreNativeExpressAdLoader(context, mLoadAdParameter, mHulkAdListener, getSourceParseTag());
		loader.load();
	}

	@Override
	public void destroy() {

	}


	/**
	 * Holds one loaded GroMore ad; mNativeAd and mContext stay set until onDestroy clears them.
	 */
	static class GroMoreStaticNativeExpressAd extends NativeAd<GMNativeAd> {

		private GMNativeAd mNativeAd;
		private Context mContext;


		public GroMoreStaticNativeExpressAd(Context context, BaseNativeAd nativeAdManager, GMNativeAd xxNativeAd) {
			super(context, nativeAdManager, xxNativeAd);
			this.mNativeAd = xxNativeAd;
			this.mContext = context;
		}

		/**
		 * 返回所有内容数据
		 */
		@Override
		public ResolveAdData getResolveAdData() {
			ResolveAdData mResolveAdData = this.mResolveAdData;
			return this.mResolveAdData;
		}


		/**
		 * Gives the network-level placement of the ad that will show, taken from its show eCPM
		 * info. It is null when the ad is destroyed or GroMore has no eCPM info yet.
		 */
		@Override
		public String getPlacementId() {
			if (mNativeAd != null) {
				GMAdEcpmInfo showEcpm = mNativeAd.getShowEcpm();
				if (showEcpm != null) {
					if (DEBUG) {
						Log.d(TAG, "getPlacementId =  " + showEcpm.getAdNetworkRitId());
					}
					return showEcpm.getAdNetworkRitId();
				}

			}
			return null;
		}


		@Override
		protected void onPrepare(NativeStaticViewHolder nativeStaticViewHolder, List<View> list) {
			if (DEBUG) {
				Log.d(TAG, "onPrepare thread :" + Thread.currentThread().getName());
			}
			// The show notification is sent before the null checks, so it fires even when
			// preparation stops early.
			notifyCallShowAd();
			if (nativeStaticViewHolder == null) {
				return;
			}
			if (mNativeAd == null) {
				return;
			}
			if (nativeStaticViewHolder.container == null) {
				return;
			}
			// Hides the container's first child and drops its second, clearing prior content
			// before the express view arrives; onRenderSuccess later empties the container
			// entirely.
			if (nativeStaticViewHolder.container.getChildAt(0) != null) {
				nativeStaticViewHolder.container.getChildAt(0).setVisibility(View.GONE);
			}
			if (nativeStaticViewHolder.container.getChildAt(1) != null) {
				nativeStaticViewHolder.container.removeViewAt(1);
			}

			if (nativeStaticViewHolder.container.getVisibility() != View.VISIBLE) {
				nativeStaticViewHolder.container.setVisibility(View.VISIBLE);
			}

			// The dislike callback needs a live Activity; without one it is skipped and the ad
			// shows with no dislike handling.
			if (mNativeAd.hasDislike()) {
				WeakReference<Activity> defaultActivity = CurrentActivityHolder.getInstance().getActivity();
				if (defaultActivity != null && defaultActivity.get() != null) {
					Activity act = defaultActivity.get();
					mNativeAd.setDislikeCallback(act, new GMDislikeCallback() {
						@Override
						public void onSelected(int position, String value) {
							if (DEBUG) {
								Log.d(TAG, "点击 " + value);
							}
							dislikeSelected(position, value);
						}

						@Override
						public void onCancel() {
							if (DEBUG) {
								Log.d(TAG, "dislike 点击了取消");
							}
						}

						@Override
						public void onShow() {

						}

						@Override
						public void onRefuse() {

						}
					});
				}
			}
			// The eCPM string is parsed as a double and truncated, so "12.7" becomes 12. A parse
			// failure is only printed and leaves the previous ecpm in place, while realPlacementId
			// is already updated.
			mBaseAdParameter.modelType = ModelType.MODEL_BINDING;
			GMAdEcpmInfo showEcpm = mNativeAd.getShowEcpm();
			if (showEcpm != null) {
				mBaseAdParameter.realPlacementId = showEcpm.getAdNetworkRitId();
				try {
					if (DEBUG) {
						Log.d(TAG, "ameCPM:" + Double.parseDouble(showEcpm.getPreEcpm()));
					}
					mBaseAdParameter.ecpm = (int) Double.parseDouble(showEcpm.getPreEcpm());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Render results arrive through this listener. It is registered before render() is
			// called at the end of the method.
			mNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
				@Override
				public void onRenderSuccess(float width, float height) {
					//渲染成功

					if (DEBUG) {
						Log.d(TAG, "onRenderSuccess");
					}
					try {
						// Inflated with attachToRoot false, so it can be added only after the
						// container is emptied on the next line.
						View expressAdContainer = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, nativeStaticViewHolder.container, false);
						nativeStaticViewHolder.container.removeAllViews();
						nativeStaticViewHolder.container.addView(expressAdContainer);

						ViewGroup mExpressContainer = (ViewGroup) expressAdContainer.findViewById(R.id.iv_listitem_express);
						if (mExpressContainer != null) {
							View mExpressView = mNativeAd.getExpressView();
							int mExpressWidth;
							// The float width and height are compared with the LayoutParams
							// constants (MATCH_PARENT -1, WRAP_CONTENT -2). Only the exact pair
							// (-1, -2) keeps full width; any other size uses three quarters of the
							// screen, so a 1080 px screen gives 810 px.
							if (width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
								mExpressWidth = ViewGroup.LayoutParams.MATCH_PARENT;
							} else {
								mExpressWidth = DisplayUtils.getScreenWidth(mContext) * 3 / 4;
							}
							if (mExpressView != null) {
								// An Android view may have only one parent, so the express view is
								// detached from any earlier parent before being added. Otherwise
								// addView would throw.
								DisplayUtils.removeFromParent(mExpressView);
								FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(mExpressWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
								p2.gravity = Gravity.CENTER;
								mExpressContainer.removeAllViews();
								mExpressContainer.addView(mExpressView, p2);
							}
						}
					} catch (Exception e) {
						if (DEBUG) {
							Log.d(TAG, "onPrepare Exception = " + e.toString());
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onRenderFail(View view, String msg, int code) {
					if (DEBUG) {
						Log.d(TAG, "onRenderFail   code=" + code + ",msg=" + msg);
					}
					// A render failure is reported as a failed impression, carrying the SDK's code
					// with a fixed message.
					notifyAdImpressed(code, "expose failed");
				}

				@Override
				public void onAdShow() {
					if (DEBUG) {
						Log.d(TAG, "onAdShow");
					}
					notifyAdImpressed();
				}

				@Override
				public void onAdClick() {
					if (DEBUG) {
						Log.d(TAG, "onAdClick");
					}
					notifyAdClicked();
				}

			});
			// Video events are only logged; none of them reaches the framework.
			mNativeAd.setVideoListener(new GMVideoListener() {
				@Override
				public void onVideoStart() {
					if (DEBUG) {
						Log.d(TAG, "onVideoStart");
					}
				}

				@Override
				public void onVideoPause() {
					if (DEBUG) {
						Log.d(TAG, "onVideoPause");
					}
				}

				@Override
				public void onVideoResume() {
					if (DEBUG) {
						Log.d(TAG, "onVideoResume");
					}
				}

				@Override
				public void onVideoCompleted() {
					if (DEBUG) {
						Log.d(TAG, "onVideoCompleted");
					}
				}

				@Override
				public void onVideoError(AdError adError) {
					if (DEBUG) {
						Log.d(TAG, "onVideoError");
					}
				}
			});
			//调用render开始渲染广告
			mNativeAd.render();
		}


		/**
		 * 释放内部广告缓存
		 */
		@Override
		protected void onDestroy() {
			// Destroys the GroMore ad and then drops both references, so calls after this see null
			// and return early.
			if (DEBUG) {
				Log.d(TAG, "onDestroy");
			}
			if (mNativeAd != null) {
				mNativeAd.destroy();
			}
			mNativeAd = null;
			mContext = null;
		}

		/**
		 * 内容原生转换成平台原生广告（解析）
		 */
		@Override
		public void setContentNative(GMNativeAd xxNativeAd) {
			// Without an explicit media type from the parameters, the ad is treated as an image.
			// Interaction type 4 gets the "下载" label; every other type gets "查看".
			if (xxNativeAd == null)  return;
			AdMediaType mediaType = mBaseAdParameter.adMediaType == null ? AdMediaType.AD_TYPE_IMAGE : mBaseAdParameter.adMediaType;
			new Builder(this, mBaseAdParameter)
					.setNativeBanner(false)
					.setExpressAd(true)
					.setMediaType(mediaType)
					.setCallToAction(xxNativeAd.getInteractionType() == 4 ? "下载" : "查看")
					.setIconImageUrl( xxNativeAd.getIconUrl())
					.setMainImageUrl( xxNativeAd.getImageUrl())
					.setTitle(xxNativeAd.getTitle())
					.setText( xxNativeAd.getDescription())
					.build();

		}


		/**
		 * Native 在缓存中多少时间后过期
		 *
		 * @return ms
		 */
		@Override
		public long getExpiredTime() {
			// 1,800,000 ms is 30 minutes.
			return 1800000;
		}

		@Override
		public void showDislikeDialog() {
		}

	}


	/**
	 * 模块内部广告加载
	 */
	static class GroMoreNativeExpressAdLoader extends BaseNativeAd<GMNativeAd> {

		/**
		 * Set only by loadNativeAd and released in onHulkAdDestroy; the load callbacks read it for
		 * debug output.
		 */
		private GMUnifiedNativeAd mTTAdNative;
		private final String sourceTypeTag;

		GroMoreNativeExpressAdLoader(Context context, LoadAdParameter loadAdParameter, NativeAdListener hulkAdListener, String sourceTypeTag) {
			super(context, loadAdParameter, hulkAdListener);
			this.sourceTypeTag = sourceTypeTag;
		}

		/**
		 * 加载 Hulk 广告
		 */
		@Override
		public void onHulkAdLoad() {
			// When the GroMore config is not ready, the request always fails with AD_SDK_NOT_INIT.
			// The init call only starts setup if the helper reports it has not begun, so a later
			// request can succeed.
			if (!GMMediationAdSdk.configLoadSuccess()) {
				// SDK config 配置未加载成功
				if (!GroMoreInitHelper.getInitStatus()) {
					GroMoreInitHelper.init(mContext);
				} else {
					if (DEBUG) {
						Log.d(TAG, "gromore configing");
					}
				}
				AdError2 AdError2 = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
				fail(AdError2, AdError2.code);
				return;
			}
			if (TextUtils.isEmpty(placementId)) {
				AdError2 AdError2 = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
				fail(AdError2, AdError2.code);
				return;

			}
			loadNativeAd(placementId);
		}

		/**
		 * 加载信息流广告
		 *
		 * @param placementId placementId
		 */
		private void loadNativeAd(String placementId) {
			// GroMore needs an Activity to build the ad. Without a live current Activity the
			// request fails with ACTIVITY_EMPTY before anything is created.
			final WeakReference<Activity> defaultActivity = CurrentActivityHolder.getInstance().getActivity();
			if (defaultActivity == null || defaultActivity.get() == null) {
				AdError2 AdError2 = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
				fail(AdError2, AdError2.code);
				return;
			}

			mTTAdNative = new GMUnifiedNativeAd(defaultActivity.get(), placementId);

			// The ad logo is sized 40 by 13 dp and pinned to the top-right corner; this layout is
			// passed only through the GDT slot option.
			FrameLayout.LayoutParams nativeAdLogoParams = new FrameLayout.LayoutParams(DisplayUtils.dp2px(defaultActivity.get().getApplicationContext(), 40), DisplayUtils.dp2px(defaultActivity.get().getApplicationContext(), 13), Gravity.TOP | Gravity.RIGHT);
			GMAdSlotGDTOption mGMAdSlotGDTOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(nativeAdLogoParams).build();
			// Asks for three ads at an image width of three quarters of the screen, with height 0,
			// matching the width used when an express view is laid out.
			GMAdSlotNative.Builder mNativeAdBuilder = new GMAdSlotNative.Builder()
					.setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
					.setGMAdSlotGDTOption(mGMAdSlotGDTOption)
					.setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
					.setAdStyleType(1)
					.setImageAdSize(DisplayUtils.getScreenWidth(mContext) * 3 / 4, 0)
					//申请广告数量
					.setAdCount(3);
			GMAdSlotNative mGMAdSlotNative;
			// Download type 1 is used when a confirm dialog is configured for source "gm",
			// otherwise 0.
			if (DownloadDialogConfig.getInstance(mContext).shouldShowConfirmDialog("gm")) {
				mGMAdSlotNative = mNativeAdBuilder.setDownloadType(1).build();
			} else {
				mGMAdSlotNative = mNativeAdBuilder.setDownloadType(0).build();
			}
			mTTAdNative.loadAd(mGMAdSlotNative, new GMNativeAdLoadCallback() {
				@Override
				public void onAdLoaded(List<GMNativeAd> ads) {
					// Everything in this block is logging of multi-bidding and per-ad eCPM data,
					// run only when DEBUG is set.
					if (DEBUG) {
						//多阶返回的客户端相关信息
						List<GMAdEcpmInfo> multiBiddingEcpm = mTTAdNative.getMultiBiddingEcpm();
						if (multiBiddingEcpm != null) {
							for (GMAdEcpmInfo item : multiBiddingEcpm) {
								Log.e(TAG, "多阶+client相关信息"
										+ " AdNetworkPlatformId" + item.getAdNetworkPlatformId()
										+ "  AdNetworkRitId:" + item.getAdNetworkRitId()
										+ "  ReqBiddingType:" + item.getReqBiddingType()
										+ "  PreEcpm:" + item.getPreEcpm()
										+ "  LevelTag:" + item.getLevelTag()
										+ "  ErrorMsg:" + item.getErrorMsg()
								);
							}
						}
						if (mTTAdNative != null) {
							Log.d(TAG, "feed adLoadInfos: " + mTTAdNative.getAdLoadInfoList().toString());
						}
						if (ads == null || ads.isEmpty()) {
							Log.e(TAG, "on FeedAdLoaded: ad is null!");
							return;
						}
						for (GMNativeAd ad : ads) {

							GMAdEcpmInfo showEcpm = ad.getShowEcpm();
							if (showEcpm != null) {
								Log.e(TAG, "   ");
								Log.e(TAG, "adNetworkPlatformName: "+ showEcpm.getAdNetworkPlatformName() + "   adNetworkRitId："+showEcpm.getAdNetworkRitId() +"   preEcpm: "+  showEcpm.getPreEcpm());

							}
						}
					}

					if (ads != null && ads.size() > 0) {

						// Only the first ad decides the request's media type, with image mode 5
						// meaning video, and its eCPM is truncated to an int as in onPrepare. The
						// other ads keep whatever the base class gives them.
						AdMediaType videoType = ads.get(0).getAdImageMode() == 5 ? AdMediaType.AD_TYPE_VIDEO : AdMediaType.AD_TYPE_IMAGE;

						if (mLoadAdBase != null){
							mLoadAdBase.adMediaType = videoType;
						}

						if (mLoadAdBase != null){
							GMAdEcpmInfo showEcpm = ads.get(0).getShowEcpm();
							if (showEcpm != null) {
								try {
									mLoadAdBase.ecpm = (int) Double.parseDouble(showEcpm.getPreEcpm());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// The ad source is resolved from the first ad alone. If either the
						// SIM-state check or the download-source check intercepts it, the whole
						// list is rejected with SENSITIVE_DEVICE_INTERCEPTION.
						String adSource = (String) GroMoreInitHelper.getHulkSource(ads.get(0)).orNull();
						if (!AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(adSource) && !DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(adSource, "GroMoreNativeExpressAd#onAdLoaded")){
							// 符合展示策略
							succeedList(ads);
						}
						else {
							AdError2 AdError2s = new AdError2(AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.code, AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.message);
							String error = "(" + AdError2s.code + "," + AdError2s.message + ")";
							fail(AdError2s, FillingFailureMessages.formatFailure(sourceTypeTag, error));
						}
					} else {
						// A null or empty list is reported as no fill, with a message built from
						// the source tag and "(code,message)".
						AdError2 AdError2s = new AdError2(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
						String error = "(" + AdError2s.code + "," + AdError2s.message + ")";
						fail(AdError2s, FillingFailureMessages.formatFailure(sourceTypeTag, error));
					}

				}

				@Override
				public void onAdLoadedFail(AdError adError) {
					if (DEBUG) {
						Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
						if (mTTAdNative != null) {
							Log.d(TAG, "feed adLoadInfos: " + mTTAdNative.getAdLoadInfoList().toString());
						}
					}
					// Every SDK load error maps to UNSPECIFIED; the SDK's own code and message
					// reach only the debug log.
					AdError2 AdError2s = new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
					String error = "(" + AdError2s.code + "," + AdError2s.message + ")";
					fail(AdError2s, FillingFailureMessages.formatFailure(sourceTypeTag, error));
				}
			});
		}

		/**
		 * 生成 NativeAd
		 */
		@Override
		public NativeAd<GMNativeAd> onHulkAdSucceed(GMNativeAd xxNativeAd) {
			// Wraps a GroMore ad with this loader as its manager.
			return new GroMoreStaticNativeExpressAd(mContext, this, xxNativeAd);
		}

		@Override
		public boolean onHulkAdError(AdError2 AdError2) {
			// Returns false for every load error.
			return false;
		}

		@Override
		public void onHulkAdDestroy() {
			// Releases the GroMore loader handle; the null check makes repeated calls harmless.
			if (mTTAdNative != null) {
				mTTAdNative.destroy();
				mTTAdNative = null;
			}
		}


		/**
		 * 广告类型
		 */
		@Override
		public AdType onHulkAdStyle() {
			// These express ads are reported under the plain native ad type.
			return AdType.TYPE_NATIVE;
		}
	}


}
