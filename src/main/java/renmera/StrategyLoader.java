/*
 * Finds the placement strategy for a request and reports it through one StrategyCallback. Outside
 * debug builds it fetches remotely when the cloud switch is on and the request is not local-only,
 * and on every remote error except a closed position it falls back to the local config. Debug
 * builds try a debug config file first, then the release config or a debug provider. The loading
 * flag goes true on each loadStrategy and false only when a result reaches a non-null callback, so
 * setCallback must come before loadStrategy.
 */
package renmera;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;

/**
 * StrategyLoader 类负责加载广告策略
 **/
public class StrategyLoader {

    public interface StrategyCallback {
        void onSuccess(AdPlacement strategy);
        void onError(AdError2 adError);
    }

    private Context context;
    private boolean loading;

    private StrategyCallback callback;
    public StrategyLoader(Context context) {
        this.context = context;
    }

    public void setCallback(StrategyCallback callback) {
        this.callback = callback;
    }

    public void loadStrategy(final StrategyRequest request, AdType requestAdType) {

        loading = true;
        if (!AdNetworkConfig.getInstance(context).isDebugBuild) {
            if (CloudSwitch.getInstance(context).isEnabled() && !request.localOnly) {
                requestRemoteStrategy(request);
            } else {
                loadLocalStrategy(request, false);
            }
            return;
        }
        loadStrategyWithFallback(request, requestAdType);
    }

    private void requestRemoteStrategy(final StrategyRequest request) {
        StrategyFetcher.fetchRemote(request, new RemoteStrategyCallback() {
            @Override
            public void onSuccess(Map<String, AdPlacement> adPlacements) {
                // The remote result is a map keyed by position id; a missing entry is handled like
                // a failed update and ends in the local fallback.
                final AdPlacement strategy = adPlacements.get(request.getPositionId());
                if (strategy != null) {
                    // A source whose positionBiddingSourceId is anything other than "1" is treated
                    // as a failed update, which falls back to the local config.
                    if (strategy.adSource != null && !strategy.adSource.positionBiddingSourceId.equals("1")) {
                        onError(AdErrorCode.UPDATE_STRATEGY_FAIL);
                    } else {
                        deliverStrategy(strategy);
                    }
                } else {
                    onError(AdErrorCode.UPDATE_STRATEGY_FAIL);
                }
            }

            @Override
            public void onError(AdErrorCode error) {
                // Every remote error except a closed position falls back to the local config,
                // recorded as remote-sourced; a closed position fails straight away.
                if (error != AdErrorCode.ERROR_AM_POSITION_IS_CLOSE) {
                    loadLocalStrategy(request, true);

                } else {
                    AdError2 errorData = new AdError2(error.code, error.message);
                    deliverError(errorData);
                }
            }
        });
    }

    private void loadLocalStrategy(final StrategyRequest request, final boolean remote) {

        final AdPlacement strategy = AdConfigLoader.getConfig(request.getUnitId(), request.getPositionId());
        // The source is recorded before the null check, so it is logged even when no local
        // strategy exists.
        new StrategyRecorder(request).record(request, remote ? "1" : "0");// 记录策略来源，表示策略由哪里来的
        if (strategy != null) {
            deliverStrategy(strategy);
        } else {
            AdError2 error = new AdError2(AdErrorCode.ERROR_DEFAULT_STRATEGY_FAIL.code, AdErrorCode.ERROR_DEFAULT_STRATEGY_FAIL.message);
            deliverError(error);
        }
    }

    private void loadStrategyWithFallback(final StrategyRequest request, final AdType adType) {

        // 获取调试配置信息，并解析配置信息
        final String pConfig = DebugStrategyUtil.getDebugString(context, "hulk_ad_position_id_config.prop", request.getPositionId());
        AdPlacement strategy = null;
        // The debug string, when present, is parsed with the current elapsed time and takes
        // priority over every other source.
        if (!TextUtils.isEmpty(pConfig)) {
            long time = SystemClock.elapsedRealtime();
            strategy = AdConfigLoader.parseConfig(context, request.getUnitId(), pConfig, time, request.getPositionId());
        }

        boolean isRemote = false;
        if (strategy == null) {
            // With release config on, a missing local strategy starts the remote fetch only when
            // the cloud switch and the request allow it. isRemote then stops this method from
            // delivering, because the remote callbacks deliver instead. If the fetch is not
            // allowed, the error below is delivered.
            if (AdNetworkConfig.getInstance(context).useReleaseConfig) {
                strategy = AdConfigLoader.getConfig(request.getUnitId(), request.getPositionId());
                if (strategy == null) {
                    if (CloudSwitch.getInstance(context).isEnabled() && !request.localOnly) {
                        requestRemoteStrategy(request);
                        isRemote = true;
                    }
                }
            } else {
                // Without release config, the debug provider id for the ad type is parsed as the
                // strategy.
                final String providerId = DebugStrategyUtil.getDebugProviderId(context, adType);
                if (!TextUtils.isEmpty(providerId)) {
                    long time = SystemClock.elapsedRealtime();
                    strategy = AdConfigLoader.parseConfig(context, request.getUnitId(), providerId, time, request.getPositionId());
                }
            }
        }

        if (!isRemote) {
            if (strategy != null) {
                deliverStrategy(strategy);
            } else {
                AdError2 error = new AdError2(AdErrorCode.ERROR_DEFAULT_STRATEGY_FAIL.code, AdErrorCode.ERROR_DEFAULT_STRATEGY_FAIL.message);
                deliverError(error);
            }
        }
    }

    /**
     * Clears loading only when a callback exists; with no callback the result is dropped and
     * isLoading stays true.
     */
    private void deliverStrategy(AdPlacement strategy) {
        if (callback != null) {
            loading = false;
            callback.onSuccess(strategy);
        }
    }

    private void deliverError(AdError2 error) {
        if (callback != null) {
            loading = false;
            callback.onError(error);
        }
    }

    public boolean isLoading() {
        return loading;
    }
}
