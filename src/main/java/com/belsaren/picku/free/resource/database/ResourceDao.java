package com.belsaren.picku.free.resource.database;

/**
 * The resources the user has unlocked (the table "resource_lock"), read and written by
 * ResourceCacheKt.
 */
public interface ResourceDao {

    /** The row of the resource, or null when it was never stored. */
    ResourceLockInfo findByResourceId(String resourceId);

    /** Stores the row; a lock id of 0 lets the database number it. */
    void insert(ResourceLockInfo info);
}
