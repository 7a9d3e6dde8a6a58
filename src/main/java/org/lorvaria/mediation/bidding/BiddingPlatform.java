/*
 * Picks a winning ad among bidding-group and waterfall results by eCPM and hands the outcome to
 * whoever waits for it. submitBidders turns a batch of results into a BiddingResult, stores it and
 * notifies Observable observers. dispatchResult delivers the stored result at once, or registers a
 * one-shot observer raced against a timeout on a main-looper handler. pickWinner builds on
 * dispatchResult: it chooses a winner, optionally merging in a preset one with mergeResult, and
 * tells bidding-group bidders the outcome through notifyBidders. Most entry points throw unless
 * called on the main thread.
 */
package org.lorvaria.mediation.bidding;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Consumer;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.TreeSet;

import renmera.CollectionUtils3;
import renmera.MultiAdWrapper;
import renmera.ThreadExecutor;

public final class BiddingPlatform extends Observable {

    /**
     * While false, dispatchResult reports no result even if one was submitted.
     */
    private boolean enabled;
    /**
     * Null until submitBidders runs; once set, later dispatches answer at once.
     */
    private BiddingReceiver.BiddingResult biddingResult;
    /**
     * Main-looper handler that carries the timeouts posted by dispatchResult.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void submitBidders(BiddingResultCollector.BiddingResult[] bidders) {
        Preconditions.checkState(ThreadExecutor.getInstance().isMainThread(), "require run on main thread.");
        // Replaces any earlier stored result.
        this.biddingResult = buildResult(Arrays.asList(bidders));
        // setChanged must come first, or Observable skips the notification.
        if (countObservers() > 0) {
            setChanged();
            notifyObservers(biddingResult);
        }
    }

    /**
     * With a winner in first, the two ads compete again through buildResult, and the losers,
     * not-supported and failed entries of both results are combined. Without one, a new result
     * with first's entries and second as winner is returned; first itself is left as it was.
     */
    public static BiddingReceiver.BiddingResult mergeResult(BiddingReceiver.BiddingResult first,
        BiddingResultCollector.SucceededResult second) {
        Preconditions.checkState(ThreadExecutor.getInstance().isMainThread(), "require run on main thread.");
        Optional<BiddingResultCollector.SucceededResult> winnerOptional = first.getWinner();
        if (winnerOptional.isPresent()) {
            // Rematch of first's winner against second; whichever loses lands in the new result's
            // losers.
            BiddingReceiver.BiddingResult result = buildResult(Lists.newArrayList(winnerOptional.get(), second));
            // Failed entries from first come before those of the rematch.
            result.setFailedResults(CollectionUtils3.concatLists(first.getFailedResults().orNull(), result.getFailedResults().orNull()));
            TreeMap<BiddingResultCollector.SucceededResult, Reason> treeMap = Maps.newTreeMap();
            treeMap.putAll(first.getLosers().or(new TreeMap<BiddingResultCollector.SucceededResult, Reason>()));
            // For a loser present in both maps, the rematch's reason overwrites first's because it
            // is put last.
            treeMap.putAll(result.getLosers().or(new TreeMap<BiddingResultCollector.SucceededResult, Reason>()));
            result.setLosers(treeMap);
            TreeSet<BiddingResultCollector.SucceededResult> notSupports = Sets.newTreeSet();
            notSupports.addAll((first.getNotSupportedBidders().or(new TreeSet<BiddingResultCollector.SucceededResult>())));
            notSupports.addAll((result.getNotSupportedBidders().or(new TreeSet<BiddingResultCollector.SucceededResult>())));
            result.setNotSupportedBidders(notSupports);
            return result;
        }
        // The new result holds first's loser map, not-supported set and failed list as the same
        // objects, so a change to one shows in the other.
        BiddingReceiver.BiddingResult result = new BiddingReceiver.BiddingResult();
        result.setWinner(second);
        result.setLosers(first.getLosers().orNull());
        result.setNotSupportedBidders(first.getNotSupportedBidders().orNull());
        result.setFailedResults(first.getFailedResults().orNull());
        return result;
    }

