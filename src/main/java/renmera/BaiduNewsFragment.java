/*
 * Hosts a Baidu CpuAdView news feed inside a tab fragment and ties that view to the fragment's
 * lifecycle. The factory packs the source and its source data into the arguments bundle, and
 * onCreate unpacks both. createInitializer uses the data's app id. onViewReady builds the request,
 * creates the view, asks for data on the main thread and centres the view in the page's content
 * layout. Listener callbacks report impressions and clicks to the shared stats service, forward
 * clicks to a ClickCallback and switch the page controller between loading and error states;
 * visibility changes resume or pause the view, back keys go to it first, and onDestroy releases
 * it.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.galmera.newhorizons.BaiduInitializer;
import com.galmera.newhorizons.BaiduNewsSourceData;
import com.galmera.newhorizons.BaseContentFragment;
import com.galmera.newhorizons.SdkInitializer;
import com.galmera.newhorizons.SharedServiceHolder;
import com.galmera.newhorizons.cloud.BaiduNewsSource;
import com.galmera.newhorizons.cloud.Source;
import com.galmera.newhorizons.util.KeyInterceptor;
import com.galmera.newhorizons.util.Logger;
import com.galmera.newhorizons.util.PageStateController;
import com.galmera.newhorizons.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Fragment displaying Baidu News with the Baidu News SDK.
 */
public final class BaiduNewsFragment extends NewsTabFragment implements KeyInterceptor {
    /**
     * Shared factory instance; the marker constructor only forwards to the private one.
     */
    public static final Factory factory = new Factory(null);
    private static final Logger logger = new Logger("BaiduNewsFragment");
    /**
     * Created in onViewReady and set back to null in onDestroy, so every reader must allow for
     * null.
     */
    private CpuAdView adView;

    /**
     * Both are filled from the arguments in onCreate; reading them before that throws
     * UninitializedPropertyAccessException through the Kotlin intrinsics.
     */
    private BaiduNewsSource source;
    private BaiduNewsSourceData sourceData;
    private HashMap cachedViews;

    public static final class Factory {
        private Factory() {
        }

        /**
         * Stores both objects under "SOURCE" and "SOURCE_DATA", the keys onCreate reads, so they
         * come back when the fragment is recreated from its arguments. A null argument throws at
         * once.
         */
        public final BaiduNewsFragment newInstance(BaiduNewsSource source, BaiduNewsSourceData sourceData) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            Intrinsics.checkParameterIsNotNull(sourceData, "sourceData");
            Bundle args = new Bundle();
            args.putParcelable("SOURCE", (Parcelable) source);
            args.putParcelable("SOURCE_DATA", (Parcelable) sourceData);
            BaiduNewsFragment fragment = new BaiduNewsFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Static accessors let the listener classes in onViewReady reach the page controller, the ad
     * view and the source data; getSourceData throws if onCreate has not set the field.
     */
    public static final PageStateController getViewModel(BaiduNewsFragment fragment) {
        return fragment.getHelper();
    }

    public static final CpuAdView getAdView(BaiduNewsFragment fragment) {
        return fragment.adView;
    }

    public static final BaiduNewsSourceData getSourceData(BaiduNewsFragment fragment) {
        BaiduNewsSourceData baiduNewsSourceData = fragment.sourceData;
        if (baiduNewsSourceData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceData");
        }
        return baiduNewsSourceData;
    }

    public static final Logger getLogger() {
        return logger;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source is checked first, so when both arguments are missing the message names
        // BaiduNewsSource. Either missing one throws IllegalArgumentException and stops creation.
        Parcelable source2 = requireArguments().getParcelable("SOURCE");
        if (source2 != null) {
            this.source = (BaiduNewsSource) source2;
            Parcelable sourceData2 = requireArguments().getParcelable("SOURCE_DATA");
            if (sourceData2 != null) {
                this.sourceData = (BaiduNewsSourceData) sourceData2;
                return;
            }
            String thisLogger = "Fragment " + this;
            throw new IllegalArgumentException((thisLogger + " requires BaiduNewsSourceData.").toString());
        }
        String thisLogger2 = "Fragment " + this;
        throw new IllegalArgumentException((thisLogger2 + " requires BaiduNewsSource.").toString());
    }


    @Override
    protected int getLayoutId() {
        return com.galmera.newhorizons.R.layout.layout_relative;
    }

