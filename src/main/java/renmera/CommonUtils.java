/*
 * Static helpers that build lists, join strings and test for blank values.
 */
package renmera;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CommonUtils {

    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... array) {
        // Null or empty input returns null, not an empty list.
        if (array == null || array.length == 0) {
            return null;
        }

        ArrayList<T> list = new ArrayList<>(array.length);
        list.addAll(Arrays.asList(array));
        return list;
    }

    /**
     * An empty separator returns "" even for a non-empty array, and the separator must not be
     * null. For example, join(",", "a", "b") gives "a,b", and a null element appears as "null".
     */
    public static String join(String separator, String... array) {
        if (array == null || separator.length() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            builder.append(array[i]);
            if (i != array.length - 1) {
                builder.append(separator);
            }
        }

        return builder.toString();
    }

    /**
     * Also counts the literal text "null", in any case such as "NULL", as blank.
     */
    public static boolean isBlankOrNull(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

}
