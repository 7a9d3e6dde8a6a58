package renmera;

/**
 * EditState2 starts with Common, not None.
 */
public enum LayerKind {
    Background,
    Common,
    Magnifier,
    Watermark,
    None
}
