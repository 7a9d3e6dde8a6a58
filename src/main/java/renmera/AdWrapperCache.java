/*
 * Static, process-wide map from id to MultiAdWrapper. takeWrapper removes the entry as it returns
 * it, so a stored wrapper is handed out once; a later take of that id returns null.
 */
package renmera;

import java.util.HashMap;

public class AdWrapperCache {
    private static HashMap<String, MultiAdWrapper> wrappers = new HashMap<>();

    public static void putWrapper(String id, MultiAdWrapper wrapper) {
        wrappers.put(id, wrapper);
    }

    public static MultiAdWrapper takeWrapper(String id) {
        return wrappers.remove(id);
    }

    public static void removeWrapper(String id) {
        wrappers.remove(id);
    }

    public static void clearWrapperListener(String id) {
        if (wrappers.containsKey(id)) {
            MultiAdWrapper wrapper = wrappers.get(id);
            wrapper.setNativeListener((FullScreenAdListener) null);
        }
    }
}
