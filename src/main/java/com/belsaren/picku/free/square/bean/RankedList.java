/*
 * Pairs an optional RankInfo with a list of items of type T. Both start empty: rankInfo null and
 * items an empty list. hasRankAndItems reports whether both have been filled through the setters.
 */
package com.belsaren.picku.free.square.bean;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RankedList<T> {
    private RankInfo rankInfo;
    private List<? extends T> items = CollectionsKt.emptyList();

    public final RankInfo getRankInfo() {
        return this.rankInfo;
    }

    public final void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public final void setItems(List<? extends T> items) {
        // Rejects null, so items is never null and hasRankAndItems can call isEmpty safely.
        Intrinsics.checkNotNullParameter(items, "<set-?>");
        this.items = items;
    }

    public final List<T> getItems() {
        return (List<T>) this.items;
    }

    /**
     * Returns true only when rankInfo is set and items has at least one element. A null rankInfo
     * or an empty list gives false.
     */
    public final boolean hasRankAndItems() {
        return (this.rankInfo == null || ((Collection) this.items).isEmpty()) ? false : true;
    }
}
