/*
 * Bundles a required rankId with two ints and three long time values as an immutable value object.
 * Equality and hashing cover all six fields. Only the three time values have getters.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.Intrinsics;

public final class RankInfo {
    private final String rankId;
    private final int rankType;
    private final long startTime;
    private final long endTime;
    private final long publishTime;
    private final int rankCycle;

    public RankInfo(String rankId, int rankType, long startTime, long endTime, long publishTime, int rankCycle) {
        // Throws on a null rankId, so hashCode can call rankId.hashCode without a null test.
        Intrinsics.checkNotNullParameter(rankId, "rankId");
        this.rankId = rankId;
        this.rankType = rankType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.publishTime = publishTime;
        this.rankCycle = rankCycle;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getPublishTime() {
        return this.publishTime;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RankInfo)) {
            return false;
        }
        RankInfo rankInfo = (RankInfo) other;
        // Two instances are equal only if rankId matches by equals and all five numeric fields
        // match exactly.
        if (!Intrinsics.areEqual(this.rankId, rankInfo.rankId) || this.rankType != rankInfo.rankType || this.startTime != rankInfo.startTime || this.endTime != rankInfo.endTime || this.publishTime != rankInfo.publishTime || this.rankCycle != rankInfo.rankCycle) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // A 31-multiplier fold in declaration order. Ints contribute their own value, and each
        // long contributes the XOR of its two 32-bit halves.
        return (((((((((this.rankId.hashCode() * 31) + Integer.hashCode(this.rankType)) * 31) + Long.hashCode(this.startTime)) * 31) + Long.hashCode(this.endTime)) * 31) + Long.hashCode(this.publishTime)) * 31) + Integer.hashCode(this.rankCycle);
    }

    @Override // java.lang.Object
    public String toString() {
        return "RankInfo(rankId=" + this.rankId + ", rankType=" + this.rankType + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", publishTime=" + this.publishTime + ", rankCycle=" + this.rankCycle + ")";
    }
}
