/*
 * Shows a Baidu content feed inside a fragment and reports its clicks and impressions.
 * Factory.newInstance stores the source and source data as arguments, and onCreate reads them
 * back, so onCreate must run before createInitializer or onViewReady, which use both fields.
 * onViewReady builds request parameters from the current content source, creates the CpuAdView,
 * asks it for data on the main thread and adds it to the page container. The view's listener sends
 * click and show events to the shared StatsReporter and drives the host's loading and error
 * states. Visibility changes, the back key and destruction are passed on to the view.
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
import com.galmera.newhorizons.BaiduVideoSourceData;
import com.galmera.newhorizons.BaseContentFragment;
import com.galmera.newhorizons.R;
import com.galmera.newhorizons.SdkInitializer;
import com.galmera.newhorizons.SharedServiceHolder;
import com.galmera.newhorizons.cloud.BaiduVideoSource;
import com.galmera.newhorizons.cloud.Source;
import com.galmera.newhorizons.util.KeyInterceptor;
import com.galmera.newhorizons.util.Logger;
import com.galmera.newhorizons.util.PageStateController;
import com.galmera.newhorizons.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BaiduVideoFragment extends ContentFragment implements KeyInterceptor {


  /**
   * Created in onViewReady and replaced on each call, destroyed and set to null in onDestroy;
   * callbacks read it through getAdView at run time, so they always act on the current view or
   * skip when it is null.
   */
  private CpuAdView adView;
  private HashMap viewCache;
  /**
   * Single entry point for building the fragment with the arguments onCreate expects.
   */
  public static final Factory factory = new Factory();
  private static final Logger LOG = new Logger("BaiduVideoFragment");
  private BaiduVideoSource source;
  private BaiduVideoSourceData sourceData;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both arguments are required, and a missing one throws at once, so later methods can use
    // source and sourceData without null checks.
    Parcelable parcelable = this.requireArguments().getParcelable("SOURCE");
    if (parcelable == null) {
      throw new IllegalArgumentException("Fragment " + this + " requires BaiduVideoSource.");
    } else {
      this.source = (BaiduVideoSource) parcelable;
      parcelable = this.requireArguments().getParcelable("SOURCE_DATA");
      if (parcelable == null) {
        throw new IllegalArgumentException("Fragment " + this + " requires BaiduVideoSourceData.");
      } else {
        this.sourceData = (BaiduVideoSourceData) parcelable;
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_relative;
  }

  @Override
  protected SdkInitializer createInitializer() {
    Context context = this.requireContext();
    // The SDK is initialised with the app id from the source data, not from the source.
    return (SdkInitializer) (new BaiduInitializer(context, this.sourceData.getAppId()));
  }

  @Override
  protected void onViewReady(View view, Bundle savedInstanceState) {
    // Request parameters come from the content source returned by getContent, which is read
    // separately from the source field set in onCreate.
    CPUWebAdRequestParam.Builder builder = new CPUWebAdRequestParam.Builder().setLpFontSize(CpuLpFontSize.REGULAR);
    Source content = BaseContentFragment.getContent(this).getSource();
    BaiduVideoSource videoSource = content instanceof BaiduVideoSource ? (BaiduVideoSource) content : null;
    // If the content source is not a BaiduVideoSource, or has no sub-channel id, an empty string
    // is sent instead of null.
    String subChannelId = videoSource != null ? videoSource.getSubChannelId() : null;
    CPUWebAdRequestParam params = builder.setSubChannelId(subChannelId == null ? "" : subChannelId)
        .setLpDarkMode(false)
        .setCustomUserId(this.sourceData.getCustomUserId())
        .build();

    Source posContent = BaseContentFragment.getContent(this).getSource();
    BaiduVideoSource posSource = posContent instanceof BaiduVideoSource ? (BaiduVideoSource) posContent : null;
    String sourcePosId = posSource != null ? posSource.getPosId() : null;
    // posId and placementId are final so the anonymous listener can capture them; they are fixed
    // when the view is built, and a missing value becomes "".
    final String posId = sourcePosId == null ? "" : sourcePosId;

    Source placementContent = BaseContentFragment.getContent(this).getSource();
    BaiduVideoSource placementSource = placementContent instanceof BaiduVideoSource ? (BaiduVideoSource) placementContent : null;
    String sourcePlacementId = placementSource != null ? placementSource.getPlacementId() : null;
    final String placementId = sourcePlacementId == null ? "" : sourcePlacementId;

    Context context = this.requireContext();
    // The source's own id wins; for example a null or "" value falls back to the source data's app
    // id.
    String appsId = this.source.getAppsId();
    // fall back to the source data's app id when the source has none
    if (appsId == null || appsId.length() == 0) {
      appsId = this.sourceData.getAppId();
    }

    // Impression callbacks end the loading state, a load error switches to the error state, and ad
    // clicks and impressions are reported with the captured ids.
    CpuAdView.CpuAdViewInternalStatusListener listener = new CpuAdView.CpuAdViewInternalStatusListener() {
      @Override
      public void loadDataError(String message) {
        Logger.logInfo$default(BaiduVideoFragment.LOG, "loadDataError(" + message + ")", null, 2, null);
        PageStateController host = BaiduVideoFragment.getHost(BaiduVideoFragment.this);
        // The error screen gets a retry action that asks the current view for data again and then
        // shows loading until the next impression callback hides it.
        host.showError(new Function0() {
          @Override
          public Object invoke() {
            CpuAdView adView = BaiduVideoFragment.getAdView(BaiduVideoFragment.this);
            if (adView != null) {
              adView.requestData();
            }

            BaiduVideoFragment.getHost(BaiduVideoFragment.this).showLoading();
            return Unit.INSTANCE;
          }
        });
      }

      @Override
      public void onAdClick() {
        // Reporting is skipped when no shared reporter is registered; the view still handles the
        // click.
        StatsReporter sharedService = SharedServiceHolder.getSharedService();
        if (sharedService != null) {
          sharedService.report("click", posId, placementId, "bdne_c");
        }

        Logger.logError$default(BaiduVideoFragment.LOG, "onAdClick", null, 2, null);
      }

      @Override
      public void onAdImpression(String impression) {
        StatsReporter sharedService = SharedServiceHolder.getSharedService();
        if (sharedService != null) {
          sharedService.report("show", posId, placementId, "bdne_c");
        }

        Logger.logError$default(BaiduVideoFragment.LOG, "onAdImpression(" + impression + ")", null, 2, null);
        // The first ad or content impression is what hides the loading indicator.
        BaiduVideoFragment.getHost(BaiduVideoFragment.this).hideLoading();
      }

      @Override
      public void onContentClick() {
        Logger.logError$default(BaiduVideoFragment.LOG, "onContentClick", null, 2, null);
      }

      @Override
      public void onContentImpression(String impression) {
        Logger.logError$default(BaiduVideoFragment.LOG, "onContentImpression(" + impression + ")", null, 2, null);
        BaiduVideoFragment.getHost(BaiduVideoFragment.this).hideLoading();
      }

      @Override
      public void onExitLp() {
      }

      @Override
      public void onLpContentStatus(Map<String, Object> map) {
      }
    };
    // A view left from an earlier onViewReady call is destroyed before it is replaced, so two
    // views never stay alive at once.
    if (this.adView != null) {
      this.adView.onDestroy();
    }
    this.adView = new CpuAdView(context, appsId, 1085, params, listener);
    // The request is posted to the main thread and reads adView when it runs, so a view destroyed
    // in between is not asked for data.
    TaskExecutor.INSTANCE.runOnMainThread((Runnable) (new Runnable() {
      @Override
      public final void run() {
        CpuAdView adView = BaiduVideoFragment.getAdView(BaiduVideoFragment.this);
        if (adView != null) {
          adView.requestData();
        }

      }
    }));
    // -1 is MATCH_PARENT in both directions and rule 13 is RelativeLayout.CENTER_IN_PARENT, so the
    // view fills and centres in the container.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
    layoutParams.addRule(13);
    View contentView = PageStateController.getContentView(this.getHelper());
    RelativeLayout container = contentView instanceof RelativeLayout ? (RelativeLayout) contentView : null;
    container.addView((View) this.adView, (ViewGroup.LayoutParams) layoutParams);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back key handling is given to the view, which returns whether it consumed the key, for
    // example to close an open page inside the feed.
    return this.adView.onKeyBackDown(keyCode, event);
  }

  @Override
  protected void onVisibleChanged(boolean visible) {
    // Becoming visible resumes the view and becoming hidden pauses it; nothing happens before the
    // view exists.
    super.onVisibleChanged(visible);
    CpuAdView view;
    if (visible) {
      view = this.adView;
      if (view != null) {
        view.onResume();
      }
    } else {
      view = this.adView;
      if (view != null) {
        view.onPause();
      }
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CpuAdView view = this.adView;
    if (view != null) {
      view.onDestroy();
    }

    // Clearing the field makes pending main-thread requests and retry actions skip the destroyed
    // view.
    this.adView = null;
  }

  @Override
  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  /**
   * Static accessors let the anonymous listener and runnables reach the helper and the current
   * view.
   */
  public static final PageStateController getHost(final BaiduVideoFragment provider) {
    return provider.getHelper();
  }

  public static final CpuAdView getAdView(final BaiduVideoFragment provider) {
    return provider.adView;
  }

  public static final Logger reportWatchTime() {
    return LOG;
  }


  public static final class Factory {
    private Factory() {
    }

    /**
     * The keys written here match the ones onCreate reads; both values must be non-null or
     * onCreate throws.
     */
    public final BaiduVideoFragment newInstance(final BaiduVideoSource source, final BaiduVideoSourceData sourceData) {
      final Bundle bundle = new Bundle();
      bundle.putParcelable("SOURCE", (Parcelable) source);
      bundle.putParcelable("SOURCE_DATA", (Parcelable) sourceData);
      final BaiduVideoFragment f = new BaiduVideoFragment();
      f.setArguments(bundle);
      return f;
    }
  }
}
