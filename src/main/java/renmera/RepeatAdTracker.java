/*
 * Detects the same ad object being shown or impressed more than once. AdShowEvent calls trackShow
 * or trackImpression, and each builds a Record with a stack trace. The first call for an ad stores
 * a new list in that kind's weak-keyed map; every later call appends to it and resends all of the
 * ad's records as ShowEvents. Records hold the ad weakly too, so tracking keeps no ad alive.
 */
package renmera;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.MapMaker;

import org.lorvaria.mediation.core.base.BaseAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 监控同一广告的重复展示，同一广告记录大于1次时进行统计上报
 */
public final class RepeatAdTracker {

    /**
     * 展示记录
     * <br>key = 广告对象（弱引用，按 == 比较）</br>
     * <br>value = 该广告的记录列表</br>
     */
    private static final Map<BaseAd<?>, List<Record>> showRecords = new MapMaker().weakKeys().makeMap();

    /**
     * 曝光记录
     * <br>key = 广告对象（弱引用，按 == 比较）</br>
     * <br>value = 该广告的记录列表</br>
     */
    private static final Map<BaseAd<?>, List<Record>> impressionRecords = new MapMaker().weakKeys().makeMap();

    /**
     * @param sessionId session id
     * @param ad        the ad
     */
    public static void trackShow(String sessionId, BaseAd<?> ad, double realPrice, int mode) {
        // Ads are keyed by the ad object itself (==), held weakly, so a freed ad drops its records.
        final int id = System.identityHashCode(ad);

        // Captured on every call, so each report shows the path that led to that show; an empty
        // stack becomes "".
        final Optional<String> stackTrace = captureStackTrace();
        // identityHashCode gives the same id for every record of one ad object, and reports send
        // it as the flag.
        final Record event = new Record(id, sessionId, ad, stackTrace.or(""), realPrice, mode);
        final List<Record> data = showRecords.get(ad);
        // A null list means this is the first sighting, so a mutable list is stored that later
        // calls can append to.
        if (null == data) {
            // first
            final ArrayList<Record> list = Lists.newArrayList(event);
            // put is needed only here; later calls change the stored list in place.
            showRecords.put(ad, list);
        } else {
            // the same
            data.add(event);

            // Every record is resent, not just the new one. The third show of one ad sends 3
            // events, so three shows send 2 + 3 = 5 events in total.
            for (Record record : data) {
                // ShowEvent fields carry the record: flag = id, container = session, animation =
                // ad.toString(), style = position id, fromSource = placement id, type = source
                // type tag, text = stack, duration = realPrice truncated to int (12.9 gives 12),
                // interval = mode.
                new ShowEvent()
                        .setName("SameAdMultipleShow")
                        .setFlag(record.getId().toString())
                        .setContainer(record.getSessionId())
                        .setAnimation(record.getAd().toString())
                        .setStyle(record.getAdPositionId().or(""))
                        .setFromSource(record.getPlacementId().or(""))
                        .setType(record.getSourceTypeTag().or(""))
                        .setText(record.getStackTrace())
                        .setDuration((int) record.getRealPrice())
                        .setInterval(record.getMode())
                        .toSender()
                        .send();
            }
        }
    }

    /**
     * Same flow as trackShow but against impressionRecords. The two maps are separate, so a show
     * followed by an impression of one ad is not counted as a repeat.
     */
    public static void trackImpression(String sessionId, BaseAd<?> ad, double realPrice, int mode) {
        final int id = System.identityHashCode(ad);

        final Optional<String> stackTrace = captureStackTrace();
        final Record event = new Record(id, sessionId, ad, stackTrace.or(""), realPrice, mode);
        final List<Record> data = impressionRecords.get(ad);
        if (null == data) {
            // first
            final ArrayList<Record> list = Lists.newArrayList(event);
            impressionRecords.put(ad, list);
        } else {
            // the same
            data.add(event);

            for (Record record : data) {
                new ShowEvent()
                        .setName("SameAdMultipleImpression")
                        .setFlag(record.getId().toString())
                        .setContainer(record.getSessionId())
                        .setAnimation(record.getAd().toString())
                        .setStyle(record.getAdPositionId().or(""))
                        .setFromSource(record.getPlacementId().or(""))
                        .setType(record.getSourceTypeTag().or(""))
                        .setText(record.getStackTrace())
                        .setDuration((int) record.getRealPrice())
                        .setInterval(record.getMode())
                        .toSender()
                        .send();
            }
        }
    }

    /**
     * Puts the whole current thread stack, including this class's own frames, into one string.
     * Returns absent when the array is null or empty.
     */
    private static Optional<String> captureStackTrace() {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (org.apache.commons.lang3.ArrayUtils.isEmpty(stackTrace)) {
            return Optional.absent();
        }
        return Optional.of(Arrays.toString(stackTrace));
    }

    /**
     * One tracked call; holds a weak reference to the ad object, so a record does not keep its ad.
     */
    static class Record {
        /**
         * identity
         */
        private final Integer id;
        /**
         * hulk ad session id
         */
        private final String sessionId;
        /**
         * the source ad
         */
        private final WeakReference<BaseAd<?>> ad;
        /**
         * called in where
         */
        private final String stackTrace;

        /**
         * ctor
         *
         * @param id         identity
         * @param sessionId  session id
         * @param ad         the source ad
         * @param stackTrace called in where
         */
        Record(Integer id, String sessionId, BaseAd<?> ad, String stackTrace, double realPrice, int mode) {
            this.id = id;
            this.sessionId = sessionId;
            this.ad = new WeakReference<>(ad);
            this.stackTrace = stackTrace;
            this.realPrice = realPrice;
            this.mode = mode;
        }

        public Integer getId() {
            return id;
        }

        public String getSessionId() {
            return sessionId;
        }

        /**
         * Returns null once the ad has been garbage-collected.
         */
        public BaseAd<?> getAd() {
            return ad.get();
        }

        /**
         * The position id comes from the ad's mBaseAdParameter.unitId and is absent when either is
         * null.
         */
        public Optional<String> getAdPositionId() {
            if (getAd().mBaseAdParameter != null) {
                return Optional.fromNullable(getAd().mBaseAdParameter.unitId);
            }
            return Optional.absent();
        }

        public Optional<String> getPlacementId() {
            return Optional.fromNullable(getAd().getPlacementId());
        }

        /**
         * Used only by toString; reports send sourceTypeTag instead.
         */
        public Optional<String> getSourceTag() {
            return Optional.fromNullable(getAd().sourceTag);
        }

        public Optional<String> getSourceTypeTag() {
            return Optional.fromNullable(getAd().sourceTypeTag);
        }

        public String getStackTrace() {
            return stackTrace;
        }

        /**
         * Price and mode as passed by the caller; they are sent as duration and interval.
         */
        private final double realPrice;
        private final int mode;

        public double getRealPrice() {
            return realPrice;
        }

        public int getMode() {
            return mode;
        }

        @Override
        public String toString() {
            // Labelled "LifecycleEvent", it lists the ad's ids as read through the weak reference
            // at call time.
            return MoreObjects.toStringHelper("LifecycleEvent")
                    .add("identity", id)
                    .add("sessionId", sessionId)
                    .add("adPositionId", getAdPositionId().or(""))
                    .add("adPlacementId", getPlacementId().or(""))
                    .add("adSource", getSourceTag().or(""))
                    .add("adSourceType", getSourceTypeTag().or(""))
                    .add("realPrice", realPrice)
                    .add("mode", mode)
                    .add("stackTrace", stackTrace)
                    .toString();
        }
    }
}
