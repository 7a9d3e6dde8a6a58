/*
 * Embeds a news widget from the Pangolin content SDK in a fragment and forwards its events.
 * Factory.newInstance stores the source and source data as arguments, and onCreate reads them back
 * before createInitializer builds the SDK initialiser from both. onViewReady hides loading, has
 * loadWidget build the widget from the current content source, then puts the widget's fragment
 * into the page container with a child fragment transaction. The news listener mirrors like and
 * favourite states into NativeDataCache and passes content clicks on. The ad listener passes ad
 * clicks on and reports ad clicks and shows with their ad id to the shared StatsReporter.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.galmera.newhorizons.BaseContentFragment;
import com.galmera.newhorizons.PangolinInitializer;
import com.galmera.newhorizons.PangolinManager;
import com.galmera.newhorizons.PangolinNewsSourceData;
import com.galmera.newhorizons.R;
import com.galmera.newhorizons.SdkInitializer;
import com.galmera.newhorizons.SharedServiceHolder;
import com.galmera.newhorizons.cloud.PangolinNewsSource;
import com.galmera.newhorizons.cloud.Source;
import com.galmera.newhorizons.util.NativeDataCache;
import com.galmera.newhorizons.util.PageStateController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PangolinNewsFragment extends NewsTabFragment {

  /**
   * Single entry point for building the fragment with the arguments onCreate expects.
   */
  public static final Factory Companion = new Factory();
  private final String tag = "PangolinNewsProvider";
  private PangolinNewsSource source;
  private PangolinNewsSourceData sourceData;
  /**
   * Set by loadWidget; onViewReady uses it right after, so loadWidget must run first.
   */
  private IDPWidget widget;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both arguments are required, and a missing one throws at once, so later methods can use
    // source and sourceData without null checks.
    Parcelable parcelable = this.requireArguments().getParcelable("SOURCE");
    if (parcelable == null) {
      throw new IllegalArgumentException("Fragment " + this + " requires PangolinNewsSource.");
    } else {
      this.source = (PangolinNewsSource) parcelable;
      parcelable = this.requireArguments().getParcelable("SOURCE_DATA");
      if (parcelable == null) {
        throw new IllegalArgumentException("Fragment " + this + " requires PangolinNewsSourceData.");
      } else {
        this.sourceData = (PangolinNewsSourceData) parcelable;
      }
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_frame;
  }

  /**
   * Four values feed the initialiser, and they come from two objects.
   */
  @Override protected SdkInitializer createInitializer() {
    Context context = this.requireContext();
    // The app id comes from the source data. The content app id, partner and secure key come
    // from the source.
    String appId = this.sourceData.getAppId();
    String contentAppId = this.source.getContentAppId();
    String partner = this.source.getPartner();
    String secureKey = this.source.getSecureKey();
    return new PangolinInitializer(context, appId, contentAppId, partner, secureKey);
  }

  @Override protected void onViewReady(View view, Bundle savedInstanceState) {
    // The widget shows its own content, so the host's loading indicator is hidden before the
    // widget is built.
    this.getHelper().hideLoading();
    this.loadWidget();
    FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
    View contentView = PageStateController.getContentView(this.getHelper());
    FrameLayout container;
    if (contentView instanceof FrameLayout)
      container = (FrameLayout) contentView;
    else
      container = null;
    // The widget's fragment replaces whatever is in the content container, through the child
    // fragment manager so that it follows this fragment's lifecycle.
    transaction.replace(container.getId(), this.widget.getFragment());
    // Commits even after the state has been saved, accepting that the transaction can be lost on
    // restore instead of throwing.
    transaction.commitAllowingStateLoss();
  }

  private void loadWidget() {
    // Ad code ids are read from the content source returned by getContent, not from the source
    // field set in onCreate.
    Source content = BaseContentFragment.getContent(this).getSource();
    PangolinNewsSource newsSource;
    if (content instanceof PangolinNewsSource)
      newsSource = (PangolinNewsSource) content;
    else {
      newsSource = null;
    }
    // When the content source is not a PangolinNewsSource, every ad code id passed to the widget
    // is null.
    this.widget = PangolinManager.getInstance().createNewsWidget(DPWidgetNewsParams.obtain().adNewsListCodeId(newsSource != null ? newsSource.getAdNewsListCodeId() : null)
            .adNewsFirstCodeId(newsSource != null ? newsSource.getAdNewsFirstCodeId() : null)
            .adNewsSecondCodeId(newsSource != null ? newsSource.getAdNewsSecondCodeId() : null)
            .adVideoFirstCodeId(newsSource != null ? newsSource.getAdVideoFirstCodeId() : null)
            .adVideoSecondCodeId(newsSource != null ? newsSource.getAdVideoSecondCodeId() : null)
            .adRelatedCodeId(newsSource != null ? newsSource.getAdRelatedCodeId() : null)
            .adNewsDrawCodeId(newsSource != null ? newsSource.getAdNewsDrawCodeId() : null)
            .listener(new IDPNewsListener() {
              @Override
              public void onDPRefreshFinish() {
                // Most news callbacks only pass an event name to logEvent; they change no state.
                logEventFor(PangolinNewsFragment.this, "onDPRefreshFinish");
              }

              @Override
              public void onDPNewsItemClick(Map<String, ? extends Object> map) {
                PangolinNewsFragment.this.logEvent("onDPNewsItemClick");
                // The callback returned by getSource, when present, is told of the content click
                // together with this fragment's source data.
                final ClickCallback source = PangolinNewsFragment.this.getSource();
                if (source != null) {
                  source.onContentClick(getSourceData(PangolinNewsFragment.this));
                }
              }

              @Override
              public void onDPVideoPlay(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPVideoPlay");

              }

              @Override
              public void onDPVideoPause(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPVideoPause");

              }

              @Override
              public void onDPVideoContinue(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPVideoContinue");

              }

              @Override
              public void onDPVideoOver(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPVideoOver");

              }

              // detail enter/exit
              @Override
              public void onDPNewsDetailEnter(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPNewsDetailEnter");

              }

              @Override
              public void onDPNewsDetailExit(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPNewsDetailExit");

              }

              // request
              @Override
              public void onDPRequestStart(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPRequestStart");

              }

              @Override
              public void onDPRequestSuccess(List<? extends Map<String, ? extends Object>> list) {
                logEventFor(PangolinNewsFragment.this, "onDPRequestSuccess");

              }

              @Override
              public void onDPRequestFail(int code, String msg, Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPRequestFail");

              }

              @Override
              public void onDPNewsScrollTop(Map<String, ? extends Object> map) {
                logEventFor(PangolinNewsFragment.this, "onDPNewsScrollTop");

              }

              @Override
              public void onDPNewsLike(Map<String, ? extends Object> map, IDPNativeData data) {
                // The event name includes the data object's text form, taken before the null
                // check.
                logEventFor(PangolinNewsFragment.this, "onDPNewsLike data = " + data);


                // Null data is ignored. Otherwise the current like state decides: liked data is
                // added to the cache's primary set, and un-liked data is removed from it.
                if (data == null) {
                  return;
                }
                if (data.isLike()) {
                  NativeDataCache.getInstance().addPrimary(data);
                } else {
                  NativeDataCache.getInstance().removePrimary(data);
                }
              }

              @Override
              public void onDPNewsFavor(Map<String, ? extends Object> map, IDPNativeData data) {
                logEventFor(PangolinNewsFragment.this, "onDPNewsFavor data = " + data);


                // Null data is ignored. Favouring works like liking but uses the cache's secondary
                // set: a favoured item is added and an unfavoured one removed.
                if (data == null) {
                  return;
                }
                if (data.isFavor()) {
                  NativeDataCache.getInstance().addSecondary(data);
                } else {
                  NativeDataCache.getInstance().removeSecondary(data);
                }

              }
            })
            .adListener(new IDPAdListener() {
              // Ad request, fill and playback events are accepted and ignored; only clicks and
              // shows are handled.
              @Override
              public void onDPAdRequest(Map<String, Object> map) {

              }

              @Override
              public void onDPAdRequestSuccess(Map<String, Object> map) {

              }

              @Override
              public void onDPAdRequestFail(int i, String s, Map<String, Object> map) {

              }

              @Override
              public void onDPAdFillFail(Map<String, Object> map) {

              }

              @Override
              public void onDPAdClicked(Map<String, Object> map) {
                // The click callback is told first and runs even when the map is null, while the
                // stats report below needs the map.
                ClickCallback source = PangolinNewsFragment.this.getSource();
                if (source != null) {
                  source.onAdClick(getSourceData(PangolinNewsFragment.this));
                }
                if (map != null) {
                  // String.valueOf turns a missing ad_id into the text "null", so a click is still
                  // reported in that case.
                  String adId = String.valueOf(map.get("ad_id"));

                  // Reporting is skipped when no shared reporter is registered.
                  StatsReporter reporter = SharedServiceHolder.getSharedService();
                  if (reporter != null) {
                    PangolinNewsSource newsSource;
                    Source content = BaseContentFragment.getContent(PangolinNewsFragment.this).getSource();
                    if (content instanceof PangolinNewsSource)
                      newsSource = (PangolinNewsSource) content;
                    else
                      newsSource = null;
                    String channelName = null;
                    if (newsSource != null)
                      channelName = newsSource.getPosId();

                    // The channel argument is the content source's position id, or "" when the
                    // source is not a PangolinNewsSource or has none.
                    reporter.report("click", channelName == null ? "" : channelName, adId, "plne_c");
                  }
                }
              }

              @Override
              public void onDPAdShow(Map<String, Object> map) {
                // Shows are only reported, with the same channel and ad id rules as clicks; no
                // click callback is involved.
                if (map != null) {
                  final String adId = String.valueOf(map.get("ad_id"));
                  StatsReporter reporter = SharedServiceHolder.getSharedService();
                  if (reporter != null) {
                    PangolinNewsSource newsSource;
                    Source content = BaseContentFragment.getContent(PangolinNewsFragment.this).getSource();
                    if (content instanceof PangolinNewsSource)
                      newsSource = (PangolinNewsSource) content;
                    else
                      newsSource = null;
                    String channelName = null;
                    if (newsSource != null)
                      channelName = newsSource.getPosId();

                    reporter.report("show", channelName == null ? "" : channelName, adId, "plne_c");
                  }
                }
              }

              @Override
              public void onDPAdPlayStart(Map<String, Object> map) {

              }

              @Override
              public void onDPAdPlayPause(Map<String, Object> map) {

              }

              @Override
              public void onDPAdPlayContinue(Map<String, Object> map) {

              }

              @Override
              public void onDPAdPlayComplete(Map<String, Object> map) {

              }
            }));
  }

  private void logEvent(String msg) {
  }

  private HashMap cache;

  /**
   * Empties the cache map when it exists; onDestroyView calls this after the view is torn down.
   */
  @Override public void clearViewCache() {
    if (this.cache != null) {
      this.cache.clear();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  /**
   * Static accessors let the anonymous listeners reach the source data and logEvent.
   */
  public static final PangolinNewsSourceData getSourceData(final PangolinNewsFragment provider) {
    return provider.sourceData;
  }

  public static final void logEventFor(final PangolinNewsFragment provider, final String msg) {
    provider.logEvent(msg);
  }


  public static final class Factory {
    private Factory() {
    }

    /**
     * The keys written here match the ones onCreate reads; the order of the two puts does not
     * matter.
     */
    public final PangolinNewsFragment newInstance(final PangolinNewsSource source, final PangolinNewsSourceData sourceData) {
      final Bundle bundle = new Bundle();
      bundle.putParcelable("SOURCE_DATA", sourceData);
      bundle.putParcelable("SOURCE", source);
      final PangolinNewsFragment provider = new PangolinNewsFragment();
      provider.setArguments(bundle);
      return provider;
    }
  }
}