    public static void notifyBidders(BiddingReceiver.BiddingResult result) {
        Preconditions.checkState(ThreadExecutor.getInstance().isMainThread(), "require run on main thread.");
        Optional<BiddingResultCollector.SucceededResult> winner = result.getWinner();
        if (winner.isPresent()) {
            BiddingResultCollector.SucceededResult bidder = winner.get();
            // Only bidding-group entries are told the result; waterfall winners or losers,
            // not-supported bidders and failed bidders get nothing.
            if (bidder.getFrom() == From.BIDDING_GROUP) {
                // The same whole result object goes to the winner and to every bidding-group
                // loser.
                bidder.getAdData()
                    .onReceive(result);
            }
        }
        Optional<TreeMap<BiddingResultCollector.SucceededResult, Reason>> losers = result.getLosers();
        if (losers.isPresent()) {
            TreeMap<BiddingResultCollector.SucceededResult, Reason> treeMap = losers.get();
            for (Map.Entry<BiddingResultCollector.SucceededResult, Reason> entry : treeMap.entrySet()) {
                BiddingResultCollector.SucceededResult loser = entry.getKey();
                if (loser.getFrom() == From.BIDDING_GROUP) {
                    loser.getAdData()
                            .onReceive(result);
                }
            }
        }
    }

    /**
     * Each collection stays null unless something is added, so the result's getters then return
     * absent.
     */
    private static BiddingReceiver.BiddingResult buildResult(Collection<BiddingResultCollector.BiddingResult> results) {
        Preconditions.checkState(ThreadExecutor.getInstance().isMainThread(), "require run on main thread.");
        // Current highest-eCPM bidder; each bidder it displaces or beats is recorded in losers
        // with a reason.
        BiddingResultCollector.SucceededResult maxWeightBidderOnBilling = null;
        TreeSet<BiddingResultCollector.SucceededResult> notSupportBiddingBidders = null;
        TreeMap<BiddingResultCollector.SucceededResult, Reason> losers = null;
        List<BiddingResultCollector.FailedResult> failedResults = null;
        for (BiddingResultCollector.BiddingResult result : results) {
            From producer = result.getFrom();
            if (result instanceof BiddingResultCollector.SucceededResult) {
                BiddingResultCollector.SucceededResult succeededResult = (BiddingResultCollector.SucceededResult) result;
                MultiAdWrapper adData = succeededResult.getAdData();
                // Waterfall results always compete; bidding-group results compete only when their
                // ad reports bidding support.
                if (producer == From.WATERFALL
                    || (producer == From.BIDDING_GROUP && adData.isBiddingSupported())) {
                    Optional<Integer> optionalEcpm = producer.extractEcpm(adData);
                    if (optionalEcpm.isPresent()) {
                        int ecpm = optionalEcpm.get();
                        if (maxWeightBidderOnBilling == null) {
                            // just set it.
                            maxWeightBidderOnBilling = succeededResult;
                        } else {
                            // get cannot see absent here, because only a bidder with a present
                            // eCPM ever becomes the max.
                            Integer appearedMaxEcpm = maxWeightBidderOnBilling.getFrom()
                                    .extractEcpm(maxWeightBidderOnBilling.getAdData())
                                    .get();
                            if (losers == null) {
                                losers = Maps.newTreeMap();
                            }
                            // Worked example: eCPMs 50, 80, 80 arrive in order. 50 becomes max; 80
                            // beats it, so 50 becomes a LESS_THAN_MAX_ECPM loser. The second 80
                            // ties, BidderOrder picks between it and the current max, and the
                            // other becomes a RULE_LIMIT loser.
                            if (ecpm > appearedMaxEcpm) {
                                losers.put(maxWeightBidderOnBilling, Reason.LESS_THAN_MAX_ECPM);
                                maxWeightBidderOnBilling = succeededResult;
                            } else if (ecpm == appearedMaxEcpm) {
                                // Arguments are (newcomer, current max), so on equal rule weights
                                // the current max keeps its place.
                                BiddingResultCollector.SucceededResult[] orderedBidders = BidderOrder.orderBidders(succeededResult, maxWeightBidderOnBilling);
                                maxWeightBidderOnBilling = orderedBidders[0];
                                losers.put(orderedBidders[1], Reason.RULE_LIMIT);
                            } else {
                                losers.put(succeededResult, Reason.LESS_THAN_MAX_ECPM);
                            }
                        }
                    } else {
                        if (losers == null) {
                            losers = Maps.newTreeMap();
                        }
                        // A bidder without eCPM never becomes max but is kept as a loser, which
                        // pickWinner can fall back on.
                        losers.put(succeededResult, Reason.ECPM_ABSENT);
                    }
                } else {
                    Log.i("BiddingPlatform", "bidding: " + adData + " is NOT support bidding.");
                    // NOT SUPPORT BIDDING.
                    if (notSupportBiddingBidders == null) {
                        notSupportBiddingBidders = Sets.newTreeSet();
                    }
                    notSupportBiddingBidders.add(succeededResult);
                }
            } else if (result instanceof BiddingResultCollector.FailedResult) {
                if (failedResults == null) {
                    failedResults = Lists.newArrayList();
                }
                failedResults.add((BiddingResultCollector.FailedResult) result);
            } else {
                // Anything other than the two result kinds is rejected with
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown bidder: " + result);
            }
        }
        BiddingReceiver.BiddingResult result = new BiddingReceiver.BiddingResult();
        result.setWinner(maxWeightBidderOnBilling);
        result.setLosers(losers);
        result.setNotSupportedBidders(notSupportBiddingBidders);
        result.setFailedResults(failedResults);
        return result;
    }

