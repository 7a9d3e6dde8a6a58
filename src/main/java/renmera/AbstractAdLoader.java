/*
 * Loads one ad for a placement by walking its position groups in the order a playback strategy
 * picks, with an optional bidding round running alongside. loadAds checks the request, starts
 * bidding only when a listener is set and cache is not preferred, arms a main-thread timeout and
 * hands the group count to the strategy, which calls loadNextPosition. Each position either takes
 * an earlier bidding winner, a pooled ad, or requests all its sources at once through a
 * BiddingResultCollector. Every success ends in onAdResolved, which gives the ad to the listener
 * or, with no listener, pools it. The loading, cancelled, hasLoadedAd and preferCache flags are
 * shared by all these callbacks.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.lorvaria.mediation.bidding.BiddingAdLoader;
import org.lorvaria.mediation.bidding.BiddingPlatform;
import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.bidding.BiddingResultCollector;
import org.lorvaria.mediation.core.AdInfo;
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

/**
 * AbstractAdLoader 是一个抽象类，它提供了广告加载的基础功能和接口。
 * 它负责根据请求参数，通过游标位置加载广告，并通过统一的回调接口返回加载结果。
 * 子类需要实现具体的广告加载逻辑和缓存管理。
 */
public abstract class AbstractAdLoader<AdOption extends AdInfo> extends AbstractAdSlot implements BiddingAdLoader.AdFactory {
    /**
     * Enabled only when loadBiddingAds finds bidding sources; onBiddingComplete submits results
     * here, and loadNextPosition and the pickWinner calls read them.
     */
    private final BiddingPlatform biddingPlatform = new BiddingPlatform();
    /**
     * Copy of the request's groups for the current load; the strategy's index values address this
     * list, so they must stay below its size.
     */
    private List<List<AdSourceGroup>> adGroups;
    private Context context;
    private String placementId;
    private PlaybackStrategy cacheStore;
    protected BaseAdParameter adConfig;
    private AdLoadCallback listener;
    /**
     * Set by loadAds and cleared on each finishing path; while set, a second loadAds call is
     * rejected.
     */
    private boolean loading;
    /**
     * Set by cancel() and by the timeout; loadNextPosition, notifyListener and onAdResolved return
     * early while it is set.
     */
    private boolean cancelled;
    /**
     * Reset per load; after the first parallel success, later successes of the same load are
     * pooled instead of reported.
     */
    private boolean hasLoadedAd;
    /**
     * When true, or when no listener is set, the load only fills the ad pool and bidding is
     * disabled.
     */
    private boolean preferCache;
    private AdPlacement params;
    private Handler handler;

    /**
     * AbstractAdLoader 的构造函数。
     *
     * @param context             应用上下文，用于与系统交互。
     * @param adOption            广告选项
     * @param adParameter 广告参数
     */
    public AbstractAdLoader(Context context, AdOption adOption, BaseAdParameter adParameter) {
        this.context = context;
        this.placementId = adParameter.unitId;
        adGroups = new ArrayList<>();
        this.adConfig = adParameter;
        // Bound to the main looper so the timeout runnable runs on the main thread whatever thread
        // calls loadAds.
        handler = new Handler(Looper.getMainLooper()); // 初始化主线程的Handler
    }


