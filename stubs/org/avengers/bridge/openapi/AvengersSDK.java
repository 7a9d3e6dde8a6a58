// Stand-in for the ad bridge SDK's entry point (org.avengers.bridge.openapi.AvengersSDK), which no
// registry serves. Keeps a cache of filled ads per id and fills preloads with plain ads made from
// the request. A test sets AvengersSDK.noFill to make every load and preload answer no-fill.
package org.avengers.bridge.openapi;

import org.avengers.bridge.internal.AvengersBaseAd;
import org.avengers.bridge.internal.PlainAdContent;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.reward.AvengersRewardAd;
import org.avengers.bridge.adapter.nativead.ThirdNativeAd;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AvengersSDK {
    /** Test switch: when true every load fails with ErrorMessage.CODE_NO_FILL and nothing is cached. */
    public static volatile boolean noFill;

    private static final Map<String, Deque<AvengersBaseAd>> CACHE = new HashMap<>();

    private AvengersSDK() {
    }

    static ErrorMessage noFillError() {
        return new ErrorMessage(ErrorMessage.CODE_NO_FILL, "no fill");
    }

    /** Puts an unshown ad back for later use, under both ids the caller knows it by. */
    public static synchronized void enqueueAdCache(String id, String otherId, AvengersBaseAd ad) {
        if (ad == null || ad.isDestroyed() || ad.isImpressed()) return;
        put(id, ad);
        if (otherId != null && !otherId.equals(id)) put(otherId, ad);
    }

    private static void put(String key, AvengersBaseAd ad) {
        if (key == null || key.isEmpty()) return;
        Deque<AvengersBaseAd> q = CACHE.get(key);
        if (q == null) {
            q = new ArrayDeque<>();
            CACHE.put(key, q);
        }
        if (!q.contains(ad)) q.addLast(ad);
    }

    private static <T extends AvengersBaseAd> T take(Class<T> type, String id, String otherId) {
        T ad = peek(type, id);
        if (ad == null) ad = peek(type, otherId);
        if (ad != null) {
            for (Deque<AvengersBaseAd> q : CACHE.values()) q.remove(ad);
        }
        return ad;
    }

    private static <T extends AvengersBaseAd> T peek(Class<T> type, String key) {
        if (key == null) return null;
        Deque<AvengersBaseAd> q = CACHE.get(key);
        if (q == null) return null;
        for (Iterator<AvengersBaseAd> it = q.iterator(); it.hasNext(); ) {
            AvengersBaseAd ad = it.next();
            if (ad.isDestroyed() || ad.isImpressed() || ad.isExpired()) {
                it.remove();
            } else if (type.isInstance(ad)) {
                return type.cast(ad);
            }
        }
        return null;
    }

    public static synchronized boolean isNativeReady(String id) {
        return peek(AvengersNativeAd.class, id) != null;
    }

    public static synchronized boolean isInterstitialReady(String id) {
        return peek(AvengersInterstitialAd.class, id) != null;
    }

    public static synchronized boolean isRewardAdReady(String id) {
        return peek(AvengersRewardAd.class, id) != null;
    }

    public static synchronized AvengersNativeAd getAvengersNativeAd(String id, String otherId) {
        return take(AvengersNativeAd.class, id, otherId);
    }

    public static synchronized AvengersInterstitialAd getAvengersInterstitialAd(String id, String otherId) {
        return take(AvengersInterstitialAd.class, id, otherId);
    }

    public static synchronized AvengersRewardAd getAvengersRewardAd(String id, String otherId) {
        return take(AvengersRewardAd.class, id, otherId);
    }

    public static synchronized void preloadNativeAd(String id, String strategy) {
        if (noFill || id == null || id.isEmpty() || isNativeReady(id)) return;
        put(id, new ThirdNativeAd(new PlainAdContent(id, id, strategy)));
    }

    public static synchronized void preloadInterstitialAd(String id, String strategy) {
        if (noFill || id == null || id.isEmpty() || isInterstitialReady(id)) return;
        put(id, new AvengersInterstitialAd(new PlainAdContent(id, id, strategy)));
    }

    public static synchronized void preloadRewardAd(String id, String strategy) {
        if (noFill || id == null || id.isEmpty() || isRewardAdReady(id)) return;
        put(id, new AvengersRewardAd(new PlainAdContent(id, id, strategy)));
    }

    /** Empties the cache (for tests). */
    public static synchronized void clearCache() {
        CACHE.clear();
    }
}