    @Override
    protected SdkInitializer createInitializer() {
        // Needs onCreate to have run, since the app id comes from the source data.
        Context requireContext = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
        BaiduNewsSourceData baiduNewsSourceData = this.sourceData;
        if (baiduNewsSourceData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceData");
        }
        return new BaiduInitializer(requireContext, baiduNewsSourceData.getAppId());
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {

        Intrinsics.checkParameterIsNotNull(view, "view");

        // Request options are a regular landing-page font size, dark mode off, the sub-channel id
        // of the content's source (empty when that source is not a BaiduNewsSource) and the custom
        // user id from the source data.
        CPUWebAdRequestParam.Builder layout = new CPUWebAdRequestParam.Builder().setLpFontSize(CpuLpFontSize.REGULAR);
        CPUWebAdRequestParam.Builder fontSize = layout.setLpDarkMode(false);
        Source baseContentSource = BaseContentFragment.getContent(this).getSource();
        BaiduNewsSource baiduSource = baseContentSource instanceof BaiduNewsSource ? (BaiduNewsSource) baseContentSource : null;
        String subChannelId = baiduSource != null ? baiduSource.getSubChannelId() : null;
        CPUWebAdRequestParam.Builder fontMode = fontSize.setSubChannelId(subChannelId == null ? "" : subChannelId);
        BaiduNewsSourceData sourceData2 = this.sourceData;
        if (sourceData2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceData");
        }
        CPUWebAdRequestParam request = fontMode.setCustomUserId(sourceData2.getCustomUserId()).build();
        // The position and placement ids tag every stats report; a non-Baidu content source or a
        // null id gives an empty string.
        Source base = BaseContentFragment.getContent(this).getSource();
        BaiduNewsSource reportSource = base instanceof BaiduNewsSource ? (BaiduNewsSource) base : null;
        String reportId = reportSource != null ? reportSource.getPosId() : null;
        if (reportId == null) {
            reportId = "";
        }
        Source base2 = BaseContentFragment.getContent(this).getSource();
        BaiduNewsSource placementSource = base2 instanceof BaiduNewsSource ? (BaiduNewsSource) base2 : null;
        String placementId = placementSource != null ? placementSource.getPlacementId() : null;
        if (placementId == null) {
            placementId = "";
        }

        Context requireContext = requireContext();
        BaiduNewsSource newsSource = this.source;
        if (newsSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("source");
        }
        // An empty app id on the source falls back to the one in the source data
        String appId = newsSource.getAppsId();
        if (appId == null || appId.length() == 0) {
            BaiduNewsSourceData sourceData3 = this.sourceData;
            if (sourceData3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceData");
            }
            appId = sourceData3.getAppId();
        }
        // The channel is the content source's channel id parsed as an integer; a missing source, a
        // null id or text that is not a number, such as "news", falls back to 1022, while "42"
        // gives 42.
        Source source2 = BaseContentFragment.getContent(this).getSource();
        BaiduNewsSource channelSource = source2 instanceof BaiduNewsSource ? (BaiduNewsSource) source2 : null;
        String channelId;
        Integer parsedChannelId;
        int channel;
        if (channelSource != null && (channelId = channelSource.getChannelId()) != null
                && (parsedChannelId = StringsKt.toIntOrNull(channelId)) != null) {
            channel = parsedChannelId;
        } else {
            channel = 1022;
        }
        // Copies into locals that are never reassigned, because the anonymous listener below can
        // only capture effectively final variables and reportId and placementId were reassigned
        // above.
        String reportId2 = reportId;
        String placementId2 = placementId;
        // A view left from an earlier onViewReady is destroyed before it is replaced, so only one
        // CpuAdView is held at a time.
        if (adView != null) {
            adView.onDestroy();
        }
        adView = new CpuAdView(requireContext, appId, channel, request, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void onLpContentStatus(Map<String, Object> hashMap) {

            }

            @Override
            public void onAdImpression(String s) {
                // Each impression is reported as "show" with the position and placement ids when a
                // shared stats service exists, and it ends the loading state.
                StatsReporter sharedService = SharedServiceHolder.getSharedService();
                if (sharedService != null) {
                    sharedService.report("show", reportId2, placementId2, "bdne_c");
                }
                Logger.logError$default(getLogger(), "onAdImpression(" + s + ')', null, 2, null);
                getViewModel(BaiduNewsFragment.this).hideLoading();
            }

            @Override
            public void onAdClick() {
                Logger.logError$default(getLogger(), "onAdClick", null, 2, null);
                // The ClickCallback from getSource(), when present, gets the source data; the
                // click is then also reported as "click".
                ClickCallback clickCallbackListener = BaiduNewsFragment.this.getSource();
                if (clickCallbackListener != null) {
                    clickCallbackListener.onAdClick((Parcelable) BaiduNewsFragment.getSourceData(BaiduNewsFragment.this));
                }
                StatsReporter sharedService = SharedServiceHolder.getSharedService();
                if (sharedService != null) {
                    sharedService.report("click", reportId2, placementId2, "bdne_c");
                }
            }

            @Override
            public void onExitLp() {
            }

            @Override
            public void onContentClick() {
                Logger.logError$default(getLogger(), "onContentClick", null, 2, null);
                // Content clicks go to the callback only and are not reported to the stats
                // service.
                ClickCallback clickCallbackListener = BaiduNewsFragment.this.getSource();
                if (clickCallbackListener != null) {
                    clickCallbackListener.onContentClick((Parcelable) BaiduNewsFragment.getSourceData(BaiduNewsFragment.this));
                }
            }

            @Override
            public void onContentImpression(String s) {
                Logger.logError$default(getLogger(), "onContentImpression(" + s + ')', null, 2, null);
                // Either kind of impression hides the loading state, whichever arrives first.
                getViewModel(BaiduNewsFragment.this).hideLoading();
            }

            @Override
            public void loadDataError(final String str) {
                // Shows the error state with a retry action that asks the current ad view for data
                // again and switches back to loading. The view is read when the retry runs, so
                // after onDestroy a retry only shows loading.
                Logger.logInfo$default(getLogger(), "loadDataError(" + str + ')', null, 2, null);
                final class RetryAction extends Lambda implements Function0 {
                    @Override
                    public Object invoke() {
                        reload();
                        return kotlin.Unit.INSTANCE;
                    }

                    public final void reload() {
                        CpuAdView adView = getAdView(BaiduNewsFragment.this);
                        if (adView != null) {
                            adView.requestData();
                        }
                        getViewModel(BaiduNewsFragment.this).showLoading();
                    }

                    RetryAction() {
                        super(0);
                    }
                }
                getViewModel(BaiduNewsFragment.this).showError(new RetryAction());
            }
        });

        // The request goes through the executor's main-thread runner and reads the field when it
        // runs rather than holding this view, so a view destroyed by then is skipped by the null
        // check.
        TaskExecutor.INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                CpuAdView adView = getAdView(BaiduNewsFragment.this);
                if (adView != null) {
                    adView.requestData();
                }
            }
        });
        // -2 is WRAP_CONTENT and rule 13 is CENTER_IN_PARENT, so the ad view keeps its own size
        // and sits in the middle of the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13);
        // The page's content view must be a RelativeLayout; any other type throws a
        // NullPointerException before the ad view is added.
        View contentView = PageStateController.getContentView(getHelper());
        RelativeLayout contentView2 = contentView instanceof RelativeLayout ? (RelativeLayout) contentView : null;
        if (contentView2 == null) {
            Intrinsics.throwNpe();
        }
        contentView2.addView((View) adView, (ViewGroup.LayoutParams) params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        Object e;
        try {
            Result.Companion companion = Result.Companion;
            CpuAdView cpuAdView = this.adView;
            if (cpuAdView == null) {
                Intrinsics.throwNpe();
            }
            e = cpuAdView.onKeyBackDown(keyCode, event);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            e = ResultKt.createFailure(th);
        }
        Object obj = e;
        Boolean bool = Boolean.FALSE;
        if (obj instanceof Result.Failure) {
            obj = bool;
        }
        return ((Boolean) obj).booleanValue();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            CpuAdView cpuAdView = adView;
            if (cpuAdView != null) {
                cpuAdView.onResume();
                return;
            }
            return;
        }
        CpuAdView cpuAdView2 = adView;
        if (cpuAdView2 != null) {
            cpuAdView2.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CpuAdView cpuAdView = adView;
        if (cpuAdView != null) {
            cpuAdView.onDestroy();
        }
        adView = null;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