    /**
     * 加载广告：先发起竞价请求，再按广告位顺序依次请求广告源。
     */
    public void loadAds(AdPlacement params,boolean preferCache) {
        // A concurrent call is rejected straight to the listener as a last result; it bypasses
        // notifyListener, so the running load's timeout stays armed and no load event is sent.
        if (isLoading()) {
            AdLoadCallback rejected = listener;
            if (null != rejected) {
                rejected.onAdFailed(new AdError2(AdErrorCode.AD_POSITION_ID_ISLOADING.code, AdErrorCode.AD_POSITION_ID_ISLOADING.message), null, true);
            }
            return;
        }

        // The flag is raised before validation, so the invalid-parameter branch must lower it
        // again.
        this.loading = true;
        this.params = params;
        // A null request, null groups or an empty group list ends the load at once with
        // NETWORK_INVALID_PARAMETER as the last result.
        if (params == null || params.getAdGroups() == null || params.getAdGroups().size() <= 0 || params.getAdGroups().isEmpty()) {
            this.notifyListener(new AdError2(AdErrorCode.NETWORK_INVALID_PARAMETER.code, AdErrorCode.NETWORK_INVALID_PARAMETER.message), null, true);
            this.loading = false;
            return;
        }

        this.preferCache = preferCache;
        // Stamped on the shared adConfig, which later goes to createAdConfig for each source
        // request.
        this.adConfig.timeA = SystemClock.elapsedRealtime();
        this.adConfig.sessionId = params.getPlacementKey();
        // Bidding starts before the groups are walked so its result may already be present when
        // loadNextPosition checks a position.
        if (listener == null || preferCache) {
            biddingPlatform.setEnabled(false);
        } else {
            // 1、先处理竞价广告
            loadBiddingAds(params);
        }
        this.adGroups.clear();
        this.adGroups.addAll(params.getAdGroups());
        // The timeout is armed before cancelled is cleared; startTimeout also drops any callback
        // left from an earlier load.
        startTimeout();
        cancelled = false;
        hasLoadedAd = false;
        // 2、再处理串行广告
        cacheStore = PlaybackManager.getInstance(context.getApplicationContext()).getStrategyHolder().createStrategy();
        cacheStore.selectNext(placementId, adGroups.size(), e -> loadNextPosition(e));
    }


    /**
     * 这个函数包含了完整的广告加载流程，即使组可能为空逐步走完整个流程，
     * 主要用于实现广告的加载逻辑，包括处理不同类型的广告源、检查状态、处理竞价结果等。
     * 核心分为：串行逻辑；并行逻辑、最后竞价
     *
     * @param index 当前处理的广告组的索引。
     */
    private void loadNextPosition(int index) {
        // After cancel or timeout, a pending strategy callback starts no further requests.
        if (cancelled) return;
        // getAdsAtPosition returns null when no group at this position has sources, so it is
        // replaced by an empty list.
        List<AdSourceInfo> groupAds = CollectionUtils3.filterList(MoreObjects.firstNonNull(getAdsAtPosition(index), Collections.emptyList()), Predicates.notNull());//过滤掉null的广告源

        // Sorted by getBidTimeout from high to low, e.g. 100, 300, 200 become 300, 200, 100, so
        // lastItem holds the lowest value (100).
        Collections.sort(groupAds, (AdSourceInfo v1, AdSourceInfo v2) -> Integer.compare(v2.getBidTimeout(), v1.getBidTimeout()));

        final int playbackCount = adGroups.size();
        final int groupSize = groupAds.size();
        // An empty position lets the strategy either move to another index or end the load through
        // onPoolEmpty.
        if (groupSize == 0) {
            cacheStore.selectWithCallbacks(placementId, index, playbackCount, groupSize,
                    nextIdx -> loadNextPosition(nextIdx),
                    nextIdx -> onPoolEmpty(nextIdx));
            return;
        }

        final AdSourceInfo lastItem = Iterables.getLast(groupAds);
        // In cache-only mode the position is requested only when the pool reports no valid ad for
        // the lowest source's type and value; otherwise nothing more happens and the listener is
        // not called.
        if (listener == null || preferCache) {
            if (getAdPool().noValidAdWithCost(lastItem.getSourceType(), lastItem.getBidTimeout())) {
                loadParallel(index, playbackCount, groupSize, groupAds);
            }
            return;
        }

        // A bidding winner whose ecpm is strictly above the group's highest getBidTimeout ends the
        // load without any waterfall request: e.g. ecpm 500 against 300 wins, while 300 against
        // 300 falls through to the pool check.
        Optional<BiddingReceiver.BiddingResult> optionalBiddingResult = biddingPlatform.getBiddingResult();
        if (optionalBiddingResult.isPresent()) {
            BiddingReceiver.BiddingResult biddingResult = optionalBiddingResult.get();
            Optional<BiddingResultCollector.SucceededResult> succeeded = biddingResult.getWinner();
            if (succeeded.isPresent()) {
                BiddingResultCollector.SucceededResult winner = succeeded.get();
                Optional<Integer> cost = winner.getEcpm();
                if (cost.isPresent()) {
                    int ecpm = cost.get();
                    Optional<Integer> costOptional = CollectionUtils3.maxOf(groupAds, AdSourceInfo::getBidTimeout);
                    if (costOptional.isPresent() && ecpm > costOptional.get()) {
                        loading = false;
                        BiddingPlatform.notifyBidders(biddingResult);
                        new ShowEvent().setName("HulkBidding")
                                .setFromSource("BeforeSerialRequest")
                                .setType(winner.getFrom().name())
                                .setFlag((winner.getEcpm().or(-1)).toString())
                                .setInterval(index)
                                .setDuration(playbackCount)
                                .setContainer(placementId)
                                .setText(winner.getAdData().getPlacementId())
                                .toSender()
                                .send();
                        onAdResolved(winner, index, playbackCount);

                        return;
                    }
                }
            }
        }

        // The pool is polled with the lowest source's type and value; a pooled ad counts as a
        // cached waterfall candidate that pickWinner weighs against bidding.
        MultiAdWrapper nextAd = getAdPool().pollAd(lastItem.getSourceType(), lastItem.getBidTimeout());
        if (nextAd != null) {
            boolean needDrop = AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(nextAd.getSourceTag())
                    || DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(nextAd.getSourceTag(), "AbstractAdLoadWorker#loadAdRandomParallel");
            // An ad rejected by the SIM or download-dialog checks is put back into the pool and
            // the position is requested over the network instead.
            if (needDrop) {
                getAdPool().addAd(nextAd.getAdUnitId(), nextAd.getPlacementId(), nextAd);
            } else {
                BiddingResultCollector.SucceededResult winner = new BiddingResultCollector.SucceededResult(nextAd, true, BiddingPlatform.From.WATERFALL);
                // The fallback callback is doNothing, so if pickWinner takes it this path reports
                // nothing to the listener.
                biddingPlatform.pickWinner(placementId, winner, v -> reportCacheHit(index, playbackCount, winner, v), () -> doNothing());
                loading = false;
                return;
            }
        }
        loadParallel(index, playbackCount, groupSize, groupAds);
    }

