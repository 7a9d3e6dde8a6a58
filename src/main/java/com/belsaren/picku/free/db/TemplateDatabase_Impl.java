/*
 * Gives Room the open helper, invalidation tracker and DAO for the single template-use table.
 * createOpenHelper wraps a delegate whose createAllTables runs the CREATE statement and stores the
 * identity hash in Room's master table, where Room compares it on open. onOpen records the open
 * database and starts invalidation tracking before any added callbacks run. clearAllTables empties
 * the table and then compacts the file. The DAO is built on the first request and reused after
 * that.
 */
package com.belsaren.picku.free.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import renmera.TemplateUseDao;
import renmera.TemplateUseDao_Impl;

/**
 * The database Room.databaseBuilder opens for {@link TemplateDatabase}: one table
 * "template_use_record" with the columns TemplateUseDao_Impl reads and writes.
 */
public final class TemplateDatabase_Impl extends TemplateDatabase {
    /**
     * AUTO_ID is assigned by SQLite. Width, height and time must be present, and every other
     * column is nullable text.
     */
    private static final String CREATE_RECORD = "CREATE TABLE IF NOT EXISTS `template_use_record` (`AUTO_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TEMPLATE_ID` TEXT, `TEMPLATE_NAME` TEXT, `CATEGORY_ID` TEXT, `CATEGORY_NAME` TEXT, `ZIP_URL` TEXT, `COVER_URL` TEXT, `FINISH_FILE_PATH` TEXT, `TEMPLATE_WIDTH` INTEGER NOT NULL, `TEMPLATE_HEIGHT` INTEGER NOT NULL, `CREATE_TIME` INTEGER NOT NULL, `REMARK` TEXT)";
    // Changes whenever the CREATE statement above changes.
    private static final String IDENTITY_HASH = "template-1";

    private volatile TemplateUseDao templateUseDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here matches the version on the @Database annotation of TemplateDatabase.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_RECORD);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is the fixed row Room keeps its identity hash in. INSERT OR REPLACE
                // leaves exactly one such row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `template_use_record`");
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
                // Set before the tracker is initialized, because the tracker works on this open
                // database.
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
                // Reports the schema as valid without looking at the table's columns.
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
        // Observers of this table are told when a write changes it.
        return new InvalidationTracker(this, "template_use_record");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `template_use_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint writes the log into the main file first. VACUUM runs only outside a
            // transaction, because SQLite refuses it inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TemplateUseDao getTemplateUseDao() {
        // Double-checked locking on a volatile field: at most one DAO is built, even when threads
        // ask at the same time.
        if (templateUseDao == null) {
            synchronized (this) {
                if (templateUseDao == null) {
                    templateUseDao = new TemplateUseDao_Impl(this);
                }
            }
        }
        return templateUseDao;
    }
}
