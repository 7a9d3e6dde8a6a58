/*
 * Manages native ad slots inside a RecyclerView list of pictures. bindAd creates a
 * NativeFeedAdManager whose show callbacks record each delivered ad in adMap under its list
 * position. They also push a placeholder Picture of type 1 into the list through the
 * PictureChangeListener. preloadAds and showAds insert such placeholders into the data list, and
 * loadAdAt removes a position and shifts later keys down by one so adMap stays aligned with list
 * indices. bindAd must run first, because until then adManager is null and every manager call is
 * skipped.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.model.PictureChangeListener;
import com.belsaren.picku.gallery.model.AdProxy;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.NativeFeedAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

import renmera.AdPlacements;
import renmera.NativeAdBean;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumAdProxyImpl implements AlbumAdProxy, AdProxy {
    public static final Companion Companion = new Companion(null);
    /**
     * Only read in this class, and it gates every Log.e diagnostic.
     */
    private static boolean DEBUG;
    /**
     * Maps a list position to the ad placed there, so its keys must track the data list's indices.
     * loadAdAt replaces the whole object, so a map obtained earlier from getAdMap may be stale.
     */
    private HashMap<Integer, NativeAdBean> adMap;
    /**
     * Every position passed to loadAdAt is appended here, and bindAd clears it.
     */
    private final ArrayList<Integer> adPositions = new ArrayList<>();
    private NativeFeedAdManager adManager;
    /**
     * Minimum list size before preloadAds may insert a slot, and also the start position handed to
     * the manager.
     */
    private int minDataSize;

    public AlbumAdProxyImpl() {
        this.adMap = new HashMap<>();
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isDebugEnabled() {
            return AlbumAdProxyImpl.DEBUG;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static accessor that lets the anonymous listener reach adMap.
     */
    public static final HashMap getAds(AlbumAdProxyImpl albumAdProxyImpl) {
        return albumAdProxyImpl.adMap;
    }

    public static final boolean isDebugEnabled() {
        return DEBUG;
    }

    @Override
    public void bindAd(final RecyclerView recycleView, String bannerPlacement, final PictureChangeListener callback) {
        Intrinsics.checkNotNullParameter(recycleView, "recycleView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (DEBUG) {
            Log.e("AlbumAdProxyImpl", "initAdManager");
        }
        // Recorded positions are reset because the new manager starts with no ads.
        this.adPositions.clear();
        this.adManager = new NativeFeedAdManager(recycleView.getContext(), 39, AdPlacements.getPlacementKey(39), 40, AdPlacements.getPlacementKey(40), bannerPlacement, new NativeFeedAdManager.ShowListener() {
            @Override
            public void onAdShown(int position, NativeAdBean nativeAdBean) {
                // A null ad is ignored, so neither the map nor the list changes.
                if (nativeAdBean != null) {
                    AlbumAdProxyImpl albumAdProxyImpl = AlbumAdProxyImpl.this;
                    PictureChangeListener adCallback = callback;
                    RecyclerView recyclerView = recycleView;
                    AlbumAdProxyImpl.getAds(albumAdProxyImpl).put(Integer.valueOf(position), nativeAdBean);
                    if (AlbumAdProxyImpl.Companion.isDebugEnabled()) {
                        Log.e("AlbumAdProxyImpl", "replaceFlowAdToView ---- " + position + " -- " + AlbumAdProxyImpl.getAds(albumAdProxyImpl).keySet());
                    }
                    Picture picture = new Picture(recyclerView.getContext());
                    picture.setType(1);
                    // Replaces the item already at the position, so the list length is unchanged,
                    // unlike the insert in onAdShownAnimated.
                    adCallback.replacePicture(position, picture);
                }
            }

            @Override
            public void onAdShownAnimated(int position, NativeAdBean nativeAdBean, boolean success) {
                if (nativeAdBean != null) {
                    AlbumAdProxyImpl albumAdProxyImpl = AlbumAdProxyImpl.this;
                    PictureChangeListener adCallback = callback;
                    RecyclerView recyclerView = recycleView;
                    AlbumAdProxyImpl.getAds(albumAdProxyImpl).put(Integer.valueOf(position), nativeAdBean);
                    if (AlbumAdProxyImpl.Companion.isDebugEnabled()) {
                        Log.e("AlbumAdProxyImpl", "addFlowAdToView ---- " + position + " -- " + AlbumAdProxyImpl.getAds(albumAdProxyImpl).keySet());
                    }
                    Picture picture = new Picture(recyclerView.getContext());
                    picture.setType(1);
                    // Inserts rather than replaces, shifting later items by one, and passes the
                    // success flag through unchanged.
                    adCallback.insertPicture(position, picture, success);
                }
            }
        }, (ViewGroup) recycleView);
    }

    @Override
    public void loadAd() {
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        // Does nothing when bindAd has not yet created the manager.
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.loadNativeAd();
            nativeFeedAdManager.setStartPosition(this.minDataSize);
            nativeFeedAdManager.setFooterCount(1);
        }
    }

    @Override
    public void preloadAds(List<Object> data, Context ctx) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // No slot is inserted when ads are removed in settings, when the list is empty, or when it
        // is shorter than minDataSize.
        if (!AdConfig.getSettings().isAdRemoved() && !data.isEmpty() && data.size() >= this.minDataSize) {
            NativeFeedAdManager nativeFeedAdManager = this.adManager;
            if (nativeFeedAdManager != null) {
                // A placeholder is built only when the first item is a Picture; otherwise the
                // method returns without inserting.
                Object picture = toPicture(CollectionsKt.first(data), ctx);
                if (picture == null) {
                    return;
                }
                // The pending ad is cleared and the start position reset before the target
                // position is read.
                nativeFeedAdManager.clearPendingAd();
                nativeFeedAdManager.setStartPosition(this.minDataSize);
                int targetPosition = nativeFeedAdManager.getTargetPosition();
                // The target must be an existing index. With 10 items, a target of 4 inserts
                // before the current item 4, while a target of 10 or -1 inserts nothing.
                if (nativeFeedAdManager.canShowFlowAd() && !data.isEmpty() && targetPosition >= 0 && data.size() > targetPosition) {
                    NativeFeedAdManager nativeFeedAdManager2 = this.adManager;
                    AvengersNativeAd pendingAd = nativeFeedAdManager2 == null ? null : nativeFeedAdManager2.getPendingAd();
                    // Without a pending ad, a ThirdNativeAd built with null is used so the map
                    // still gets an entry.
                    if (pendingAd == null) {
                        pendingAd = new ThirdNativeAd(null);
                    }
                    NativeAdBean nativeAdBean = new NativeAdBean(41, pendingAd);
                    if (DEBUG) {
                        Log.e("AlbumAdProxyImpl", "insertAdPlaceHolder ---- " + targetPosition + " -- " + nativeAdBean);
                    }
                    // The entry is recorded at the same index where the placeholder then enters
                    // the list.
                    this.adMap.put(Integer.valueOf(targetPosition), nativeAdBean);
                    data.add(targetPosition, picture);
                }
            }
        }
    }

    /**
     * Returns a new type-1 placeholder when data is a Picture, and null for anything else.
     */
    private final Object toPicture(Object data, Context context) {
        if (data instanceof Picture) {
            Picture picture = new Picture(context);
            picture.setType(1);
            return picture;
        }
        return null;
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder createAdView(ViewGroup parent, Function1<? super Integer, Unit> onClick) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated without attaching, since the RecyclerView attaches holder views itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_material_detail_native_ad, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inflate(\n                R.layout.layout_material_detail_native_ad,\n                parent,\n                false\n            )");
        // The holder receives the click callback and this proxy.
        return new AlbumAdViewHolder(inflate, onClick, this);
    }

    @Override
    public void loadAdAt(int position) {
        // Recorded even when no ad exists at the position.
        this.adPositions.add(Integer.valueOf(position));
        NativeAdBean nativeAdBean = this.adMap.get(Integer.valueOf(position));
        // An unknown position marks index 0 as preloaded.
        int index = nativeAdBean == null ? 0 : nativeAdBean.getIndex();
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.markPreloaded(index);
        }
        if (DEBUG) {
            Log.e("AlbumAdProxyImpl", "deleteAd ---- " + position + " -- " + this.adMap.keySet());
        }
        // Renumbering runs only when the position holds an ad. For keys {3, 8, 15} and position 8,
        // key 3 stays, 8 is dropped and 15 becomes 14, giving {3, 14}.
        if (this.adMap.containsKey(Integer.valueOf(position))) {
            Set<Integer> keySet = this.adMap.keySet();
            Intrinsics.checkNotNullExpressionValue(keySet, "ads.keys");
            List<Integer> list = CollectionsKt.sorted(keySet);
            // lastKey is only used in the debug log.
            int lastKey = CollectionsKt.last(list).intValue();
            HashMap hashMap = new HashMap();
            for (Integer slot : list) {
                int key = slot.intValue();
                if (DEBUG) {
                    Log.e("AlbumAdProxyImpl", Intrinsics.stringPlus("sort ---- ", Integer.valueOf(key)));
                }
                // Negative keys are dropped from the rebuilt map.
                if (key > -1) {
                    if (key > position) {
                        hashMap.put(Integer.valueOf(key - 1), this.adMap.get(Integer.valueOf(key)));
                    } else if (key < position) {
                        hashMap.put(Integer.valueOf(key), this.adMap.get(Integer.valueOf(key)));
                    }
                }
            }
            this.adMap.clear();
            // The old map is emptied and replaced by the new object.
            this.adMap = hashMap;
            if (DEBUG) {
                Log.e("AlbumAdProxyImpl", Intrinsics.stringPlus("deleteAd ---- last = ", Integer.valueOf(lastKey)));
            }
            NativeFeedAdManager nativeFeedAdManager2 = this.adManager;
            if (nativeFeedAdManager2 != null) {
                // The manager is moved back once for each removed ad slot.
                nativeFeedAdManager2.moveBack();
            }
            if (DEBUG) {
                Log.e("AlbumAdProxyImpl", "deleteAd -2--- " + position + " -- " + this.adMap.keySet());
            }
        }
    }

    @Override
    public void showAds(List<Object> data, Context ctx) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        if (DEBUG) {
            Log.e("AlbumAdProxyImpl", "insertAdData -- " + this.minDataSize + " -- -- " + this.adMap.keySet());
        }
        // Keys are visited in ascending order, so insertions at lower keys have already shifted
        // the list when a larger key is checked.
        Set<Integer> keySet = this.adMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "ads.keys");
        for (Object obj : CollectionsKt.sorted(keySet)) {
            int intValue = ((Number) obj).intValue();
            boolean isAdSlot = false;
            // Keys outside the current list bounds are skipped.
            if (data.size() > intValue && intValue >= 0) {
                Object orNull = CollectionsKt.getOrNull(data, intValue);
                Picture picture = orNull instanceof Picture ? (Picture) orNull : null;
                if (picture != null) {
                    Integer type = picture.getType();
                    if (type != null && type.intValue() == 1) {
                        isAdSlot = true;
                    }
                }
                // A placeholder is inserted only where the item is not already a type-1 Picture,
                // so repeated calls add no duplicates. For 6 photos and keys {2, 5}, a placeholder
                // goes in at 2 (size 7), then at 5 (size 8).
                if (!isAdSlot) {
                    if (DEBUG) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("insertAdData -- ");
                        sb.append(intValue);
                        sb.append(" -- type = ");
                        Object orNull2 = data.get(intValue);
                        Picture picture2 = orNull2 instanceof Picture ? (Picture) orNull2 : null;
                        sb.append((Object) (picture2 == null ? null : picture2.getType()));
                        Log.e("AlbumAdProxyImpl", sb.toString());
                    }
                    Picture picture3 = new Picture(ctx);
                    picture3.setType(1);
                    data.add(intValue, picture3);
                }
            }
        }
        if (DEBUG) {
            Log.e("AlbumAdProxyImpl", Intrinsics.stringPlus("insertAdData -- end -- -- ", this.adMap.keySet()));
        }
    }

    @Override
    public void destroyAd() {
        // This and pauseAd only forward to the manager, and do nothing before bindAd.
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.resumePending();
        }
    }

    @Override
    public void pauseAd() {
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.markPendingRefresh();
        }
    }

    @Override
    public Map<Integer, NativeAdBean> getAdMap() {
        // Returns the live map, not a copy.
        return this.adMap;
    }
}