    /**
     * Reached when the strategy finds no further position after an empty one; ends the load as a
     * last failure.
     */
    private void onPoolEmpty(int index) {
        notifyListener(new AdError2(AdErrorCode.POOL_PLACEMENTID_NULL.code, AdErrorCode.POOL_PLACEMENTID_NULL.message), null, true);
        loading = false;
    }

    /**
     * Logs which side won; when the bidding group wins, the polled candidate goes back into the
     * pool so it is not lost.
     */
    private void reportCacheHit(int index, int playbackCount, BiddingResultCollector.SucceededResult candidate, BiddingResultCollector.SucceededResult v) {
        new ShowEvent().setName("HulkBidding")
                .setFromSource("Cache")
                .setType(v.getFrom().name())
                .setFlag((v.getEcpm().or(-1)).toString())
                .setInterval(index)
                .setDuration(playbackCount)
                .setContainer(placementId)
                .setText(v.getAdData().getPlacementId())
                .toSender()
                .send();
        if (v.getFrom() == BiddingPlatform.From.BIDDING_GROUP) {
            getAdPool().addAd(candidate.getAdData().getAdUnitId(), candidate.getAdData().getPlacementId(), candidate.getAdData());
        }
        onAdResolved(v, index, playbackCount);
    }

    public void setListener(AdLoadCallback listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Also clears the listener, so later results of requests already in flight reach no caller.
     */
    public void cancel() {
        cancelled = true;
        loading = false;
        listener = null;
    }

    /**
     * 通知所有注册的监听器广告加载结果。
     *
     * @param adError2     广告加载错误信息。
     * @param adSourceInfo 广告源信息。
     * @param isLastAd     是否为最后一个广告尝试。
     */
    private void notifyListener(AdError2 adError2, AdSourceInfo adSourceInfo, boolean isLastAd) {
        // Nothing is reported after cancel, which also keeps the timeout's own report from
        // appearing twice.
        if (cancelled)
            return;
        if (isLastAd) {
            // The last failure ends the request: its timeout must not report a second one.
            cancelTimeout();
        }
        AdLoadCallback worker = listener;
        if (null != worker) {
            worker.onAdFailed(adError2, adSourceInfo, isLastAd); // 通知监听器广告加载结果
            //采集广告加载耗时数据
            if (isLastAd && null != params) {
                EventDispatcher.dispatch(new AdLoadEvent().fillLoadInfo(params.getPlacementKey(),
                        params.getPlacementId(),
                        TimeUtils.elapsedMillis(params.getRefreshTimestamp(), SystemClock.elapsedRealtime()),
                        adError2.code,
                        false,
                        params.getPrimaryAdPid().orNull(),
                        params.getSecondaryAdPid().orNull(),
                        null,
                        null,
                        null,
                        null));
            }
        }
    }

    /**
     * Builds a per-source config through the subclass's createAdConfig and writes each outcome
     * into the collector slot sourceIndex, which lets the collector tell when every source has
     * answered.
     */
    private void requestWaterfallAd(final BiddingResultCollector collector, final AdSourceInfo adItem, final int sourceIndex) {
        String adPid = adItem.getAdPid();

        StrategyHolder playbackStrategy = new StrategyHolder();
        playbackStrategy.strategy = adItem;
        playbackStrategy.unitId = adPid;

        final BaseAdParameter adConfigInfo = createAdConfig(adConfig, playbackStrategy.strategy);
        // Takes the ad type from the source only when the subclass left it unset.
        if (adConfigInfo.hulkAdType == null) {
            adConfigInfo.hulkAdType = playbackStrategy.strategy.getAdType();
        }
        AdNetworkFactory.createNetwork(context, adConfigInfo, new AdWrapperListener() {
            @Override
            public void onWrapperLoaded(MultiAdWrapper multi, boolean isCache) {
                // Any fill removes all pending handler callbacks, which in this class is only the
                // timeout.
                cancelTimeout();
                collector.setResult(sourceIndex, new BiddingResultCollector.SucceededResult(multi, isCache, BiddingPlatform.From.WATERFALL));
                //广告填充上报
                AdEventReporter.reportAdFill(adConfigInfo);
            }

            @Override
            public void onAdFailed(AdError2 adError2, AdSourceInfo sourceInfo, boolean isCache) {
                // The failure carries the position id, placement id and source tags from the
                // per-source config for later reporting.
                BiddingResultCollector.FailedResult failed = new BiddingResultCollector.FailedResult(adError2, adItem, isCache, BiddingPlatform.From.WATERFALL);
                failed.setAdPositionId(adConfigInfo.unitId);
                failed.setAdPlacementId(adPid);
                failed.setAdSource(adConfigInfo.sourceTag);
                failed.setAdSourceType(adConfigInfo.sourceTypeTag);
                collector.setResult(sourceIndex, failed);
            }

            @Override
            public void onWrapperError(AdSourceInfo adItem) {
                // Wrapper errors skip the collector and go straight to the current listener.
                AdLoadCallback l = listener;
                if (l != null)
                    l.onWrapperError(adItem);
            }
        });
    }

    /**
     * Requests every source of a position at once; the collector is sized to totalSources, and its
     * listener decides per result whether to report, move on or fall back.
     */
    private void loadParallel(final int adPlaybackIdx, final int adPlaybackSize, final int totalSources, List<AdSourceInfo> groupAds) {
        BiddingResultCollector collector = new BiddingResultCollector(totalSources, adPlaybackIdx, new BiddingResultCollector.ResultListener() {
            @Override
            public void onFailed(BiddingResultCollector collector, int sourceIndex, BiddingResultCollector.FailedResult failed) {
                // Each failure is passed to the strategy with the failing source's slot before
                // deciding what follows.
                cacheStore.reset(placementId, adPlaybackIdx, adPlaybackSize, sourceIndex, totalSources);

                AdError2 cause = MoreObjects.firstNonNull(failed.getError(), new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message));
                AdSourceInfo adItem = failed.getAdParams();
                // Only when all slots have answered does the strategy choose between the next
                // position and the fallback; earlier failures are reported as non-last.
                if (collector.isComplete()) {
                    cacheStore.selectWithCallbacks(placementId, adPlaybackIdx, adPlaybackSize, totalSources,
                            nextIdx -> onMissLoadNext(cause, adItem, nextIdx),
                            nextIdx -> requestFallback(cause, adItem, adPlaybackIdx, adPlaybackSize, nextIdx));
                } else {
                    notifyListener(cause, adItem, false);
                }
            }

            private void onMissLoadNext(AdError2 cause, AdSourceInfo adItem, int nextIdx) {
                notifyListener(cause, adItem, false);
                loadNextPosition(nextIdx);
            }

            // Cache-only loads end here with a last failure; otherwise a cached ad from the
            // AdManager for getAdSource is tried before giving up.
            private void requestFallback(AdError2 cause, AdSourceInfo adItem, int index, int adPlaybackSize, int nextIdx) {
                if (listener == null || preferCache) {
                    notifyListener(cause, adItem, true);
                    loading = false;
                    return;
                }
                BiddingResultCollector.SucceededResult winner = null;

                AdManager manager = AdManagerFactory.getAdManager(getAdSource());
                if (manager != null) {
                    MultiAdWrapper multi = manager.loadAd(placementId);

                    boolean needDrop = multi == null
                            || AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(multi.getSourceTag())
                            || DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(multi.getSourceTag(), "AbstractAdLoadWorker#realParallelRequest");
                    if (!needDrop) {
                        winner = new BiddingResultCollector.SucceededResult(multi, true, BiddingPlatform.From.WATERFALL);
                    }

                }
                // Copied into an effectively final local so the lambda below can capture it;
                // winner may stay null and a bidding result can still be picked.
                BiddingResultCollector.SucceededResult finalWinner = winner;
                biddingPlatform.pickWinner(placementId, winner, v -> onCacheFallback(cause, adItem, index, adPlaybackSize, finalWinner, manager, v), () -> notifyFailure(cause, adItem));
                loading = false;
            }

            private void onCacheFallback(AdError2 cause, AdSourceInfo adItem, int index, int adPlaybackSize, BiddingResultCollector.SucceededResult winner, AdManager manager, BiddingResultCollector.SucceededResult v) {
                notifyListener(cause, adItem, false);
                new ShowEvent().setName("HulkBidding")
                        .setFromSource("CacheFallback")
                        .setType(v.getFrom().name())
                        .setFlag((v.getEcpm().or(-1)).toString())
                        .setInterval(index)
                        .setDuration(adPlaybackSize)
                        .setContainer(placementId)
                        .setText(v.getAdData().getPlacementId())
                        .toSender()
                        .send();

                // When bidding wins, the cached waterfall ad taken from the manager is returned to
                // its cache.
                if (v.getFrom() == BiddingPlatform.From.BIDDING_GROUP && winner != null) {
                    manager.cacheAd(winner.getAdData().getAdUnitId(), winner.getAdData().getPlacementId(), winner.getAdData());
                }
                onAdResolved(v, index, adPlaybackSize);
            }

            private void notifyFailure(AdError2 cause, AdSourceInfo adItem) {
                notifyListener(cause, adItem, true);
            }

            @Override
            public void onSucceeded(BiddingResultCollector collector, int sourceIndex, BiddingResultCollector.SucceededResult succeeded) {
                // Records the successful slot with the strategy before deciding where the ad goes.
                cacheStore.recordShow(placementId, adPlaybackIdx, adPlaybackSize, sourceIndex, totalSources);

                // Only the first success of a normal load goes through pickWinner; later successes
                // and cache-only loads are marked cached and pooled.
                if (!hasLoadedAd && listener != null && !preferCache) {
                    biddingPlatform.pickWinner(placementId, succeeded, v -> onAdLoadedResult(adPlaybackIdx, adPlaybackSize, succeeded, v), () -> doNothing());
                } else {
                    MultiAdWrapper adData = succeeded.getAdData();
                    adData.setFromCache(true);
                    getAdPool().addAd(adData.getAdUnitId(), adData.getPlacementId(), adData);
                }
                loading = false;
                // Set after either branch, so any later sibling success in this load is pooled.
                hasLoadedAd = true;
            }

            private void onAdLoadedResult(int index, int adPlaybackSize, BiddingResultCollector.SucceededResult succeeded, BiddingResultCollector.SucceededResult v) {
                new ShowEvent().setName("HulkBidding")
                        .setFromSource("AdLoaded")
                        .setType(v.getFrom().name())
                        .setFlag((v.getEcpm().or(-1)).toString())
                        .setInterval(index)
                        .setDuration(adPlaybackSize)
                        .setContainer(placementId)
                        .setText(v.getAdData().getPlacementId())
                        .toSender()
                        .send();
                // The waterfall ad that lost to bidding is pooled so it can serve a later request.
                if (v.getFrom() == BiddingPlatform.From.BIDDING_GROUP) {
                    getAdPool().addAd(succeeded.getAdData().getAdUnitId(), succeeded.getAdData().getPlacementId(), succeeded.getAdData());
                }
                onAdResolved(v, index, adPlaybackSize);
            }
        });

        // Each source's list index becomes its collector slot, matching the sourceIndex passed
        // back in the results.
        CollectionUtils3.forEachIndexed(groupAds, e -> {
            int i = e.getIndex();
            AdSourceInfo adItem = e.getValue();
            requestWaterfallAd(collector, adItem, i);
        });
    }

