/*
 * Room database holding the category and material tables, exposed as one lazily built process-wide
 * instance. Callers go through Companion.getDatabase, which builds the database on first use under
 * a lock, caches it in the volatile static field and returns that same object afterwards. The two
 * abstract DAO accessors are implemented by the subclass Room generates.
 */
package com.belsaren.picku.free.store.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Database(entities={CategoryBean.class, MaterialEntity.class}, version=2, exportSchema=false)
public abstract class SolidStoreDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion(null);
    // volatile, so a thread that reads a non-null value outside the lock sees a fully built
    // database.
    private static volatile SolidStoreDatabase instance;


    public abstract CategoryDao categoryDao();

    public abstract MaterialDao materialDao();


    public static final void setInstance(SolidStoreDatabase solidStoreDatabase) {
        instance = solidStoreDatabase;
    }

    public static final SolidStoreDatabase getInstance() {
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Double-checked: the unlocked read skips synchronization once the database exists, and
         * the second read inside the lock stops two racing first callers from each building one.
         */
        public final SolidStoreDatabase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SolidStoreDatabase it = getInstance();
            if (it == null) {
                synchronized (this) {
                    it = getInstance();
                    if (it == null) {
                        SolidStoreDatabase buildDatabase = Companion.buildDatabase(context);
                        setInstance(buildDatabase);
                        it = buildDatabase;
                    }
                }
            }
            return it;
        }


        /**
         * Uses the application context, so the cached database does not keep the caller's activity
         * alive. allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing.
         */
        private final SolidStoreDatabase buildDatabase(Context context) {
            return Room.databaseBuilder(context.getApplicationContext(), SolidStoreDatabase.class, "pku-st-db")
                    .allowMainThreadQueries().build();
        }
    }
}
