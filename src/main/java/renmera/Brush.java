package renmera;

/**
 * The brush of the paint-style tools (brush, mosaic, cutout refine).
 */
public final class Brush {

    /**
     * What a stroke does: HAND paints, ERASER takes painted pixels away.
     */
    public enum BrushMode {
        HAND,
        ERASER
    }

    private Brush() {
    }
}
