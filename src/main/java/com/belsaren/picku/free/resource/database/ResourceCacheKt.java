/*
 * Marks resource ids as locked by inserting rows into the resource Room database, and checks
 * whether an id has such a row. Each call gets the database singleton through
 * ResourceDataBase.Companion with the store's global context. The lock calls queue their inserts
 * on a Bolts background task and return at once, so isResourceCached right after lockResourceAsync
 * may still return false. Database exceptions are swallowed: a failed lookup reads as not cached
 * and a failed insert is dropped.
 */
package com.belsaren.picku.free.resource.database;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.fennomex.camera.lite.store.StoreContext;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ResourceCacheKt {
    public static final boolean isResourceCached(String resourceId) {
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        // An empty id returns false without touching the database.
        if (TextUtils.isEmpty(resourceId)) {
            return false;
        }
        boolean cached = false;
        try {
            ResourceDataBase.Companion companion = ResourceDataBase.Companion;
            Context context = StoreContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getGlobalContext()");
            // Runs the query synchronously on the calling thread. ResourceDataBase allows
            // main-thread queries, so this works from UI code but blocks until Room answers.
            if (companion.getDatabase(context).resourceDao().findByResourceId(resourceId) != null) {
                cached = true;
            }
        } catch (Exception e) {
            // a failed lookup counts as not cached
        }
        return cached;
    }

    public static final void lockResourceAsync(String resourceId) {
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        // Returns before the insert runs; the caller never sees the task's result or any failure.
        Task.callInBackground(() -> ResourceCacheKt.lockResourceInBackground(resourceId));
    }

    private static final Unit lockResourceInBackground(String resourceId) {
        Intrinsics.checkNotNullParameter(resourceId, "$resourceId");
        try {
            ResourceDataBase.Companion companion = ResourceDataBase.Companion;
            Context context = StoreContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getGlobalContext()");
            companion.getDatabase(context).resourceDao().insert(new ResourceLockInfo(resourceId));
            return Unit.INSTANCE;
        } catch (Exception e) {
            return Unit.INSTANCE;
        }
    }

    public static final void lockResourcesAsync(List<String> resourceIdList) {
        Intrinsics.checkNotNullParameter(resourceIdList, "resourceIdList");
        Task.callInBackground(() -> ResourceCacheKt.lockResourcesInBackground(resourceIdList));
    }

    /**
     * Inserts one row per id through a single DAO. If an insert throws, the catch ends the loop
     * and the remaining ids are not inserted.
     */
    private static final Unit lockResourcesInBackground(List resourceIdList) {
        Intrinsics.checkNotNullParameter(resourceIdList, "$resourceIdList");
        try {
            ResourceDataBase.Companion companion = ResourceDataBase.Companion;
            Context context = StoreContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getGlobalContext()");
            ResourceDao resourceDao = companion.getDatabase(context).resourceDao();
            Iterator it = resourceIdList.iterator();
            while (it.hasNext()) {
                // Each element is cast to String; a non-String element throws ClassCastException,
                // which the catch swallows, stopping the loop there.
                resourceDao.insert(new ResourceLockInfo((String) it.next()));
            }
            return Unit.INSTANCE;
        } catch (Exception e) {
            return Unit.INSTANCE;
        }
    }
}
