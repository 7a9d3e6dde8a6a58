package renmera;

/**
 * LayerOperation starts with Common, not None.
 */
public enum LayerKind {
    Background,
    Common,
    Magnifier,
    Watermark,
    None
}
