package renmera;

/**
 * How a {@link ZoomableView} first places its picture.
 */
public final class ScaleMode {

    private ScaleMode() {
    }

    public enum Type {
        /** Scaled up or down to fit the view whole, centred. */
        FIT_TO_SCREEN,
        /** Scaled down to fit when larger than the view, else shown at its own size, centred. */
        FIT_IF_BIGGER,
        /** At its own size, centred. */
        NONE
    }
}