    /**
     * Common end of every successful path: sends the load event, then delivers or pools the ad.
     */
    private void onAdResolved(BiddingResultCollector.SucceededResult winner, int adPlaybackIdx, int adPlaybackSize) {
        if (cancelled) return;
        MultiAdWrapper wrapper = winner.getAdData();

        //仅上报成功加载的数据 -- 耗时数据
        if (null != params) {
            ModelType model = null;
            // Only WATERFALL and BIDDING_GROUP map to a model type; any other source throws.
            switch (winner.getFrom()) {
                case WATERFALL:
                    model = ModelType.MODEL_WATERFULL;
                    break;
                case BIDDING_GROUP:
                    model = ModelType.MODEL_BINDING;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown from");
            }
            // Success event uses the winner's ecpm, or 0 when absent, plus the position index and
            // count.
            EventDispatcher.dispatch(new AdLoadEvent().fillLoadInfo(params.getPlacementKey(),
                    params.getPlacementId(),
                    TimeUtils.elapsedMillis(params.getRefreshTimestamp(), SystemClock.elapsedRealtime()),
                    AdErrorCode.RESULT_0K.code,
                    winner.isBidding(),
                    wrapper,
                    params.getPrimaryAdPid().orNull(),
                    params.getSecondaryAdPid().orNull(),
                    adPlaybackSize,
                    adPlaybackIdx,
                    model,
                    (double) winner.getEcpm().or(0)));
        }


        // With no listener, a waterfall ad is marked cached and pooled; a bidding-group ad is not
        // pooled here.
        AdLoadCallback worker = listener;
        //监听记录不存在，做缓存
        if (null == worker) {
            // 表示这里是需要缓存到适配器的
            if (winner.getFrom() == BiddingPlatform.From.WATERFALL) {
                wrapper.setFromCache(true);
                getAdPool().addAd(wrapper.getAdUnitId(), wrapper.getPlacementId(), wrapper);
            }
            return;
        }

        // Passes winner.isBidding() as the second argument, then preloads the main image.
        worker.onWrapperLoaded(wrapper, winner.isBidding());
        preloadImage(wrapper);
    }