    public final Optional<BiddingReceiver.BiddingResult> getBiddingResult() {
        return Optional.fromNullable(this.biddingResult);
    }

    public final void dispatchResult(final BiddingListener listener) {
        Preconditions.checkState(ThreadExecutor.getInstance().isMainThread(), "require run on main thread.");
        // When disabled, the listener gets onNoResult at once.
        if (isEnabled()) {
            BiddingReceiver.BiddingResult result = this.biddingResult;
            if (result == null) {
                final Observer observer = new Observer(){

                    @Override
                    public void update(Observable o, Object arg) {
                        // Removing itself makes this observer fire at most once.
                        BiddingPlatform.this.deleteObserver(this);
                        // Clears pending messages on this handler, which cancels the timeout
                        // posted below.
                        BiddingPlatform.this.handler.removeCallbacksAndMessages(null);
                        BiddingReceiver.BiddingResult result = (BiddingReceiver.BiddingResult) arg;
                        listener.onResult(result);
                    }
                };
                addObserver(observer);
                // The timeout comes from the cloud profile, 2000 ms by default. Whichever comes
                // first on the main thread, submitBidders or the timeout, decides which callback
                // runs.
                this.handler.postDelayed(() -> onBiddingTimeout(observer, listener), BiddingCloudController.getBiddingTimeoutMillis());
            } else {
                listener.onResult(result);
            }
        } else {
            listener.onNoResult();
        }
    }

    private void onBiddingTimeout(Observer observer, BiddingListener listener) {
        deleteObserver(observer);
        // Throws IllegalStateException if a result was stored while the timeout was still pending.
        Preconditions.checkState(this.biddingResult == null, "biddingResultOfBiddingGroup should be null.");
        listener.onNoResult();
    }

