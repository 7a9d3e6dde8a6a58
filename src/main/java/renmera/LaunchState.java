package renmera;

import java.util.HashSet;
import java.util.Set;

/**
 * What this launch of the home screen has already shown once (guides, dialogs, tips), by key.
 * The home screen clears it each time it is created.
 */
public final class LaunchState {
    private static final Set<String> shownKeys = new HashSet<>();

    private LaunchState() {
    }

    public static synchronized void reset() {
        shownKeys.clear();
    }

    /** Marks the key as shown; returns false if it had already been shown in this launch. */
    public static synchronized boolean markShown(String key) {
        return shownKeys.add(key);
    }

    public static synchronized boolean isShown(String key) {
        return shownKeys.contains(key);
    }
}
