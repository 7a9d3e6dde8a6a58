/*
 * Pair of a top-list type and number with no setters, compared and hashed by value, with both
 * fields defaulting to 0.
 */
package com.fennomex.camera.account;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Rank {
    private int topListType;
    private int topListNum;

    public Rank(int topListType, int topListNum) {
        this.topListType = topListType;
        this.topListNum = topListNum;
    }

    /**
     * Bit 1 of mask replaces topListType with 0 and bit 2 replaces topListNum with 0; the marker
     * is ignored.
     */
    public /* synthetic */ Rank(int topListType, int topListNum, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : topListType, (mask & 2) != 0 ? 0 : topListNum);
    }

    public Rank() {
        // Mask 3 sets both bits, so this yields Rank(0, 0).
        this(0, 0, 3, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Rank)) return false;
        Rank rank = (Rank) other;
        if (topListType != rank.topListType) return false;
        return topListNum == rank.topListNum;
    }

    @Override
    public int hashCode() {
        int result = topListType;
        // For example Rank(1, 5) hashes to 31 * 1 + 5 = 36, using the same two fields that equals
        // compares.
        result = 31 * result + topListNum;
        return result;
    }

    @Override
    public String toString() {
        return "Rank(topListType=" + topListType + ", topListNum=" + topListNum + ")";
    }
}
