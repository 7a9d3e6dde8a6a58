package renmera;

/**
 * None is the type BlurSettings uses when none is given.
 */
public enum BlurType {
    None,
    Gaussian,
    Motion,
    RadialSpin,
    RadialZoom,
    Boken,
    Pixelation
}
