package renmera;

/** Keeps a module's "icon_effect" value in its range 1..2 (below 1 gives 1, above 2 gives 2). */
public final class ClampOneOrTwoAlt {
    private ClampOneOrTwoAlt() {
    }

    public static int clamp(int value) {
        return Math.max(1, Math.min(2, value));
    }
}
