/*
 * Null-safe map emptiness check, and a brace-enclosed string form of a map's entries.
 */
package renmera;

import java.util.Iterator;
import java.util.Map;

public final class MapUtils {

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static String mapToString(Map<?, ?> map) {
        if (isEmptyMap(map)) {
            return "{}";
        }

        // Each entry is appended through its own toString and joined by ", ". For a HashMap this
        // gives something like {a=1, b=2} in the map's iteration order, and a null or empty map
        // gives {}.
        Iterator<?> it = map.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        boolean first = true;
        for (; it.hasNext(); ) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }
            Object item = it.next();
            sb.append(item);
        }
        sb.append('}');
        return sb.toString();
    }

}
