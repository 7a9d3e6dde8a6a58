/*
 * Maps MaterialEntity beans to and from rows of material_table. save inserts through an insertion
 * adapter inside a transaction, getMaterial reads at most one row for a resource id and rebuilds a
 * bean from it, and deleteMaterial runs a shared prepared DELETE inside a transaction. The
 * database, the insertion adapter and the delete statement are created once in the constructor and
 * reused by every call. Each public method asserts that it is not in a suspending transaction
 * before it touches the database.
 */
package com.belsaren.picku.free.store.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * {@link MaterialDao} over the table "material_table" of {@link SolidStoreDatabase_Impl}. A bean
 * with id 0 lets the database number the row.
 */
public final class MaterialDao_Impl implements MaterialDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<MaterialEntity> __insertionAdapterOfMaterial;

    /**
     * This compiled DELETE is reused across calls, so every acquire has to be matched by a
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMaterial;

    public MaterialDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMaterial = new EntityInsertionAdapter<MaterialEntity>(__db) {
            @Override
            public String createQuery() {
                // The fifteen columns and fifteen placeholders are in the same order as the bind
                // indices below. The table has no unique constraint on resource_id, so REPLACE
                // only takes effect on a clash of the numeric id.
                return "INSERT OR REPLACE INTO `material_table` (`id`,`resource_id`,`resource_name`,`resource_type`,`material_desc`,"
                        + "`material_author`,`material_preview`,`material_banner`,`material_original`,`sticker_type`,"
                        + "`material_local_path`,`material_topic_id`,`material_topic_name`,`updateTime`,`is_unlock`) "
                        + "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MaterialEntity entity) {
                stmt.bindLong(1, entity.getId());
                // String fields go through bindString, so a null field is stored as SQL NULL.
                bindString(stmt, 2, entity.getResourceId());
                bindString(stmt, 3, entity.getName());
                stmt.bindLong(4, entity.getType());
                bindString(stmt, 5, entity.getDesc());
                bindString(stmt, 6, entity.getAuthor());
                bindString(stmt, 7, entity.getPreviewUrl());
                bindString(stmt, 8, entity.getBannerUrl());
                bindString(stmt, 9, entity.getOriginalUrl());
                stmt.bindLong(10, entity.getStickerType());
                bindString(stmt, 11, entity.getLocalPath());
                stmt.bindLong(12, entity.getTopicId());
                bindString(stmt, 13, entity.getTopicName());
                stmt.bindLong(14, entity.getUpdateTime());
                // The boolean is stored as 1 for true and 0 for false, and getMaterial reads any
                // nonzero value back as true.
                stmt.bindLong(15, entity.isUnlock() ? 1 : 0);
            }
        };
        this.__preparedStmtOfDeleteMaterial = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM material_table WHERE resource_id = ?";
            }
        };
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * A NULL column reads back as a Java null string.
     */
    private static String string(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getString(column);
    }

    @Override
    public void save(MaterialEntity bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Without setTransactionSuccessful before endTransaction, the insert would be rolled
            // back.
            __insertionAdapterOfMaterial.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public MaterialEntity getMaterial(String resourceId) {
        // Rows are sorted by descending id with LIMIT 1, so when rows 3 and 7 share a resource id,
        // row 7 is returned.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM material_table WHERE resource_id = ? ORDER BY id DESC LIMIT 1", 1);
        // A null resource id binds SQL NULL. Under SQL rules, resource_id = NULL matches no row,
        // so the call returns null.
        if (resourceId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, resourceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = __db.query(statement, null);
        try {
            // No matching row gives null rather than an empty bean.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column indices are looked up inside the call because only one row is read.
            // sticker_type is read with getInt to fit the int field, and is_unlock becomes true
            // for any nonzero value.
            return new MaterialEntity(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                    string(cursor, cursor.getColumnIndexOrThrow("resource_id")),
                    string(cursor, cursor.getColumnIndexOrThrow("resource_name")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("resource_type")),
                    string(cursor, cursor.getColumnIndexOrThrow("material_desc")),
                    string(cursor, cursor.getColumnIndexOrThrow("material_author")),
                    string(cursor, cursor.getColumnIndexOrThrow("material_preview")),
                    string(cursor, cursor.getColumnIndexOrThrow("material_banner")),
                    string(cursor, cursor.getColumnIndexOrThrow("material_original")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sticker_type")),
                    string(cursor, cursor.getColumnIndexOrThrow("material_local_path")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("material_topic_id")),
                    string(cursor, cursor.getColumnIndexOrThrow("material_topic_name")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("is_unlock")) != 0);
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteMaterial(String resourceId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before its single argument is bound.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeleteMaterial.acquire();
        if (resourceId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, resourceId);
        }
        __db.beginTransaction();
        try {
            // The DELETE removes every row with that resource id, and the affected count it
            // returns is discarded.
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released in the finally block, after the transaction ends, so it
            // goes back for reuse even when the delete throws.
            __preparedStmtOfDeleteMaterial.release(stmt);
        }
    }
}
