/*
 * Shows a draw-style video feed from the DP widget SDK inside a fragment, with back-press handling
 * and ad stats. onCreate reads the source and its source data from the arguments, and
 * createInitializer combines both into the SDK initializer. onViewReady builds a fresh widget
 * through reportWatchTime and swaps the widget's fragment into the frame container with its
 * visibility hint off. After that, onVisibleChanged drives that fragment's visibility, hidden
 * state and resume or pause by hand. Widget events are logged, ad shows and clicks go to the
 * shared stats reporter, and onDestroy destroys the widget.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.galmera.newhorizons.BaseContentFragment;
import com.galmera.newhorizons.PangolinInitializer;
import com.galmera.newhorizons.PangolinManager;
import com.galmera.newhorizons.PangolinVideoSourceData;
import com.galmera.newhorizons.R;
import com.galmera.newhorizons.SdkInitializer;
import com.galmera.newhorizons.SharedServiceHolder;
import com.galmera.newhorizons.cloud.PangolinVideoSource;
import com.galmera.newhorizons.cloud.Source;
import com.galmera.newhorizons.util.BackPressInterceptor;
import com.galmera.newhorizons.util.Logger;
import com.galmera.newhorizons.util.PageStateController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PangolinVideoFragment extends ContentFragment implements BackPressInterceptor {

    public static final Factory companion = new Factory();

    private static final Logger logger = new Logger("PangolinVideoFragment");


    /**
     * Supplies the partner, secure key and content app id to the initializer. The widget's ad code
     * ids come instead from the current content's source.
     */
    private PangolinVideoSource source;


    /**
     * Supplies only the app id to the initializer.
     */
    private PangolinVideoSourceData sourceData;

    /**
     * Replaced on each reportWatchTime call, which first destroys the previous widget. onDestroy
     * destroys it again.
     */
    private IDPWidget widget;

    /**
     * While this is non-null, a back press removes this fragment instead of consulting the widget.
     */
    private Fragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SOURCE is checked before SOURCE_DATA, so when both are missing the message names
        // PangolinVideoSource.
        Parcelable arguments = this.requireArguments().getParcelable("SOURCE");
        if (arguments == null) {
            String message = "Fragment " + this + " requires PangolinVideoSource.";
            throw new IllegalArgumentException(message);
        } else {
            this.source = (PangolinVideoSource) arguments;
            arguments = this.requireArguments().getParcelable("SOURCE_DATA");
            if (arguments == null) {
                String message = "Fragment " + this + " requires PangolinVideoSourceData.";
                throw new IllegalArgumentException(message);
            } else {
                this.sourceData = (PangolinVideoSourceData) arguments;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frame;
    }

    @Override
    protected SdkInitializer createInitializer() {
        Context context = this.requireContext();
        String appId = this.sourceData.getAppId();
        String partner = this.source.getPartner();
        String secureKey = this.source.getSecureKey();
        String contentAppId = this.source.getContentAppId();
        // The argument order differs from the reads above: app id, content app id, partner, secure
        // key.
        return (SdkInitializer) (new PangolinInitializer(context, appId, contentAppId, partner, secureKey));
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        this.getHelper().hideLoading();
        // This must run before the widget is read below, because it is what creates this.widget,
        // and on the first show the field is still null until it runs. When the view is recreated
        // it also destroys and replaces the earlier widget.
        this.reportWatchTime();
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        View contentView = PageStateController.getContentView(this.getHelper());

        if (!(contentView instanceof FrameLayout)) {
            contentView = null;
        }

        FrameLayout container = (FrameLayout) contentView;

        int containerId = container.getId();
        IDPWidget drawWidget = this.widget;

        // replace removes whatever fragment already sits in that container before adding the
        // widget's fragment.
        transaction.replace(containerId, drawWidget.getFragment());
        transaction.commitAllowingStateLoss();
        drawWidget = this.widget;

        Fragment widgetFragment = drawWidget.getFragment();
        // The widget fragment starts with its visibility hint off, and onVisibleChanged switches
        // it on when this fragment becomes visible.
        widgetFragment.setUserVisibleHint(false);
    }

    // Returns false when a child fragment was removed or the widget reports canBackPress()
    @Override
    public boolean handleBackPressed() {
        // getChildFragmentManager needs the fragment to be attached, so removal is only tried when
        // a host exists.
        boolean hasHost = this.getHost() != null;
        if (hasHost) {
            FragmentManager child = this.getChildFragmentManager();
            if (this.removeChildFragment(child)) {
                return false;
            }
        }

        boolean hasWidget = this.widget != null;
        // No widget gives true. A widget whose canBackPress is true gives false, and one whose
        // canBackPress is false gives true.
        return !hasWidget || !this.widget.canBackPress();
    }

    /**
     * Builds draw params from the current content's ad code ids and listeners, then replaces
     * this.widget with a new draw widget made from them.
     */
    private final void reportWatchTime() {
        Source content = BaseContentFragment.getContent(this).getSource();
        PangolinVideoSource source = null;
        if (content instanceof PangolinVideoSource) {
            source = (PangolinVideoSource) content;
        }
        // If the content source is not a PangolinVideoSource, both ad code ids are null. The ad
        // offset is fixed at 49 and the close button is hidden.
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().adCodeId(source != null ? source.getAdCodeId() : null).nativeAdCodeId(source != null ? source.getNativeAdCodeId() : null).adOffset(49).hideClose(true, null).listener(new IDPDrawListener() {
            @Override
            public void onDPRefreshFinish() {
                PangolinVideoFragment.this.log("onDPRefreshFinish");
            }

            @Override
            public void onDPPageChange(int position) {
                PangolinVideoFragment.this.log("onDPPageChange: " + position);
            }

            @Override
            public void onDPVideoPlay(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPVideoPlay");
            }

            @Override
            public void onDPVideoCompletion(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPVideoCompletion: ");
            }

            @Override
            public void onDPVideoOver(Map<String, Object> map) {
                // Only video-over passes getSource() + 1 to setType, while video completion just
                // logs.
                PangolinVideoFragment.this.setType(PangolinVideoFragment.this.getSource() + 1);
                PangolinVideoFragment.this.log("onDPVideoOver");
            }

            @Override
            public void onDPClose() {
                PangolinVideoFragment.this.log("onDPClose");
            }

            @Override
            public void onDPRequestStart(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPRequestStart");
            }

            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> list) {
                PangolinVideoFragment.this.log("onDPRequestSuccess");
            }

            @Override
            public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPRequestFail");
            }

            @Override
            public void onDPClickAuthorName(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPClickAuthorName");
            }

            @Override
            public void onDPClickAvatar(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPClickAvatar");
            }

            @Override
            public void onDPClickComment(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPClickComment");
            }

            @Override
            public void onDPClickLike(boolean isLiked, Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPClickLike");
            }

            @Override
            public void onDPVideoPause(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPVideoPause");
            }

            @Override
            public void onDPVideoContinue(Map<String, Object> map) {
                PangolinVideoFragment.this.log("onDPVideoContinue");
            }
        }).adListener(new IDPAdListener() {
            // Only the show and click callbacks report anything; the other ad callbacks are empty.
            @Override
            public void onDPAdRequest(Map<String, Object> map) {
            }

            @Override
            public void onDPAdRequestSuccess(Map<String, Object> map) {
            }

            @Override
            public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
            }

            @Override
            public void onDPAdShow(Map<String, Object> map) {
                if (map != null) {
                    // String.valueOf turns a missing ad_id into the text "null" instead of
                    // failing.
                    String adId = String.valueOf(map.get("ad_id"));
                    // Reporting is skipped when no shared reporter is available.
                    StatsReporter statsReporter = SharedServiceHolder.getSharedService();
                    if (statsReporter != null) {
                        Source current = BaseContentFragment.getContent(PangolinVideoFragment.this).getSource();
                        PangolinVideoSource videoSource = null;
                        if (current instanceof PangolinVideoSource) {
                            videoSource = (PangolinVideoSource) current;
                        }

                        String place = null;
                        if (videoSource != null) {
                            place = videoSource.getPosId();
                        }

                        // The place falls back to "" when the source is not a PangolinVideoSource
                        // or has no posId.
                        if (place == null) {
                            place = "";
                        }

                        String style = "plne_c";
                        // Fields are sent in the order event, place, ad id, style, and the click
                        // handler sends the same fields with "click".
                        statsReporter.report("show", place, adId, style);
                    }
                }
            }

            @Override
            public void onDPAdClicked(Map<String, Object> map) {
                // Uses the same ad id and place lookup as onDPAdShow and reports the event as
                // "click".
                if (map != null) {
                    String adId = String.valueOf(map.get("ad_id"));
                    StatsReporter statsReporter = SharedServiceHolder.getSharedService();
                    if (statsReporter != null) {
                        Source current = BaseContentFragment.getContent(PangolinVideoFragment.this).getSource();
                        PangolinVideoSource videoSource = null;
                        if (current instanceof PangolinVideoSource) {
                            videoSource = (PangolinVideoSource) current;
                        }

                        String place = null;
                        if (videoSource != null) {
                            place = videoSource.getPosId();
                        }

                        if (place == null) {
                            place = "";
                        }

                        String style = "plne_c";
                        statsReporter.report("click", place, adId, style);
                    }
                }
            }

            @Override
            public void onDPAdFillFail(Map<String, Object> map) {
            }

            @Override
            public void onDPAdPlayPause(Map<String, Object> map) {
            }

            @Override
            public void onDPAdPlayStart(Map<String, Object> map) {
            }

            @Override
            public void onDPAdPlayComplete(Map<String, Object> map) {
            }

            @Override
            public void onDPAdPlayContinue(Map<String, Object> map) {
            }
        });
        // The old widget is destroyed before its reference is overwritten.
        if (this.widget != null) {
            this.widget.destroy();
        }
        this.widget = PangolinManager.getInstance().createDrawWidget(params);

    }


    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Each step reads this.widget again and skips when the widget or its fragment is null. The
        // hint and hidden state follow isVisible, then onResume or onPause is called on the
        // fragment directly.
        IDPWidget drawWidget = this.widget;
        Fragment widgetFragment;
        if (drawWidget != null) {
            widgetFragment = drawWidget.getFragment();
            if (widgetFragment != null) {
                widgetFragment.setUserVisibleHint(isVisible);
            }
        }

        drawWidget = this.widget;
        if (drawWidget != null) {
            widgetFragment = drawWidget.getFragment();
            if (widgetFragment != null) {
                widgetFragment.onHiddenChanged(!isVisible);
            }
        }

        if (isVisible) {
            drawWidget = this.widget;
            if (drawWidget != null) {
                widgetFragment = drawWidget.getFragment();
                if (widgetFragment != null) {
                    widgetFragment.onResume();
                }
            }
        } else {
            drawWidget = this.widget;
            if (drawWidget != null) {
                widgetFragment = drawWidget.getFragment();
                if (widgetFragment != null) {
                    widgetFragment.onPause();
                }
            }
        }

    }

    /**
     * Removes contentFragment if it is set, clears the field and returns whether anything was
     * removed. Allowing state loss lets the removal run after state is saved.
     */
    private final boolean removeChildFragment(FragmentManager manager) {
        boolean removed = false;
        if (this.contentFragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = this.contentFragment;

            transaction.remove(fragment).commitAllowingStateLoss();
            this.contentFragment = null;
            removed = true;
        }

        return removed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The widget is destroyed after the base teardown, and the field keeps its reference.
        IDPWidget drawWidget = this.widget;
        if (drawWidget != null) {
            drawWidget.destroy();
        }

    }

    /**
     * Logs each widget event through the class logger, like KsVideoFragment.s event logs.
     */
    private final void log(String s) {
        Logger.logInfo$default(logger, s, null, 2, null);
    }

    private HashMap viewCache;


    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view cache is cleared after the base teardown, as KsVideoFragment also does.
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public final PangolinVideoFragment newInstance(PangolinVideoSource source,
                                                      PangolinVideoSourceData sourceData) {
            // Both parcelables go under the keys that onCreate requires, so a null source or
            // sourceData makes onCreate throw.
            Bundle bundle = new Bundle();
            bundle.putParcelable("SOURCE_DATA", sourceData);
            bundle.putParcelable("SOURCE", source);
            PangolinVideoFragment fragment = new PangolinVideoFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

}
