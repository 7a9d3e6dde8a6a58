/*
 * Builds the SQLite open helper behind SquareDatabase. On first open it creates the artifact and
 * mission tables plus Room's master table, which holds the identity hash. On every open it records
 * the database, starts invalidation tracking and then runs any builder callbacks. The two DAOs are
 * created lazily, once per database object, and clearAllTables empties both tables in one
 * transaction.
 */
package com.belsaren.picku.free.square.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import renmera.ArtifactDao;
import renmera.ArtifactDaoImpl;
import renmera.MissionDao;
import renmera.MissionDaoImpl;

/**
 * The database Room.databaseBuilder opens for {@link SquareDatabase}: it creates the artifact and
 * mission tables with the columns ArtifactDaoImpl and MissionDaoImpl read and write, and hands out
 * those DAOs. A version change drops and recreates both tables (the content is only a cache).
 */
public final class SquareDatabase_Impl extends SquareDatabase {
    private static final String CREATE_ARTIFACT = "CREATE TABLE IF NOT EXISTS `artifact` (`AUTO_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID` INTEGER NOT NULL, `NAME` TEXT, `DESC` TEXT, `THUMBNAIL_URL` TEXT, `HIGH_DENSITY_URL` TEXT, `W_H_RATIO` REAL NOT NULL, `LIKE_TIMES` INTEGER NOT NULL, `AUTHOR_JSON` TEXT, `MISSION_JSON` TEXT, `I_LIKE` INTEGER, `MINE` INTEGER NOT NULL, `WIN_RANK` INTEGER NOT NULL, `AWARD_ID` INTEGER NOT NULL, `LIKE_PEOPLES_JSON` TEXT, `TAG_JSON` TEXT, `REF_ARTIFACT_ID` TEXT, `ALLOW_REUSABLE` INTEGER NOT NULL, `IS_REUSABLE` INTEGER NOT NULL, `REUSE_DATA` TEXT)";
    private static final String CREATE_MISSION = "CREATE TABLE IF NOT EXISTS `mission` (`AUTO_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID` INTEGER NOT NULL, `NAME` TEXT, `DESC` TEXT, `BEGIN_TIME` INTEGER NOT NULL, `END_TIME` INTEGER NOT NULL, `STATE` INTEGER NOT NULL, `TYPE` INTEGER NOT NULL, `EXT_TYPE` INTEGER NOT NULL, `THUMBNAIL_URL` TEXT, `HIGH_DENSITY_URL` TEXT, `W_H_RATIO` REAL NOT NULL, `SHARE_URL` TEXT, `TUTORIAL_LINK` TEXT, `JOIN_NUM` INTEGER NOT NULL, `JOIN_AFTER_END` INTEGER NOT NULL, `MATERIAL_MAIN_CLASS` INTEGER NOT NULL, `MATERIAL_SUB_CLASS` INTEGER NOT NULL, `MATERIAL_SPECIAL_SUBJECT` INTEGER NOT NULL, `MATERIAL_SS_NAME` TEXT, `MATERIAL_DESC` TEXT, `MATERIALS_JSON` TEXT, `AWARD_TITLE` TEXT, `AWARD_DESC` TEXT, `AWARDS_JSON` TEXT, `WIN_ARTS_JSON` TEXT)";
    // Changes whenever a CREATE statement above changes.
    private static final String IDENTITY_HASH = "square-1";

    private volatile ArtifactDao artifactDao;
    private volatile MissionDao missionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 must equal the version in the @Database annotation; when they differ Room
        // migrates, and with the destructive fallback that means dropAllTables followed by
        // createAllTables.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_ARTIFACT);
                db.execSQL(CREATE_MISSION);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // On each open, RoomOpenHelper compares this stored hash with the one passed in
                // after the delegate.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `artifact`");
                db.execSQL("DROP TABLE IF EXISTS `mission`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks holds the callbacks added on the builder and is null when none were
                // added.
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the tracker set up before the callbacks run, so a
                // callback that queries finds both ready.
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
                // Accepts the existing tables without inspecting their columns.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        // The file name is the one given to the builder, "square-db".
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only writes to these two tables notify the observers of queries.
        return new InvalidationTracker(this, "artifact", "mission");
    }

    @Override
    public void clearAllTables() {
        // Room's assertNotMainThread throws when called on the main thread unless the builder
        // allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `artifact`");
            db.execSQL("DELETE FROM `mission`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction so that the WAL checkpoint and VACUUM happen outside the
            // transaction; SQLite refuses VACUUM inside one, hence the inTransaction check.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ArtifactDao artifactDao() {
        // Double-checked on the volatile field: the lock is taken only while the DAO is still
        // null, so each database object builds a single ArtifactDaoImpl.
        if (artifactDao == null) {
            synchronized (this) {
                if (artifactDao == null) {
                    artifactDao = new ArtifactDaoImpl(this);
                }
            }
        }
        return artifactDao;
    }

    @Override
    public MissionDao missionDao() {
        // The same pattern builds a single MissionDaoImpl.
        if (missionDao == null) {
            synchronized (this) {
                if (missionDao == null) {
                    missionDao = new MissionDaoImpl(this);
                }
            }
        }
        return missionDao;
    }
}