    /**
     * 获取指定位置的广告集。
     *
     * @param index 广告位置的索引，用于确定从哪个广告组获取广告。
     * @return 返回指定位置的广告集列表，如果指定位置没有广告组则返回null。
     *
     * 这个函数的作用是从广告配置列表中获取指定位置的广告组，
     * 并从这个广告组中随机选择一个广告加入到最终的广告集列表中。
     * 如果指定位置的广告配置不存在或者广告组为空，函数将返回null。
     */
    private List<AdSourceInfo> getAdsAtPosition(int index) {
        // For each group at the position one source is drawn at random; groups with null or empty
        // items are skipped and exceptions while reading them are ignored. E.g. groups [a, b], [],
        // [c] give [a or b, c]; no sources gives null.
        AdSourceInfo adSourceInfo;
        List<AdSourceInfo> adSourceInfoList = null;
        if (adGroups.get(index) != null && adGroups.get(index).size() > 0) {
            for (int i = 0; i < adGroups.get(index).size(); i++) {
                List<AdSourceInfo> adSrcList = new ArrayList<>();
                try {
                    if (adGroups.get(index).get(i).getSourceItems() != null && adGroups.get(index).get(i).getSourceItems().size() > 0) {
                        adSrcList.addAll(adGroups.get(index).get(i).getSourceItems());
                    }
                } catch (Exception ex) {
                }
                if (adSrcList.size() > 0) {
                    adSourceInfo = pickRandomAd(adSrcList);
                    if (adSourceInfoList == null) {
                        adSourceInfoList = new ArrayList<>();
                    }
                    adSourceInfoList.add(adSourceInfo);
                }
            }
        }
        return adSourceInfoList;
    }

