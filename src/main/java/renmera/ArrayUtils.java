/*
 * Static array helpers: a null-or-empty check, and a copy into a new array of a given component
 * type.
 */
package renmera;

import java.lang.reflect.Array;
import java.util.Objects;

/**
 * Array utility methods.
 *
 */
public final class ArrayUtils {

    public static <T> boolean isEmptyArray(T[] array) {
        return array == null || array.length == 0;
    }

    public static <D, S> D[] castArray(Class<D> clazz, S[] array) {
        D[] result = (D[]) Array.newInstance(Objects.requireNonNull(clazz), Objects.requireNonNull(array).length);
        for (int i = 0; i < array.length; i++) {
            // The cast is unchecked, but the store into the reflectively created array throws
            // ArrayStoreException for an incompatible element.
            result[i] = (D) array[i];
        }
        return result;
    }
}
