/*
 * Provides one lazily built, process-wide Room database named "ptt-db" that exposes a PortraitDao.
 * Callers go through Companion.getDatabase, which reads the volatile static instance. Only when
 * that is null does it lock the companion, check again and build with Room.databaseBuilder. The
 * public setInstance writes the same field without locking, and later getDatabase calls return
 * whatever it stored.
 */
package com.belsaren.picku.free.portrait.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PortraitDatabase extends RoomDatabase {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the cached instance without locking when one exists; the context is used only
         * for the first build.
         */
        public final PortraitDatabase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            PortraitDatabase portraitDatabase = getInstance();
            if (portraitDatabase == null) {
                // Double-checked locking so only one instance is ever built
                synchronized (this) {
                    PortraitDatabase current = getInstance();
                    PortraitDatabase result = current;
                    if (current == null) {
                        PortraitDatabase created = PortraitDatabase.Companion.buildDatabase(context);
                        setInstance(created);
                        result = created;
                    }
                    portraitDatabase = result;
                }
            }
            return portraitDatabase;
        }

        private final PortraitDatabase buildDatabase(Context context) {
            // The application context keeps the singleton from holding the caller's possibly
            // short-lived context. No allowMainThreadQueries is set, so Room rejects DAO queries
            // run on the main thread.
            return Room.databaseBuilder(context.getApplicationContext(), PortraitDatabase.class, "ptt-db").build();
        }
    }
    public static final Companion Companion = new Companion(null);

    public abstract PortraitDao portraitDao();

    /**
     * Volatile so that a reference published inside the synchronized block is visible to threads
     * taking the unlocked fast path.
     */
    private static volatile PortraitDatabase instance;

    public static final void setInstance(PortraitDatabase portraitDatabase) {
        instance = portraitDatabase;
    }

    public static final PortraitDatabase getInstance() {
        return instance;
    }
}