    /**
     * 从一系列广告中随机选择一个广告。
     *
     * @param arrayList 广告列表，不能为空。
     * @return 返回从列表中随机选中的广告。
     */
    private AdSourceInfo pickRandomAd(List<AdSourceInfo> arrayList) {
        // Precondition: the list is non-empty, since nextInt(0) throws; the caller only passes
        // lists of size at least one. Each element has equal odds.
        AdSourceInfo randomAis;
        int sourceSize = arrayList.size();
        if (sourceSize == 1) {
            randomAis = arrayList.get(0);
        } else {
            Random random = new Random();
            int index = random.nextInt(sourceSize);
            randomAis = arrayList.get(index);
        }
        return randomAis;
    }

    /**
     * 定义一个抽象方法，用于获取广告池。
     *
     * @return 返回一个AdCache<MultiAdWrapper>对象，表示广告池。
     */
    public abstract AdCache<MultiAdWrapper> getAdPool();

    /**
     * 定义一个抽象方法，用于创建广告配置。
     *
     * @param baseAdParameter 基础广告参数
     * @param strategy        广告源信息
     * @return 返回一个BaseAdParameter对象，表示广告配置。
     */
    public abstract BaseAdParameter createAdConfig(BaseAdParameter baseAdParameter, AdSourceInfo strategy);

