/*
 * Builds and opens the SQLite database behind the store. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops and opens the tables, then hands it to the open-helper factory from
 * the configuration. The invalidation tracker watches both data tables. clearAllTables empties
 * them in a transaction, then checkpoints and vacuums. Each DAO getter builds its DAO lazily, at
 * most once, under double-checked locking on this.
 */
package com.belsaren.picku.free.store.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The database Room.databaseBuilder opens for {@link SolidStoreDatabase}: the tables category_table
 * and material_table with the columns of CategoryBean and MaterialEntity. A version change drops and
 * recreates them (the store fills them again from the server and the downloads).
 */
public final class SolidStoreDatabase_Impl extends SolidStoreDatabase {
    /**
     * These column names have to match the names the two DAO classes bind and read. A mismatch
     * makes their getColumnIndexOrThrow calls fail.
     */
    private static final String CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS `category_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "`child_id` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `child_name` TEXT, `icon_url` TEXT, `bg_url` TEXT, "
            + "`topic_author` TEXT, `updateTime` INTEGER NOT NULL)";
    private static final String CREATE_MATERIAL = "CREATE TABLE IF NOT EXISTS `material_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "`resource_id` TEXT, `resource_name` TEXT, `resource_type` INTEGER NOT NULL, `material_desc` TEXT, `material_author` TEXT, "
            + "`material_preview` TEXT, `material_banner` TEXT, `material_original` TEXT, `sticker_type` INTEGER NOT NULL, "
            + "`material_local_path` TEXT, `material_topic_id` INTEGER NOT NULL, `material_topic_name` TEXT, "
            + "`updateTime` INTEGER NOT NULL, `is_unlock` INTEGER NOT NULL)";
    // Changes whenever a CREATE statement above changes.
    private static final String IDENTITY_HASH = "solid-store-2";

    /**
     * volatile makes the double-checked reads in the getters see a fully constructed DAO.
     */
    private volatile CategoryDao categoryDao;
    private volatile MaterialDao materialDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed to Delegate is the schema version given to RoomOpenHelper.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_CATEGORY);
                db.execSQL(CREATE_MATERIAL);
                // Row 42 of room_master_table records IDENTITY_HASH in the file, so the open
                // helper can compare it with the expected hash on later opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                // room_master_table is not dropped here. createAllTables later overwrites its row
                // through INSERT OR REPLACE.
                db.execSQL("DROP TABLE IF EXISTS `category_table`");
                db.execSQL("DROP TABLE IF EXISTS `material_table`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks can be null when no callbacks were registered, so it is checked
                // before the loop.
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker is initialised and before callbacks run, so
                // both see the opened database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // This returns valid without reading any table, so opening depends only on the
                // version and the identity hash.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        // The open helper is built by the configured factory, with the file name from the
        // configuration and the callback above.
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "category_table", "material_table");
    }

    @Override
    public void clearAllTables() {
        // Clearing the tables does disk work, so it is refused on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `category_table`");
            db.execSQL("DELETE FROM `material_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs in the finally block, so it happens even if a DELETE failed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it only runs when no outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CategoryDao categoryDao() {
        // The first check skips the lock once the DAO exists, and the second check under the lock
        // stops two threads from each creating a DAO.
        if (categoryDao == null) {
            synchronized (this) {
                if (categoryDao == null) {
                    categoryDao = new CategoryDao_Impl(this);
                }
            }
        }
        return categoryDao;
    }

    @Override
    public MaterialDao materialDao() {
        // The same double-checked pattern as categoryDao, guarded by the same lock on this.
        if (materialDao == null) {
            synchronized (this) {
                if (materialDao == null) {
                    materialDao = new MaterialDao_Impl(this);
                }
            }
        }
        return materialDao;
    }
}
