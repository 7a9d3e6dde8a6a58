package renmera;

/** Keeps a module's "icon_click_behavior" value in its range 0..1 (below 0 gives 0, above 1 gives 1). */
public final class ClampZeroOrOne {
    private ClampZeroOrOne() {
    }

    public static int clamp(int value) {
        return Math.max(0, Math.min(1, value));
    }
}