    /**
     * Selects the AdManager used for the cache fallback in loadParallel.
     */
    public abstract AdType getAdSource();

    /**
     * Preloads only when the image-preload switch is on and the wrapper holds a native ad with a
     * non-empty main image URL.
     */
    private void preloadImage(MultiAdWrapper multiAdWrapper) {
        //检查图片预缓存开关是否开启
        boolean isImPreEnabled = AdNetworkConfig.getInstance(context).isImPreEnabled();
        if (isImPreEnabled && multiAdWrapper.nativeAd != null) {
            String mainImageUrl = multiAdWrapper.nativeAd.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImageUrl)) {
                LifecycleImageLoader.preloadImage(context, mainImageUrl);
            }
        }
    }

    /**
     * A timeout of zero or less arms nothing; the load can then only end through its own results.
     */
    private void startTimeout() {
        if (adConfig != null && adConfig.timeout > 0) {
            long timeoutMs = adConfig.timeout;
            // 先清空之前的超时回调
            handler.removeCallbacksAndMessages(null);
            // 发送延迟超时消息
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 超时回调
                    AdError2 adError2 = new AdError2(AdErrorCode.AD_UNIT_REQUEST_TIMEOUT.code, AdErrorCode.AD_UNIT_REQUEST_TIMEOUT.message);
                    // Reports before cancel(), since cancel clears the listener and sets
                    // cancelled, which would suppress this report.
                    notifyListener(adError2, null, true);
                    cancel();
                }
            }, timeoutMs);
        }
    }

    /**
     * Removes every callback and message on the handler, not only the one posted by startTimeout.
     */
    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static void doNothing() {
    }

    /**
     * No source list or an empty one disables bidding; otherwise one BiddingAdLoader per source is
     * created with this loader as its factory, and ResponseJoiner waits for all before submitting.
     */
    private void loadBiddingAds(AdPlacement params) {
        Optional<List<BiddingSourceInfo>> optionalSourceInfoList = params.getSourceList();
        if (!optionalSourceInfoList.isPresent()) {
            biddingPlatform.setEnabled(false);
        } else {
            List<BiddingSourceInfo> biddingSourceInfoList = optionalSourceInfoList.get();
            if (biddingSourceInfoList.isEmpty()) {
                biddingPlatform.setEnabled(false);
            } else {
                biddingPlatform.setEnabled(true);
                BiddingAdLoader[] loaders = new BiddingAdLoader[biddingSourceInfoList.size()];
                for (int k = 0; k < biddingSourceInfoList.size(); k++) {
                    BiddingSourceInfo info = biddingSourceInfoList.get(k);
                    BiddingAdLoader worker = new BiddingAdLoader(context, this, info);
                    loaders[k] = worker;
                }
                new ResponseJoiner(loaders).awaitAll(os -> onBiddingComplete(os));
            }
        }
    }

    /**
     * Converts the joined Object[] to bidding results and submits them; positions checked before
     * this runs see no bidding result.
     */
    private void onBiddingComplete(Object[] os) {
        BiddingResultCollector.BiddingResult[] results = ArrayUtils.castArray(BiddingResultCollector.BiddingResult.class, os);
        biddingPlatform.submitBidders(results);
    }
}
