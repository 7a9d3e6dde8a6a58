/*
 * Places native ads into a RecyclerView list at positions derived from remote config and the
 * layout's span count, and returns unused ads to the SDK cache. The flow slot requests a fresh ad
 * through a loader, and its callback dispatches that ad at the target position. The gallery slot
 * takes ready ads from the SDK cache when the list settles after a scroll. adPosition, positions
 * and itemsByPosition record where ads went, and reset clears them. Callers run loadNativeAd and
 * then setStartPosition; a refresh attempted before the start position is known is replayed later.
 */
package com.fennomex.camera.lite.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoadLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoader;

import renmera.AdConfig;
import renmera.AdConfigHelper;
import renmera.AdPlacements;
import renmera.NativeAdBean;
import renmera.StatEvents;

public class NativeFeedAdManager {
  /**
   * Minimum gap in milliseconds between two accepted scroll-idle checks in loadOnScrollIdle.
   */
  private static final int SCROLL_INTERVAL = 100;
  private Context context;
  private ShowListener showListener;
  private ViewGroup container;

  /**
   * Ads taken from the SDK cache by fetchCachedAd. On reset, valid ones are queued back under the
   * gallery unit and invalid ones are destroyed.
   */
  private List<AvengersNativeAd> flowCache;
  /**
   * Ads delivered by the loader through handleLoadedAd. On reset, valid ones are queued into the
   * SDK cache under the flow unit.
   */
  private List<AvengersNativeAd> galleryCache;
  /**
   * Last item dispatched for each list position. LinkedHashMap keeps insertion order.
   */
  private Map<Integer, NativeAdBean> itemsByPosition;
  /**
   * Positions already holding an ad. showAd returns an ad to the cache instead of placing it at
   * any position listed here.
   */
  private List<Integer> positions;
  private String sourceTag;
  private String flowAdKey;
  private String galleryAdKey;
  private int flowSlotId;
  private String flowAdUnit;
  private int gallerySlotId;
  private String galleryAdUnit;
  /**
   * Uptime in milliseconds of the last loaded flow ad. Zero means none yet, which isCooldownOver
   * treats as cooldown passed.
   */
  private long lastShowTime;
  /**
   * Index of the first data item, or -1 until setStartPosition. Most placement paths stop early
   * while it is -1.
   */
  private int startPosition = -1;
  private DisplayMode mode = DisplayMode.FLOW;
  private boolean scrollIdle = true;
  private boolean firstLoad = true;
  /**
   * Set when a refresh or show ran before the start position was known, so that setStartPosition
   * replays refreshAds.
   */
  private boolean pendingStart = false;
  private boolean bannerAllowed = true;
  private boolean singleSpan = false;
  /**
   * Position of the latest placed ad. reset sets it to -1, meaning no ad yet.
   */
  private int adPosition;
  private int footerCount;
  private AvengersNativeAd pendingAd;
  /**
   * Set only for the flow slot. While it is true, retryLoad never loads.
   */
  private boolean preloaded;
  private boolean pendingRefresh = false;
  private boolean scrollListened = false;
  private long lastScrollCheckTime;
  /**
   * Keeps scrollIdle current, because showAd only places ads while the list is idle. Each
   * transition to idle also tries to place a cached gallery ad.
   */
  private RecyclerView.OnScrollListener scrollListener =
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollIdle = true;
            loadOnScrollIdle();
          } else {
            scrollIdle = false;
          }
        }
      };

  /**
   * Keys for both slots are resolved once here from their unit names. Preloading starts at once
   * for each enabled slot.
   */
  public NativeFeedAdManager(Context context, int flowSlotId, String flowAdUnit,
      int gallerySlotId, String galleryAdUnit, String source, ShowListener showListener,
      ViewGroup container) {
    this.context = context;
    this.flowSlotId = flowSlotId;
    this.flowAdUnit = flowAdUnit;
    this.galleryAdUnit = galleryAdUnit;
    this.gallerySlotId = gallerySlotId;
    this.showListener = showListener;
    this.container = container;
    this.sourceTag = source;
    this.flowCache = new ArrayList<>();
    this.galleryCache = new ArrayList<>();
    this.itemsByPosition = new LinkedHashMap<>();
    this.positions = new ArrayList<>();
    this.flowAdKey = AdConfigHelper.getInstance(context).getConfig(this.flowAdUnit);
    this.galleryAdKey = AdConfigHelper.getInstance(context).getConfig(this.galleryAdUnit);
    preloadAds();
  }

  /**
   * Besides gating callers, this decides in handleLoadedAd which listener callback receives a
   * loaded ad.
   */
  public boolean canShowFlowAd() {
    return isFlowEnabled() && isFlowSlotOn();
  }

  private void preloadAds() {
    if (isFlowEnabled()) {
      preloadAd(flowAdUnit);
    }
    if (isGalleryEnabled()) {
      preloadGalleryAd();
    }
  }

  public void markPreloaded(int slotId) {
    if (slotId == flowSlotId) {
      preloaded = true;
    }
  }

  private void preloadGalleryAd() {
    preloadAd(galleryAdUnit);
  }

  /**
   * Returns true for every unit, so this check never stops a preload or a gallery fetch.
   */
  private static boolean isPreloadAllowed(String unitId) {
    return true;
  }

  public static void preloadAd(String unitId) {
    if (!isPreloadAllowed(unitId)) {
      return;
    }
    String adId = AdConfigHelper.getInstance().getConfig(unitId);
    AvengersSDK.preloadNativeAd(adId, "");
  }

  /**
   * Example: adPosition 5 becomes 4, and 4 is recorded as taken. After reset, when adPosition is
   * -1, it becomes -2 and nothing is recorded.
   */
  public void moveBack() {
    adPosition--;
    if (positions != null && adPosition >= 0) {
      positions.add(adPosition);
    }
  }

  private boolean isFlowSlotOn() {
    return AdConfig.getInstance().isNativePlaceholderEnabled(flowSlotId);
  }

  private void loadFlowAd() {
    loadNewAd(flowSlotId, flowAdUnit, flowAdKey);
  }

  /**
   * Loads only if every gate passes: slot enabled, start known, refresh pending, slot not marked
   * preloaded, and cooldown over.
   */
  private void retryLoad() {
    if (!isFlowEnabled() || startPosition == -1) {
      return;
    }
    if (pendingRefresh && !preloaded && isCooldownOver()) {
      loadFlowAd();
    }
  }

  /**
   * The pending flag is cleared once the list has more data items than the target position,
   * whether or not retryLoad actually loaded.
   */
  public void resumePending() {
    if (isContextGone()) {
      return;
    }
    //有待刷新的，并且当前item大于目标位置
    if (pendingRefresh && getAdjustedItemCount() > getTargetPosition()) {
      retryLoad();
      pendingRefresh = false;
    }
  }

  public void markPendingRefresh() {
    pendingRefresh = true;
  }

  /**
   * reset returns held ads and sets startPosition back to -1, so setStartPosition must follow each
   * call. The scroll listener is added only on the first call.
   */
  public void loadNativeAd() {
    if (!isGalleryEnabled() && !isFlowEnabled()) {
      return;
    }
    reset();
    refreshAds("loadNativeAd()");
    //首次加载时注册滚动监听
    if (firstLoad) {
      firstLoad = false;
      registerScrollListener();
    }
  }

  /**
   * The flow ad is requested while adPosition is still -1, and adPosition is set right after. As a
   * result, only one flow request happens per reset.
   */
  private void refreshAds(String tag) {
    if (startPosition == -1) {
      pendingStart = true;
      return;
    }
    //数量不够
    if (getAdjustedItemCount() <= getTargetPosition()) {
      return;
    }
    if (isFlowEnabled() && adPosition == -1) {
      loadFlowAd();
    }
    //广告位置为空
    if (adPosition == -1 && isFlowEnabled()) {
      //新的广告位置
      adPosition = getTargetPosition();
      if (positions != null) {
        positions.add(adPosition);
      }
    }
    //广告能否被加载
    if (isGalleryEnabled() && isPreloadAllowed(galleryAdUnit)) {
      AvengersNativeAd nativeAd = fetchCachedAd();
      if (nativeAd != null) {
        showAd(nativeAd, true);
      }
    }
  }

  /**
   * Must run after loadNativeAd, because reset clears startPosition.
   */
  public void setStartPosition(int position) {
    startPosition = position;
    if (pendingStart) {
      pendingStart = false;
      refreshAds("setRecyclerViewDataStartPosition");
    }
  }

  public void setBannerAllowed(boolean bannerAllowed) {
    this.bannerAllowed = bannerAllowed;
  }

  public void setFooterCount(int footerCount) {
    this.footerCount = footerCount;
  }

  /**
   * Example: last load at uptime 10000 with a cooldown of 30000 allows a new load from 40000. A
   * cooldown of zero blocks every load after the first.
   */
  private boolean isCooldownOver() {
    if (lastShowTime == 0) {
      return true;
    }
    long cooldownTime = AdConfig.getInstance().getNativeBannerRefreshMillis(flowSlotId);
    //不刷新
    if (cooldownTime == 0) {
      return false;
    }
    long curTime = SystemClock.uptimeMillis();
    return curTime >= lastShowTime + cooldownTime;
  }

  /**
   * Linear scan. After destroy the list is null, so no position counts as free.
   */
  private boolean isPositionFree(int position) {
    if (positions == null) {
      return false;
    }
    //循环比较位置
    for (int i = 0; i < positions.size(); i++) {
      if (position == positions.get(i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Records the item, then on the UI thread notifies onAdShownAnimated and logs ad_show under the
   * item's placement. Nothing happens without a listener.
   */
  private void dispatchS(final int position, final NativeAdBean item, final boolean isFlow) {
    if (showListener != null) {
      if (itemsByPosition != null) {
        itemsByPosition.put(position, item);
      }


      Task.call(
          () -> {
            //根据position显示广告
            showListener.onAdShownAnimated(position, item, isFlow);
            final String placementKey = AdPlacements.getPlacementKey(item.getIndex());
            final String adUnit =
                AdConfigHelper.getInstance(context).getConfig(placementKey);
            reportAdOperation(placementKey, adUnit, "ad_show",
                item.getNativeAd(), null);
            return null;
          }, Task.UI_THREAD_EXECUTOR);
    }
  }

  /**
   * Same as dispatchS, but notifies onAdShown.
   */
  private void dispatchItem(final int position, final NativeAdBean item) {
    if (showListener != null) {
      if (itemsByPosition != null) {
        itemsByPosition.put(position, item);
      }


      Task.call(
          () -> {
            //根据position显示广告
            showListener.onAdShown(position, item);
            final String placementKey = AdPlacements.getPlacementKey(item.getIndex());
            final String adUnit =
                AdConfigHelper.getInstance(context).getConfig(placementKey);
            reportAdOperation(placementKey, adUnit, "ad_show",
                item.getNativeAd(), null);
            return null;
          }, Task.UI_THREAD_EXECUTOR);
    }
  }

  /**
   * Uses wall-clock time. Example: idle events at 1000 and 1050 ms leave the second one ignored.
   * Only a cached gallery ad is attempted here, never a loader request.
   */
  private void loadOnScrollIdle() {
    final long currentClickTime = System.currentTimeMillis();
    if (Math.abs(currentClickTime - lastScrollCheckTime) < SCROLL_INTERVAL) {
      return;
    }
    lastScrollCheckTime = currentClickTime;
    boolean b = canLoadMore();
    if (b) {
      if (isGalleryEnabled() && isPreloadAllowed(galleryAdUnit)) {
        //缓存池中是否有可用的广告
        AvengersNativeAd nativeAd = fetchCachedAd();
        if (nativeAd != null) {
          //显示广告，因为有可用的广告
          showAd(nativeAd, true);
        }
      }
    }
  }

  /**
   * While context is set, each call replaces pendingAd with a new ThirdNativeAd built from null
   * and returns it.
   */
  public AvengersNativeAd getPendingAd() {
    if (context != null) {
      pendingAd = new ThirdNativeAd(null);
    }
    return pendingAd;
  }

  public void clearPendingAd() {
    pendingAd = null;
  }

  /**
   * Allows placement only while the last ad lies before the last visible item and more than
   * interval rows remain after it. Example: 30 items, interval 4 and 2 columns give a limit of 22;
   * adPosition 10 with last visible 15 returns true.
   */
  private boolean canLoadMore() {
    if (startPosition == -1) {
      return false;
    }

    int intervalParam = AdConfig.getInstance().getNativeIntervalParam(gallerySlotId);
    int maxViewCount = getAdjustedItemCount() - intervalParam * getColumnCount();
    if (adPosition >= maxViewCount) {
      return false;
    }

    int last = getLastVisiblePosition();//返回当前所显示的最后一个列表项的索引。
    if (adPosition < last) {
      return true;
    }
    return false;
  }

  /**
   * With no ad yet, the candidate is the target position. Otherwise it is interval rows past the
   * last ad plus one, pushed to just past the last visible item. Example: adPosition 10, interval
   * 4, 2 columns, last visible 25 gives 19, moved to 26.
   */
  private int nextPosition() {
    getFirstVisiblePosition();
    int last = getLastVisiblePosition();
    int position;
    int columnNum = getColumnCount();
    if (adPosition == -1) {
      position = getTargetPosition();
    } else {
      int intervalParam = AdConfig.getInstance().getNativeIntervalParam(gallerySlotId);
      position = adPosition + intervalParam * columnNum + 1;
    }
    if (position <= last && adPosition != -1) {
      position = last + 1;
    }
    // The candidate falls back to adPosition when it is past the data items or nothing is visible.
    if (position > getAdjustedItemCount() || last < 0) {
      position = adPosition;
    }
    return position;
  }

  /**
   * If flow is enabled, uses (start param - 1) rows; otherwise interval rows. The row count is
   * multiplied by columns and offset by startPosition. Example with flow off: interval 4, 3
   * columns, start 2 gives 14.
   */
  public int getTargetPosition() {
    return (isFlowEnabled() ? (AdConfig.getInstance().getNativeStartParam(flowSlotId) - 1)
        : AdConfig.getInstance().getNativeIntervalParam(gallerySlotId)) * getColumnCount()
        + startPosition;
  }

  /**
   * Span count applies to grid and staggered layouts only; others count as 1. It returns 0 when
   * the context is gone, which reduces the row arithmetic to startPosition alone.
   */
  private int getColumnCount() {
    if (isContextGone()) {
      return 0;
    }
    int columnNum = 1;
    if (container instanceof RecyclerView) {
      RecyclerView.LayoutManager layoutManager = ((RecyclerView) container).getLayoutManager();
      if (layoutManager != null) {
        if (layoutManager instanceof GridLayoutManager) {
          columnNum = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
          columnNum = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
      }
    }
    return singleSpan ? 1 : columnNum;
  }

  public void setSingleSpan(boolean singleSpan) {
    this.singleSpan = singleSpan;
  }

  //校正items数量和索引
  private int getAdjustedItemCount() {
    // Adapter count minus footers; 0 for a missing or empty adapter.
    if (container instanceof RecyclerView) {
      RecyclerView.Adapter adapter = ((RecyclerView) container).getAdapter();
      if (adapter != null && adapter.getItemCount() > 0) {
        return adapter.getItemCount() - footerCount;
      }
    }
    return 0;
  }

  private int getFirstVisiblePosition() {
    if (isContextGone()) {
      return 0;
    }
    if (container instanceof RecyclerView) {
      RecyclerView.LayoutManager layoutManager = ((RecyclerView) container).getLayoutManager();
      if (layoutManager instanceof LinearLayoutManager) {
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
      } else if (layoutManager instanceof StaggeredGridLayoutManager) {
        int[] first =
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
        if (first.length > 0) {
          return first[0];
        }
      }
    }
    return 0;
  }

  /**
   * For staggered grids this takes the last span's entry from the per-span array. It returns 0
   * when nothing can be resolved.
   */
  private int getLastVisiblePosition() {
    if (isContextGone()) {
      return 0;
    }
    if (container instanceof RecyclerView) {
      RecyclerView.LayoutManager layoutManager = ((RecyclerView) container).getLayoutManager();
      if (layoutManager instanceof GridLayoutManager) {
        //返回最后可见项的位置
        return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
      } else if (layoutManager instanceof LinearLayoutManager) {
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
      } else if (layoutManager instanceof StaggeredGridLayoutManager) {
        int[] last =
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
        if (last.length > 0) {
          return last[last.length - 1];
        }
      }
    }
    return 0;
  }

  /**
   * Takes a ready ad from the SDK cache without loading. On a miss it starts a gallery preload so
   * a later call may succeed. A hit is kept in flowCache so reset can return it.
   */
  private AvengersNativeAd fetchCachedAd() {
    reportAdOperation(galleryAdUnit, galleryAdKey, "ad_request", null, null);
    //从sdk中获取广告，不进行广告展示
    AvengersNativeAd nativeAd = AvengersSDK.getAvengersNativeAd(galleryAdUnit, galleryAdKey);
    if (nativeAd == null) {
      preloadGalleryAd();
      //以上报广告失败，申请未填充
      reportAdOperation(galleryAdUnit, galleryAdKey, "ad_fill_code", null, "-1");
      return null;
    }
    if (flowCache != null) {
      //本次流程广告缓存列表
      flowCache.add(nativeAd);
    }
    //设置监听
    bindEventListener(nativeAd, galleryAdUnit, galleryAdKey);
    //成功从sdk中拿到广告
    reportAdOperation(galleryAdUnit, galleryAdKey, "ad_fill_code", nativeAd, "200");
    return nativeAd;
  }

  /**
   * Places an ad only when the list is idle and the start position is known. Otherwise the ad goes
   * back to the SDK cache unless it was already impressed.
   */
  private synchronized void showAd(AvengersNativeAd ad, boolean isFlow) {
    if (ad == null) {
      return;
    }
    if (scrollIdle) {
      // Recomputed here, so a show attempted before the start position is known makes
      // setStartPosition replay refreshAds.
      pendingStart = startPosition == -1;
      if (!pendingStart) {
        if (isContextGone()) {
          return;
        }
        if (showListener == null) {
          return;
        }
        int position = nextPosition();
        if (position < 0 || !isPositionFree(position)) {
          //位置已被占用，退回缓存
          if (!ad.isImpressed()) {
            AvengersSDK.enqueueAdCache(galleryAdKey, galleryAdUnit, ad);
          }
        } else {
          ad.getThirdAd();
          //不允许banner时退回缓存
          if (!bannerAllowed && ad.isBanner()) {
            if (!ad.isImpressed()) {
              AvengersSDK.enqueueAdCache(galleryAdKey, galleryAdUnit, ad);
            }
            return;
          }
          dispatchS(position, new NativeAdBean(gallerySlotId, ad), isFlow);
          // State is updated only after a successful dispatch. A rejected ad leaves adPosition
          // unchanged.
          adPosition = position;
          if (positions != null) {
            positions.add(position);
          }
        }
        return;
      }
    }
    //正在滚动或起始位置未设置，退回缓存
    ad.getThirdAd();
    if (!ad.isImpressed()) {
      AvengersSDK.enqueueAdCache(galleryAdKey, galleryAdUnit, ad);
    }
  }

  /**
   * Builds the request with a 40dp margin. On failure, the reported code falls back to -1 when the
   * SDK gives no message.
   */
  private void loadNewAd(final int slotId, final String unitId, final String adKey) {
    if (isContextGone()) {
      return;
    }
    String adId = AdConfigHelper.getInstance().getConfigOrDefault(unitId);
    AvengersAdParamter avengersAdParamter =
        new AvengersAdParamter.Builder(unitId, adKey, adId).setAdMarginDP(40).build();
    AvengersNativeAdLoader loader =
        new AvengersNativeAdLoader(context.getApplicationContext(), avengersAdParamter);
    loader.load(new AvengersNativeAdLoadLisener() {
      @Override
      public void fail(ErrorMessage message) {
        String reason = "-1";
        if (message != null) {
          reason = message.code;
        }
        //申请广告失败
        reportAdOperation(unitId, adKey, "ad_fill_code", null, reason);
      }

      @Override
      public void loaded(AvengersNativeAd nativeAd) {
        handleLoadedAd(nativeAd, slotId);
        //申请广告成功
        reportAdOperation(unitId, adKey, "ad_fill_code", nativeAd, "200");
      }
    });
    //上报申请广告
    reportAdOperation(unitId, adKey, "ad_request", null, null);
  }

  /**
   * Keys are re-derived from slotId through AdPlacements rather than taken from the fields. The
   * load time starts the refresh cooldown.
   */
  private void handleLoadedAd(AvengersNativeAd nativeAd, final int slotId) {
    if (nativeAd == null) {
      return;
    }
    if (isContextGone()) {
      return;
    }
    final String unitId = AdPlacements.getPlacementKey(slotId);
    final String adKey = AdConfigHelper.getInstance(context).getConfig(unitId);
    if (galleryCache != null) {
      galleryCache.add(nativeAd);
    }
    bindEventListener(nativeAd, unitId, adKey);
    //当前广告的展示时间
    lastShowTime = SystemClock.uptimeMillis();
    // Both branches store the ad as pending and dispatch it at the target position. The animated
    // callback is used only when the flow slot cannot show and nothing was pending.
    if (!canShowFlowAd() && pendingAd == null) {
      pendingAd = nativeAd;
      dispatchS(getTargetPosition(), new NativeAdBean(slotId, nativeAd), true);
    } else {
      pendingAd = nativeAd;
      dispatchItem(getTargetPosition(), new NativeAdBean(slotId, nativeAd));
    }
  }

  /**
   * Events only log impressions and clicks under the given unit and key. Dismissal is ignored.
   */
  private void bindEventListener(AvengersNativeAd ad, final String unitId, final String adKey) {
    if (ad == null) {
      return;
    }
    ad.setEventLisener(new AvengersNativeAdEventLisener() {
      @Override
      public void impressed() {
        reportAdOperation(unitId, adKey, "ad_impression", ad, null);
      }

      @Override
      public void dismissed() {
      }

      @Override
      public void clicked() {
        reportAdOperation(unitId, adKey, "ad_click", ad, null);
      }
    });
  }

  /**
   * The global ad-removed setting overrides everything. A slot id of 0 or an empty unit disables
   * the slot.
   */
  private boolean isFlowEnabled() {
    if (com.fennomex.camera.lite.ad.AdConfig.getSettings().isAdRemoved()) {
      return false;
    }
    if (flowSlotId == 0 || TextUtils.isEmpty(flowAdUnit)) {
      return false;
    }
    if (!AdConfig.getInstance().isAdEnabled(flowSlotId)) {
      return false;
    }
    return true;
  }

  private boolean isGalleryEnabled() {
    if (com.fennomex.camera.lite.ad.AdConfig.getSettings().isAdRemoved()) {
      return false;
    }
    if (gallerySlotId == 0 || TextUtils.isEmpty(galleryAdUnit)) {
      return false;
    }
    if (!AdConfig.getInstance().isAdEnabled(gallerySlotId)) {
      return false;
    }
    return true;
  }

  /**
   * 判断广告是否过期
   *
   * @return true 仍然适用，false 过期。
   */
  private boolean isAdValid(AvengersNativeAd ad) {
    // returnCachedAds destroys ads that fail this check instead of queueing them.
    ad.getThirdAd();
    if (ad.isImpressed() || ad.isExpired() || ad.isDestroyed()) {
      return false;
    }
    return true;
  }

  /**
   * Counts as gone when the context or container is null, as after destroy, or when the owning
   * Activity is finishing. The context is checked first, then the container's context.
   */
  private boolean isContextGone() {
    if (context != null && container != null) {
      if (context instanceof Activity) {
        return ((Activity) context).isFinishing();
      } else {
        if (container.getContext() instanceof Activity) {
          return ((Activity) container.getContext()).isFinishing();
        }
      }
      return false;
    }
    return true;
  }

  private void registerScrollListener() {
    if (isContextGone()) {
      return;
    }
    // mode starts as FLOW from its initializer.
    if (container instanceof RecyclerView && mode == DisplayMode.FLOW) {
      ((RecyclerView) container).addOnScrollListener(scrollListener);
    }
  }

  private void unregisterScrollListener() {
    if (container == null) {
      return;
    }
    if (container instanceof RecyclerView) {
      ((RecyclerView) container).removeOnScrollListener(scrollListener);
    }
  }

  /**
   * pendingStart, pendingRefresh and lastShowTime survive a reset.
   */
  private void reset() {
    scrollIdle = true;
    adPosition = -1;
    startPosition = -1;
    if (positions != null) {
      positions.clear();
    }
    if (itemsByPosition != null) {
      itemsByPosition.clear();
    }
    returnCachedAds();
  }

  /**
   * Ads from the cache fetch go back under the gallery unit, and loader ads go back under the flow
   * unit. The count includes every valid ad.
   */
  private void returnCachedAds() {
    int returnCount = 0;
    if (flowCache != null) {
      for (AvengersNativeAd ad : flowCache) {
        if (ad != null) {
          if (isAdValid(ad)) {
            returnCount++;
            if (!ad.isImpressed()) {
              AvengersSDK.enqueueAdCache(galleryAdKey, galleryAdUnit, ad);
            }
            // 流程广告回收到gallery ad。
            reportAdOperation(galleryAdUnit, galleryAdKey, "ad_return_cache",
                ad, "");
          } else {
            ad.setEventLisener(null);
            ad.destroy();
          }
        }
      }
      flowCache.clear();
    }

    if (galleryCache != null) {
      for (AvengersNativeAd ad : galleryCache) {
        if (ad != null) {
          if (isAdValid(ad)) {
            returnCount++;
            if (!ad.isImpressed()) {
              AvengersSDK.enqueueAdCache(flowAdKey, flowAdUnit, ad);
            }
            // Gallery ad 未展示的布局回收到流程广告位。
            reportAdOperation(flowAdUnit, flowAdKey, "ad_return_cache",
                ad, "");
          } else {
            ad.setEventLisener(null);
            ad.destroy();
          }
        }
      }
      galleryCache.clear();
    }

    if (returnCount > 0) {
      reportReturnedCount(returnCount);
    }
  }

  private void reportReturnedCount(int returnCount) {
    // Nothing is logged after destroy, since the listener is cleared.
    if (null == showListener) {
      return;
    }
    StatEvents.logElevenFieldEventC("native_flow_ad_return",
        sourceTag, null, null, null, null, null, null, null,
        null, returnCount + "");
  }

  public void destroy() {
    // reset runs while the caches still exist, so held ads are returned before the references are
    // dropped.
    reset();
    unregisterScrollListener();
    container = null;
    flowCache = null;
    galleryCache = null;
    if (positions != null) {
      positions.clear();
      positions = null;
    }
    if (itemsByPosition != null) {
      itemsByPosition.clear();
      itemsByPosition = null;
    }
    pendingAd = null;
    showListener = null;
    galleryAdKey = null;
    galleryAdUnit = null;
    context = null;
  }

  private void reportAdOperation(String flowKey, String adKey, String action,
      AvengersNativeAd ad, String fillCode) {
    // fillCode carries -1, 200 or the SDK error code. The class name is logged only when an ad is
    // given.
    String className = null;
    if (null != ad) {
      className = ad.getSampleClassName();
    }
    StatEvents.logTenFieldEvent("operation_native_ad", null, action,
        flowKey, adKey, null, "native", null, fillCode,
        className);
  }


  /**
   * @param list 原始列表
   * @param from 保存目标位置后，进行插入广告。广告类型为gallery。
   */
  public List<Object> insertAdIntoList(List<Object> list, int from) {

    // Returns the input list when gallery ads are disabled. Otherwise it returns a copy with a
    // placeholder at from + interval, clamped to the end. Example: size 5, from 2, interval 4
    // gives 6, clamped to 5, so the placeholder is appended.
    if (list == null || from < 0) {
      return list;
    }
    List<Object> resultList = list;
    if (isGalleryEnabled()) {
      resultList = new ArrayList<>(list);
      //gallery位置参数+from
      int adPosition = from + AdConfig.getInstance().getNativeIntervalParam(gallerySlotId);
      if (adPosition > resultList.size()) {
        adPosition = resultList.size();
      }
      //添加的位置
      ThirdNativeAd ad = new ThirdNativeAd(null);
      resultList.add(adPosition, new NativeAdBean(gallerySlotId, ad));
    }
    return resultList;
  }

  public NativeAdBean createGalleryItem() {
    NativeAdBean item;
    //从缓存池中获取广告，没有就加载
    AvengersNativeAd now = fetchCachedAd();
    if (now != null) {
      item = new NativeAdBean(gallerySlotId, now);
    } else {
      ThirdNativeAd ad = new ThirdNativeAd(null);
      item = new NativeAdBean(gallerySlotId, ad);
    }
    item.setAdFormat(DisplayMode.GALLERY);
    return item;
  }

  //展示模式
  public enum DisplayMode {
    // 在流程中展示
    FLOW,
    // 在相册中展示
    GALLERY,
  }

  //展示回调
  public interface ShowListener {

    /**
     * Receives loaded flow ads when the flow slot can show or an ad is already pending.
     */
    void onAdShown(int position, NativeAdBean item);

    /**
     * isFlow is true in every call shown here. This covers gallery ads placed by showAd and loaded
     * ads in the other branch.
     */
    void onAdShownAnimated(int position, NativeAdBean item, boolean isFlow);

  }
}
