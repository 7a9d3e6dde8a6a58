/*
 * Builds the SQLite open helper that creates, opens and empties the resource_lock store, and hands
 * out its single DAO. createOpenHelper passes a schema delegate to the helper factory taken from
 * the Room configuration. The delegate creates the table and Room's bookkeeping table, forwards
 * create and open events to the registered callbacks, and starts change tracking on open.
 * resourceDao lazily creates one ResourceDao_Impl bound to this database.
 */
package com.belsaren.picku.free.resource.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The database Room.databaseBuilder opens for {@link ResourceDataBase}: one table "resource_lock"
 * with the columns ResourceDao_Impl reads and writes.
 */
public final class ResourceDataBase_Impl extends ResourceDataBase {
    private static final String CREATE_RESOURCE_LOCK = "CREATE TABLE IF NOT EXISTS `resource_lock` (`lockId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resourceId` TEXT NOT NULL)";
    // Changes whenever the CREATE statement above changes.
    private static final String IDENTITY_HASH = "resource-lock-1";

    /**
     * Volatile, so a DAO assigned under the lock in resourceDao is seen fully built by threads
     * that read it without the lock.
     */
    private volatile ResourceDao resourceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; the identity hash is passed as both the current and the legacy hash.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_RESOURCE_LOCK);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This is Room's bookkeeping table. Its single row, id 42, records the identity
                // hash this schema was created with.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `resource_lock`");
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
        // Only the resource_lock table is watched for changes.
        return new InvalidationTracker(this, "resource_lock");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // The delete commits in endTransaction before the checkpoint, so the WAL flush carries the
        // emptied table.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `resource_lock`");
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
    public ResourceDao resourceDao() {
        // The outer test skips the lock once the DAO exists. The inner test stops two threads that
        // both saw null from each creating a DAO.
        if (resourceDao == null) {
            synchronized (this) {
                if (resourceDao == null) {
                    resourceDao = new ResourceDao_Impl(this);
                }
            }
        }
        return resourceDao;
    }
}
