/*
 * Shows a KsAdSDK content-page video feed inside a fragment. onCreate pulls the parcelable source
 * data from the arguments, and createInitializer turns that data into the SDK initializer.
 * onViewReady builds a scene from the content's numeric position id, loads the page and swaps its
 * fragment into the layout's frame container. Page and video events go to the shared class logger,
 * and each completed video also passes a raised value to setType. Instances come from the static
 * Factory, which packs the source data under the key that onCreate reads.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galmera.newhorizons.BaseContentFragment;
import com.galmera.newhorizons.KsInitializer;
import com.galmera.newhorizons.KsVideoSourceData;
import com.galmera.newhorizons.R;
import com.galmera.newhorizons.SdkInitializer;
import com.galmera.newhorizons.cloud.KsVideoSource;
import com.galmera.newhorizons.cloud.Source;
import com.galmera.newhorizons.util.Logger;
import com.galmera.newhorizons.util.PageStateController;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import kotlin.text.StringsKt;

public final class KsVideoFragment extends ContentFragment {

    /**
     * This is the single shared Factory, because the Factory constructor is private.
     */
    public static final Factory companion = new Factory();

    private static final Logger logger = new Logger("KsVideoFragment");

    /**
     * Assigned once in onCreate from the SOURCE_DATA argument and read by createInitializer.
     */
    private KsVideoSourceData sourceData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing SOURCE_DATA throws at creation, so a fragment built without
        // Factory.newInstance fails at once. requireArguments itself throws when no arguments are
        // set.
        Parcelable arguments = this.requireArguments().getParcelable("SOURCE_DATA");
        if (arguments == null) {
            String message = "Fragment " + this + " requires KsVideoSourceData.";
            throw new IllegalArgumentException(message);
        } else {
            this.sourceData = (KsVideoSourceData) arguments;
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
        String appName = this.sourceData.getAppName();
        String appKey = this.sourceData.getAppKey();
        String appWebKey = this.sourceData.getAppWebKey();
        boolean showNotification = this.sourceData.isShowNotification();
        boolean debug = this.sourceData.isDebug();
        // Each source-data field goes straight into the initializer in this order: context, app
        // id, name, key, web key, notification flag, debug flag.
        return (SdkInitializer) (new KsInitializer(context, appId, appName, appKey, appWebKey, showNotification, debug));
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        // Loading is hidden first, before the content page fragment is attached.
        this.getHelper().hideLoading();
        Source source = BaseContentFragment.getContent(this).getSource();
        // The scene id stays 0 unless the source is a KsVideoSource whose posId parses as a long.
        // "1234" gives 1234, while null, "abc" or a number beyond the long range leaves 0.
        long sourceId = 0;
        if (source instanceof KsVideoSource) {
            KsVideoSource item = (KsVideoSource) source;
            Long posId;
            String id = item.getPosId();
            if (id != null) {
                posId = StringsKt.toLongOrNull(id);
                if (posId != null) {
                    sourceId = posId;
                }
            }
        }
        // The scene is keyed only by that position id, and loadContentPage returns the page whose
        // fragment is attached below.
        KsScene adScene = new KsScene.Builder(sourceId).build();
        KsContentPage page = KsAdSDK.getLoadManager().loadContentPage(adScene);
        // The content page's fragment needs the old fragment state manager; the fragment library
        // in use (1.2) has only that one, so no switch is needed here.

        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // The page goes into the controller's content view, which is cast to FrameLayout. replace
        // swaps out any fragment already in that container.
        View contentView = PageStateController.getContentView(this.getHelper());

        if (!(contentView instanceof FrameLayout)) {
            contentView = null;
        }

        FrameLayout container = (FrameLayout) contentView;

        transaction.replace(container.getId(), page.getFragment());
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of the change being left out of the saved state.
        transaction.commitAllowingStateLoss();
        // Page lifecycle events go to PageListener, while the per-video events below only log,
        // except completion.
        page.setPageListener(new PageListener());
        page.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem item) {
                Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: " +
                        item.position + "视频PlayStart", null, 2, null);
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem item) {
                Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: "
                        + item.position + "视频PlayPaused", null, 2, null);
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem item) {
                Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: "
                        + item.position + "视频PlayResume", null, 2, null);
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
                // Each completed video passes getSource() + 1 to setType before logging.
                KsVideoFragment.this.setType(KsVideoFragment.this.getSource() + 1);
                Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: "
                        + item.position + "视频PlayCompleted", null, 2, null);
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem item,
                                         int extra,
                                         int errCode) {
                Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: "
                        + item.position + "视频PlayError", null, 2, null);

            }
        });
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
        // The view cache is cleared after the base teardown, once the view is gone.
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Stores the source data under SOURCE_DATA, the exact key that onCreate requires.
         */
        public final KsVideoFragment newInstance(KsVideoSourceData sourceData) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("SOURCE_DATA", sourceData);
            KsVideoFragment fragment = new KsVideoFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Returns the shared class logger, which both the video listener and PageListener log through.
     */
    public static final Logger reportWatchTime() {
        return logger;
    }
}
