/*
 * One lock record pairing a numeric lock id with a non-null resource id, compared by value over
 * both. ResourceCacheKt creates it through the one-argument constructor, which starts lockId at 0.
 */
package com.belsaren.picku.free.resource.database;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ResourceLockInfo {
    private long lockId;
    private String resourceId;

    public ResourceLockInfo(long lockId, String resourceId) {
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        this.lockId = lockId;
        this.resourceId = resourceId;
    }

    // Fills in defaults for the arguments whose bits are set in mask
    public ResourceLockInfo(long lockId, String resourceId, int mask, DefaultConstructorMarker marker) {
        // Worked example: the one-argument constructor passes mask 3. Bit 2 swaps its null
        // resourceId for "", so the non-null check in the primary constructor passes. Bit 1 has no
        // effect here, so lockId stays at the 0L passed.
        this(lockId, (mask & 2) != 0 ? "" : resourceId);
    }

    public final long getLockId() {
        return this.lockId;
    }

    public final String getResourceId() {
        return this.resourceId;
    }

    public ResourceLockInfo(String resourceId) {
        this(0L, null, 3, null);
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        // Replaces the "" placeholder with the real id after the checked delegation.
        this.resourceId = resourceId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourceLockInfo)) {
            return false;
        }
        ResourceLockInfo resourceLockInfo = (ResourceLockInfo) obj;
        return this.lockId == resourceLockInfo.lockId && Intrinsics.areEqual(this.resourceId, resourceLockInfo.resourceId);
    }

    public int hashCode() {
        // Every constructor path rejects a null resourceId, so it is hashed without a null guard.
        return (Long.hashCode(this.lockId) * 31) + this.resourceId.hashCode();
    }

    public String toString() {
        return "ResourceLockInfo(id=" + this.lockId + ", resourceId=" + this.resourceId + ')';
    }
}
