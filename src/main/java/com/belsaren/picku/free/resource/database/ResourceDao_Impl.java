/*
 * Looks up and stores resource_lock rows through the Room database passed to the constructor.
 * findByResourceId runs a one-row query on the resource id and maps the result to a
 * ResourceLockInfo. insert writes one row in its own transaction, using an adapter prepared in the
 * constructor.
 */
package com.belsaren.picku.free.resource.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * {@link ResourceDao} over the table "resource_lock" of {@link ResourceDataBase_Impl}. A lock id of
 * 0 lets the database number the row.
 */
public final class ResourceDao_Impl implements ResourceDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ResourceLockInfo> __insertionAdapterOfResourceLockInfo;

    public ResourceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfResourceLockInfo = new EntityInsertionAdapter<ResourceLockInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE matches on lockId only, so storing the same resourceId again with
                // lock id 0 adds a second row instead of replacing the first.
                return "INSERT OR REPLACE INTO `resource_lock` (`lockId`,`resourceId`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceLockInfo entity) {
                stmt.bindLong(1, entity.getLockId());
                if (entity.getResourceId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getResourceId());
                }
            }
        };
    }

    @Override
    public ResourceLockInfo findByResourceId(String resourceId) {
        // With LIMIT 1, when several rows share the id, only the first row SQLite returns is
        // mapped.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `resource_lock` WHERE `resourceId` = ? LIMIT 1", 1);
        // A null id is bound as NULL, and = NULL matches no row in SQL, so the method then returns
        // null.
        if (resourceId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, resourceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = __db.query(statement, null);
        try {
            // When no row matches, the method returns null rather than an empty object.
            if (!cursor.moveToFirst()) {
                return null;
            }
            final int idColumn = cursor.getColumnIndexOrThrow("lockId");
            final int resourceIdColumn = cursor.getColumnIndexOrThrow("resourceId");
            return new ResourceLockInfo(cursor.getLong(idColumn),
                    cursor.isNull(resourceIdColumn) ? "" : cursor.getString(resourceIdColumn));
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insert(ResourceLockInfo info) {
        __db.assertNotSuspendingTransaction();
        // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfResourceLockInfo.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
