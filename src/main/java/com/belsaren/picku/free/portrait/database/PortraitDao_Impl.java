/*
 * Reads and writes the face-mark rows of the portrait table through the Room database passed to
 * the constructor. The constructor prepares an insert adapter and a shared delete statement once.
 * getAll maps every row to a PortraitBean, insertAll writes a batch, and deleteAll empties the
 * table. Each write runs inside its own transaction on that database.
 */
package com.belsaren.picku.free.portrait.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link PortraitDao} over the table "portrait" of {@link PortraitDatabase_Impl}. A portrait id of 0
 * lets the database number the row.
 */
public final class PortraitDao_Impl implements PortraitDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PortraitBean> __insertionAdapterOfPortrait;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PortraitDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Fields are bound in the column order of the INSERT, counting from 1. Through nullif, a
        // portrait id of 0 becomes NULL, which the AUTOINCREMENT key replaces with the next
        // number. Any other id, say 7, meets OR REPLACE and overwrites row 7.
        this.__insertionAdapterOfPortrait = new EntityInsertionAdapter<PortraitBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `portrait` (`portraitId`,`pictureId`,`picturePath`,`hasFace`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PortraitBean entity) {
                stmt.bindLong(1, entity.getPortraitId());
                stmt.bindLong(2, entity.getPictureId());
                if (entity.getPicturePath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getPicturePath());
                }
                // Booleans are stored as 1 or 0, and getAll reads any non-zero value back as true.
                stmt.bindLong(4, entity.getHasFace() ? 1 : 0);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `portrait`";
            }
        };
    }

    @Override
    public List<PortraitBean> getAll() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `portrait`", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = __db.query(statement, null);
        try {
            // Columns are found by name because the query selects *, so their order in the table
            // does not matter.
            final int idColumn = cursor.getColumnIndexOrThrow("portraitId");
            final int pictureIdColumn = cursor.getColumnIndexOrThrow("pictureId");
            final int pathColumn = cursor.getColumnIndexOrThrow("picturePath");
            final int hasFaceColumn = cursor.getColumnIndexOrThrow("hasFace");
            // The list is sized from the row count so it does not grow while being filled.
            final List<PortraitBean> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new PortraitBean(cursor.getLong(idColumn), cursor.getLong(pictureIdColumn),
                        cursor.isNull(pathColumn) ? null : cursor.getString(pathColumn), cursor.getInt(hasFaceColumn) != 0));
            }
            return result;
        } finally {
            // Closes the cursor and returns the pooled query even when mapping a row throws.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insertAll(List<PortraitBean> portraits) {
        __db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction. If any row fails, setTransactionSuccessful
        // is skipped and endTransaction rolls back the entire batch.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPortrait.insert(portraits);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so the
        // next deleteAll can reuse it.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }
}
