package renmera;

// Orientation of a stored image.
public enum ImageOrientation {
    /**
     * Each constant needs a case in both switches in OrientationKt, or those switches throw.
     */
    UP,
    UP_MIRRORED,
    DOWN,
    DOWN_MIRRORED,
    LEFT_MIRRORED,
    RIGHT,
    RIGHT_MIRRORED,
    LEFT
}
