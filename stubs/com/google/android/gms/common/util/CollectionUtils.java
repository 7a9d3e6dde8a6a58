package com.google.android.gms.common.util;

import java.util.Collection;

/**
 * Stands in for Google Play services' collection helper (com.google.android.gms.common.util),
 * of which the app calls isEmpty alone.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
