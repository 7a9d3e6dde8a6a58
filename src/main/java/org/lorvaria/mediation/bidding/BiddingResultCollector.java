/*
 * Gathers one result per slot from a group of ad-source requests running at the same time. Each
 * result is either a SucceededResult carrying the loaded ad wrapper or a FailedResult carrying the
 * error. Callers report through setResult, which hands the write to ThreadExecutor's runOnMain.
 * storeResult then fills the slot, lowers the remaining count and tells the ResultListener which
 * kind arrived. isComplete answers whether every slot has reported and all of them failed, and
 * SucceededResult orders itself by the eCPM that its BiddingPlatform.From reads from the wrapper.
 */
package org.lorvaria.mediation.bidding;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.lorvaria.mediation.core.base.BaseAd;

import renmera.AdError2;
import renmera.AdSourceInfo;
import renmera.MultiAdWrapper;
import renmera.ThreadExecutor;

/**
 * 用于异步收集竞价结果的汇聚器。
 */
public class BiddingResultCollector {
    public interface BiddingResult {
        BiddingPlatform.From getFrom();
    }

    public interface ResultListener {
        void onSucceeded(BiddingResultCollector collector, int index, SucceededResult result);

        void onFailed(BiddingResultCollector collector, int index, FailedResult result);
    }

    /**
     * Ordered by eCPM, so sorting a list of these ranks them by price. compareTo casts its
     * argument, so comparing with anything but a SucceededResult throws ClassCastException.
     */
    public static class SucceededResult implements Comparable, BiddingResult {

        private final MultiAdWrapper adData;
        private final boolean bidding;
        private final BiddingPlatform.From from;

        @Override
        public int compareTo(Object o) {
            return compareEcpm((SucceededResult) o);
        }

        public SucceededResult(MultiAdWrapper adData, boolean bidding, BiddingPlatform.From from) {
            this.adData = adData;
            this.bidding = bidding;
            this.from = from;
        }

        public MultiAdWrapper getAdData() {
            return adData;
        }

        @Override
        public String toString() {
            MoreObjects.ToStringHelper result = MoreObjects.toStringHelper("SucceededResult");
            result.add("adPositionId", adData.getAdUnitId());
            result.add("adPlacementId", adData.getPlacementId());
            result.add("adSourceType", adData.getSourceTypeTag());
            result.add("adSource", adData.getSourceTag());
            result.add("eCPM", getEcpm());
            result.add("isBiddingSupported", adData.isBiddingSupported());
            result.add("from", from);
            return result.toString();
        }


        public boolean isBidding() {
            return bidding;
        }

        @Override
        public BiddingPlatform.From getFrom() {
            return from;
        }


        /**
         * True only when the wrapper holds a loaded ad and that ad is this exact adapter object;
         * this is a reference check, not equals.
         */
        public boolean matchesAdapter(BaseAd<?> adapter) {
            Optional<?> loadedAd = adData.getLoadedAd();
            return loadedAd.isPresent() && loadedAd.get() == adapter;
        }

        public boolean isSameAdSource(SucceededResult result) {
            // Source tags are compared with Objects.equals, so two null tags count as the same
            // source.
            return Objects.equals(adData.getSourceTag(), result.getAdData().getSourceTag());
        }

        public int compareEcpm(SucceededResult r2) {
            // An absent eCPM counts as 0. A result priced 120 therefore compares above one with no
            // price, because 120 vs 0 gives a positive value.
            return from.extractEcpm(adData).or(0).compareTo(r2.from.extractEcpm(r2.adData).or(0));
        }

        public Optional<Integer> getEcpm() {
            return from.extractEcpm(adData);
        }
    }

    public static class FailedResult implements BiddingResult {
        private final AdError2 error;
        private final AdSourceInfo adParams;
        private final boolean bidding;
        private final BiddingPlatform.From from;

        public FailedResult(AdError2 error, AdSourceInfo adParams,
                            boolean bidding, BiddingPlatform.From from) {
            this.error = error;
            this.adParams = adParams;
            this.bidding = bidding;
            this.from = from;
        }

        /**
         * These fields are for display only: callers set them through the setters below, only
         * toString reads them, and they stay null until set.
         */
        private String adPositionId;
        private String adPlacementId;
        private String adSourceType;
        private String adSource;

        public AdError2 getError() {
            return error;
        }

        public AdSourceInfo getAdParams() {
            return adParams;
        }

        @Override
        public BiddingPlatform.From getFrom() {
            return from;
        }

        public void setAdPositionId(String adPositionId) {
            this.adPositionId = adPositionId;
        }

        public void setAdPlacementId(String adPlacementId) {
            this.adPlacementId = adPlacementId;
        }

        public void setAdSource(String adSource) {
            this.adSource = adSource;
        }

        public void setAdSourceType(String adSourceType) {
            this.adSourceType = adSourceType;
        }

        @Override
        public String toString() {
            MoreObjects.ToStringHelper result = MoreObjects.toStringHelper("FailedResult");
            result.add("adPositionId", adPositionId);
            result.add("adPlacementId", adPlacementId);
            result.add("adSourceType", adSourceType);
            result.add("adSource", adSource);
            result.add("errorCode", error);
            result.add("from", from);
            return result.toString();
        }
    }

    // 需要竞价的广告池总数
    private final int size;
    // 尚未返回结果的广告数
    private final AtomicInteger remain;
    // 分组序号
    private final int serialIndex;
    // 每个位置存储其竞价结果
    private final BiddingResult[] results;

    /**
     * Receives each result right after it is stored, with the slot index it was reported for.
     */
    private final ResultListener listener;

    /**
     * size fixes both the slot count and the countdown. With size 0 there are no slots, and
     * isComplete is true at once because all() holds on an empty list.
     */
    public BiddingResultCollector(int size, int serialIndex, ResultListener listener) {
        this.size = size;
        this.remain = new AtomicInteger(size);
        this.serialIndex = serialIndex;
        this.results = new BiddingResult[size];
        this.listener = listener;
    }

    /**
     * The index must lie in 0..size-1. The store and the listener call are handed to
     * ThreadExecutor's runOnMain instead of running in this method.
     */
    public void setResult(int index, BiddingResult result) {
        ThreadExecutor.getInstance().runOnMain(() -> storeResult(index, result));
    }

    private void storeResult(int index, BiddingResult result) {
        // The slot and the count are updated before the listener is called, so a listener that
        // calls isComplete sees this result counted. A second result for the same index overwrites
        // the slot and lowers remain again.
        this.results[index] = result;
        this.remain.decrementAndGet();
        // A null result, or a BiddingResult of another type, still fills the slot and lowers
        // remain before the IllegalArgumentException is thrown.
        if (result instanceof SucceededResult)
            listener.onSucceeded(this, index, (SucceededResult) result);
        else if (result instanceof FailedResult)
            listener.onFailed(this, index, (FailedResult) result);
        else
            throw new IllegalArgumentException("Unknown result " + result);
    }

    /**
     * True only when remain is 0 and every slot holds a FailedResult. A single success keeps it
     * false, and so does a null slot, because instanceOf fails on null. For example, size 3 with
     * Failed, Failed, Succeeded gives false.
     */
    public boolean isComplete() {
        return remain.get() == 0 &&
                Iterables.all(Arrays.asList(results), Predicates.instanceOf(FailedResult.class));
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("size", size)
                .add("serialIndex", serialIndex)
                .add("results", Arrays.toString(results))
                .add("remain", remain)
                .add("listener", listener)
                .toString();
    }
}
