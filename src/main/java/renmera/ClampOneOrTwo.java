package renmera;

/** Keeps a module's "button_effect" value in its range 1..2 (below 1 gives 1, above 2 gives 2). */
public final class ClampOneOrTwo {
    private ClampOneOrTwo() {
    }

    public static int clamp(int value) {
        return Math.max(1, Math.min(2, value));
    }
}
