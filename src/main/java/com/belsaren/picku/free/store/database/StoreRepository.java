/*
 * Singleton facade that routes category and material reads and writes to their DAOs. Every call
 * fetches the shared database through SolidStoreDatabase.Companion.getDatabase, so the first call
 * with any context builds it and later calls reuse it. Public methods reject a null context, and a
 * null bean or id where one is taken, through Intrinsics before touching the database.
 */
package com.belsaren.picku.free.store.database;

import android.content.Context;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StoreRepository {
    public static final StoreRepository INSTANCE = new StoreRepository();

    private StoreRepository() {
    }

    private final CategoryDao categoryDao(Context context) {
        return SolidStoreDatabase.Companion.getDatabase(context).categoryDao();
    }

    /**
     * isUpdata chooses the DAO's update call when true and its insert call otherwise.
     */
    public final void saveCategory(Context context, CategoryBean bean, boolean isUpdata) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bean, "bean");
        if (isUpdata) {
            categoryDao(context).update(bean);
        } else {
            categoryDao(context).insert(bean);
        }
    }

    /**
     * Only context is checked, because id is a primitive long and cannot be null; it goes straight
     * to the DAO query.
     */
    public final List<CategoryBean> getCategories(Context context, long id) {
        Intrinsics.checkNotNullParameter(context, "context");
        return categoryDao(context).getCategories(id);
    }

    private static MaterialDao materialDao(Context context) {
        return SolidStoreDatabase.Companion.getDatabase(context).materialDao();
    }

    public final void saveMaterial(Context context, MaterialEntity bean) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bean, "bean");
        materialDao(context).save(bean);
    }

    public static MaterialEntity getMaterial(Context context, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(id, "id");
        return materialDao(context).getMaterial(id);
    }

    public static void deleteMaterial(Context context, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(id, "id");
        materialDao(context).deleteMaterial(id);
    }
}
