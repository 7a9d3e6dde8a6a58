/*
 * isEnabled always returns false, and init does nothing.
 */
package renmera;

public final class PlaceholderKt {
    public static final boolean isEnabled() {
        return false;
    }

    public static final void init() {
        // no-op
    }
}
