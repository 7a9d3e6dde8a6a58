/*
 * Provides one lazily built, process-wide Room database named "pku-resource-db" that exposes a
 * ResourceDao. Companion.getDatabase checks the volatile static instance and only on a null locks,
 * checks again and builds it with the application context. The public setInstance replaces the
 * same field without locking.
 */
package com.belsaren.picku.free.resource.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ResourceDataBase extends RoomDatabase {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ResourceDataBase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Fast path: when an instance is already stored, it is returned without locking and
            // the context is ignored.
            ResourceDataBase resourceDataBase = getInstance();
            if (resourceDataBase == null) {
                // Double-checked locking so only one instance is ever built
                synchronized (this) {
                    ResourceDataBase current = getInstance();
                    ResourceDataBase result = current;
                    if (current == null) {
                        ResourceDataBase created = ResourceDataBase.Companion.buildDatabase(context);
                        setInstance(created);
                        result = created;
                    }
                    resourceDataBase = result;
                }
            }
            return resourceDataBase;
        }

        private final ResourceDataBase buildDatabase(Context context) {
            // allowMainThreadQueries lets isResourceCached query synchronously even on the UI
            // thread. Without it Room would throw there, and the catch in isResourceCached would
            // turn every such check into false.
            return Room.databaseBuilder(context.getApplicationContext(), ResourceDataBase.class, "pku-resource-db").allowMainThreadQueries().build();
        }
    }
    public static final Companion Companion = new Companion(null);

    public abstract ResourceDao resourceDao();

    /**
     * Volatile so the reference set inside the lock is seen by threads on the unlocked path.
     */
    private static volatile ResourceDataBase instance;

    public static final void setInstance(ResourceDataBase resourceDataBase) {
        instance = resourceDataBase;
    }

    public static final ResourceDataBase getInstance() {
        return instance;
    }
}
