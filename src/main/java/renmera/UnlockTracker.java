package renmera;

/**
 * Statistics of the unlock offers: a page shown, or an action taken on it.
 */
public final class UnlockTracker {
    public static final UnlockTracker INSTANCE = new UnlockTracker();

    private UnlockTracker() {
    }

    /** The page name was shown. */
    public final void reportSimpleEvent(String name) {
        StatEvents.logSimpleEvent(name);
    }

    /** An action (a button, an unlock) on the page name; fromSource says for what. */
    public final void reportEvent(String name, String action, String fromSource) {
        StatEvents.logClickEvent(name, fromSource, action, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /** reportEvent with fromSource left out (bit 4 of mask): it is sent empty. */
    public static void reportEvent$default(UnlockTracker tracker, String name, String action, String fromSource, int mask, Object marker) {
        if ((mask & 4) != 0) {
            fromSource = "";
        }
        tracker.reportEvent(name, action, fromSource);
    }
}
