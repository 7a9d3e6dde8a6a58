/*
 * Builds the SQLite open helper that creates, opens and empties the portrait store, and hands out
 * its single DAO. createOpenHelper passes a schema delegate to the helper factory taken from the
 * Room configuration. The delegate creates the table and Room's bookkeeping table, forwards
 * lifecycle events to the registered callbacks, and starts change tracking on open. portraitDao
 * lazily creates one PortraitDao_Impl bound to this database.
 */
package com.belsaren.picku.free.portrait.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The database Room.databaseBuilder opens for {@link PortraitDatabase}: one table "portrait" with the
 * columns PortraitDao_Impl reads and writes. A version change drops and recreates it (the marks
 * are worked out again from the pictures).
 */
public final class PortraitDatabase_Impl extends PortraitDatabase {
    private static final String CREATE_PORTRAIT = "CREATE TABLE IF NOT EXISTS `portrait` (`portraitId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pictureId` INTEGER NOT NULL, `picturePath` TEXT, `hasFace` INTEGER NOT NULL)";
    // Changes whenever the CREATE statement above changes.
    private static final String IDENTITY_HASH = "portrait-1";

    /**
     * Volatile, so a DAO assigned under the lock in portraitDao is seen fully built by threads
     * that read it without the lock.
     */
    private volatile PortraitDao portraitDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; the identity hash is passed as both the current and the legacy hash.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_PORTRAIT);
                // This is Room's bookkeeping table. Its single row, id 42, records the identity
                // hash the schema was created with.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `portrait`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // The tracker is started before the callbacks run, so their onOpen already has
                // change tracking in place.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Accepts any opened schema without inspecting its columns.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the portrait table is watched for changes.
        return new InvalidationTracker(this, "portrait");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // The delete commits in endTransaction before the checkpoint, so the WAL flush carries the
        // emptied table.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `portrait`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the file is compacted only when no
            // outer transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PortraitDao portraitDao() {
        // The outer test skips the lock once the DAO exists. The inner test stops two threads that
        // both saw null from each creating a DAO.
        if (portraitDao == null) {
            synchronized (this) {
                if (portraitDao == null) {
                    portraitDao = new PortraitDao_Impl(this);
                }
            }
        }
        return portraitDao;
    }
}