    public final void pickWinner(final String tag, final BiddingResultCollector.SucceededResult presetWinner,
        final Consumer<BiddingResultCollector.SucceededResult> onWinner, final Runnable onNoWinner) {
        // Both callbacks are required up front, even though only one will be called.
        Objects.requireNonNull(onWinner);
        Objects.requireNonNull(onNoWinner);
        dispatchResult(new BiddingListener() {

            @Override
            public void onResult(BiddingReceiver.BiddingResult result) {
                // Without a preset winner, the fallback order is: the winner, then the last loser
                // in key order, then the last not-supported bidder, then onNoWinner.
                if (presetWinner == null) {
                    Optional<BiddingResultCollector.SucceededResult> winnerOptional = result.getWinner();
                    if (winnerOptional.isPresent()) {
                        BiddingResultCollector.SucceededResult winner = winnerOptional.get();
                        notifyBidders(result);
                        onWinner.accept(winner);
                    } else {
                        Optional<Map.Entry<BiddingResultCollector.SucceededResult, Reason>> lastLoserOptional = result.getLastLoser();
                        if (lastLoserOptional.isPresent()) {
                            // With no winner, every loser was recorded as ECPM_ABSENT, because the
                            // other reasons only arise once a max exists.
                            BiddingResultCollector.SucceededResult lastLoser = lastLoserOptional.get().getKey();
                            notifyBidders(result);
                            onWinner.accept(lastLoser);
                        } else {
                            Optional<TreeSet<BiddingResultCollector.SucceededResult>> notSupportedBidders = result.getNotSupportedBidders();
                            if (notSupportedBidders.isPresent()) {
                                TreeSet<BiddingResultCollector.SucceededResult> succeededResults = notSupportedBidders.get();
                                if (!CollectionUtils3.isEmptyCollection(succeededResults)) {
                                    // A not-supported bidder is accepted without calling
                                    // notifyBidders.
                                    BiddingResultCollector.SucceededResult last = succeededResults.last();
                                    onWinner.accept(last);
                                    return;
                                }
                            }
                            onNoWinner.run();
                        }
                    }
                } else {
                    // The preset bidder competes against the bidding result's winner. If the
                    // result had no winner, the preset becomes the winner outright.
                    BiddingReceiver.BiddingResult mergedResult = mergeResult(result, presetWinner);
                    BiddingResultCollector.SucceededResult winner = mergedResult.getWinner()
                            .or(presetWinner);
                    notifyBidders(mergedResult);
                    onWinner.accept(winner);
                }
            }

            @Override
            public void onNoResult() {
                // On timeout or when disabled, a given preset winner is still accepted.
                if (presetWinner == null) {
                    onNoWinner.run();
                } else {
                    onWinner.accept(presetWinner);
                }
            }
        });
    }

    /**
     * Each origin reads eCPM from a different accessor of the ad wrapper.
     */
    public enum From {

        WATERFALL {

            @Override
            public final Optional<Integer> extractEcpm(MultiAdWrapper bidder) {
                return bidder.eCPM();
            }
        },

        BIDDING_GROUP {

            @Override
            public final Optional<Integer> extractEcpm(MultiAdWrapper bidder) {
                return bidder.getBiddingECPM();
            }
        };

        public abstract Optional<Integer> extractEcpm(MultiAdWrapper bidder);
    }

    /**
     * For each dispatchResult call, exactly one of these two methods is called.
     */
    public interface BiddingListener {

        void onResult(BiddingReceiver.BiddingResult result);

        void onNoResult();
    }

    /**
     * Descriptions read: no real-time eCPM obtained; lost by rule at equal eCPM; below the current
     * highest eCPM.
     */
    public enum Reason {

        ECPM_ABSENT("没有获取到实时eCPM"),
        RULE_LIMIT("eCPM相等情况下，由于规则限定竞价失败"),
        LESS_THAN_MAX_ECPM("低于目前最高eCPM的广告");

        private final String description;

        Reason(String description) {
            this.description = description;
        }
    }
}
